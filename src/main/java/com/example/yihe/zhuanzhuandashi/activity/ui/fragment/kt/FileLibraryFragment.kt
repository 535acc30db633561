/*
 * Shows saved conversion results from MyUtils.getSaveData as a list. Tapping a row opens
 * TbsWebviewActivity to preview the file. The list reloads on every onResume and each time the
 * fragment is un-hidden, which is how MainActivity's hide and show tab switch refreshes it.
 * fileList is the adapter's own backing list, so loadFiles refills it in place and notifies the
 * adapter. The empty-text view is shown when nothing is left after filtering.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity
import com.example.yihe.zhuanzhuandashi.base.BaseFragment
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager
import com.example.yihe.zhuanzhuandashi.utils.MyUtils
import java.io.File

/**
 * 文件库：转换完成的文件
 */
class FileLibraryFragment : BaseFragment() {

    /**
     * The adapter keeps this same list object. Assigning a new list here would detach it from the
     * adapter, so always change it in place.
     */
    var fileList = mutableListOf<FileInForBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_file_library, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rv = view.findViewById<RecyclerView>(R.id.fragment_file_library_rv)
        rv.layoutManager = LinearLayoutManager(activity)
        // The adapter is set in onViewCreated, which runs before onResume. So the first loadFiles
        // call already finds an adapter to notify.
        rv.adapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_list, fileList) {
            override fun convert(helper: BaseViewHolder?, bean: FileInForBean?) {
                val item = bean!!
                helper?.getView<ImageView>(R.id.item_file_list_image)?.setImageDrawable(
                    FilesImageManager.getInstance().getFileImage(activity, MyUtils.getFileType(item.name), 1)
                )
                helper?.setText(R.id.item_file_list_name, item.name)
                // time is treated as epoch milliseconds and formatted with TimeUtils' default
                // pattern after the formatted size.
                helper?.setText(R.id.item_file_list_size, MyUtils.FormetFileSize(item.size) + "  " + TimeUtils.millis2String(item.time))
                //预览，同转换页的“预览”
                helper?.itemView?.setOnClickListener {
                    val intent = Intent(activity, TbsWebviewActivity::class.java)
                    intent.putExtra("path", item.path)
                    intent.putExtra("title", item.name)
                    // TbsWebviewActivity reads only "path" and "title" from these extras.
                    intent.putExtra("password", "")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * hide does not change a fragment's lifecycle, so this also reloads while the home tab is the
     * one showing.
     */
    override fun onResume() {
        super.onResume()
        loadFiles()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadFiles()
        }
    }

    //读取转换记录：新的在前，文件已不存在的不显示
    fun loadFiles() {
        // Keeps only entries whose file still exists, newest first. For example, entries with
        // times 100, 300 and 200, where the file for 200 was deleted, show as 300, then 100.
        fileList.clear()
        fileList.addAll(MyUtils.getSaveData().filter { File(it.path).exists() }.sortedByDescending { it.time })
        // requireView throws when no view exists. loadFiles must therefore run only between
        // onViewCreated and onDestroyView.
        requireView().findViewById<RecyclerView>(R.id.fragment_file_library_rv).adapter?.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.fragment_file_library_empty).visibility =
            if (fileList.isEmpty()) View.VISIBLE else View.GONE
    }
}
