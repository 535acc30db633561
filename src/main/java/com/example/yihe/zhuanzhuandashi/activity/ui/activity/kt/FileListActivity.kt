/*
 * Lists every non-hidden file on external storage whose suffix is among those FilesImageManager
 * gives for the intent's "type". Tapping a file starts its conversion through goToZhuanhuan,
 * passing the intent's "title". The scan runs once, synchronously in onCreate. It fills fileList
 * before the adapter is built on that list, so no change notification is needed.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager
import com.example.yihe.zhuanzhuandashi.utils.MyUtils
import java.io.File

//文件选择列表
class FileListActivity : BaseActivity<BasePresent>() {

    var fileList = mutableListOf<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)

        // If the extra is missing, getStringExtra returns null, and toString turns it into the
        // literal text "null". The title then reads "null" rather than staying empty.
        val type = intent.getStringExtra("type").toString()
        val title = intent.getStringExtra("title").toString()
        findViewById<TextView>(R.id.activity_file_list_title).text = title

        //后缀格式如 ".PDF/.DOC/.DOCX"
        val endNames = FilesImageManager.getInstance().getEndName(type).split("/")
        // When onEnter returns false, the walk does not descend into hidden directories, so
        // nothing inside them is visited. The first filter then drops hidden files at any level.
        // The suffix check upper-cases the type from MyUtils.getFileType and prefixes a dot, so
        // "a.docx" and "a.DOCX" both compare equal to an entry like ".DOCX".
        Environment.getExternalStorageDirectory().walkTopDown()
            .onEnter { !it.isHidden }
            .filter { it.isFile && !it.isHidden }
            .filter { endNames.contains("." + MyUtils.getFileType(it.name).uppercase()) }
            .forEach { fileList.add(it) }

        val rv = findViewById<RecyclerView>(R.id.activity_file_list_rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file_list, fileList) {
            override fun convert(helper: BaseViewHolder?, file: File?) {
                // Any null item passed in by the adapter throws here.
                val item = file!!
                helper?.getView<ImageView>(R.id.item_file_list_image)?.setImageDrawable(
                    FilesImageManager.getInstance().getFileImage(
                        this@FileListActivity,
                        MyUtils.getFileType(item.name),
                        1
                    )
                )
                helper?.setText(R.id.item_file_list_name, item.name)
                // The size is read from disk each time the row is bound, so it reflects the file
                // as it is now.
                helper?.setText(R.id.item_file_list_size, MyUtils.FormetFileSize(item.length()))
                helper?.itemView?.setOnClickListener {
                    FilesImageManager.getInstance().goToZhuanhuan(this@FileListActivity, title, "", item.absolutePath)
                }
            }
        }
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
}
