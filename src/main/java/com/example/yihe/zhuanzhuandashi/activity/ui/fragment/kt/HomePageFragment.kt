/*
 * Builds the home screen: six fixed grids of conversion shortcuts plus a header image, each
 * routing the user into another screen. onViewCreated gives each grid one label list, its own
 * non-scrolling three-column layout manager and a spacing decoration. A tapped cell logs an
 * analytics event, then starts FileListActivity with the type that FilesImageManager maps from the
 * label, and the label itself as the title. OnBannerClick takes the same log-then-start path for
 * four fixed banner slots, with type and title written per slot. mActivity is null until
 * onViewCreated runs, so any code reading it must run after that.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.InToFileActivity
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yihe.zhuanzhuandashi.base.BaseFragment
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager
import com.example.yihe.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yihe.zhuanzhuandashi.widget.RecycleGridDivider
import com.makeramen.roundedimageview.RoundedImageView
import com.umeng.analytics.MobclickAgent
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.loader.ImageLoader

/**
 * 首页
 */
class HomePageFragment : BaseFragment(), OnBannerListener {

    /**
     * Set by casting the host in onViewCreated, so it stays null before the view exists and always
     * refers to the hosting MainActivity afterwards.
     */
    var mActivity: MainActivity? = null
    var startTime : Long = 0
    var images :MutableList<String> = ArrayList()
    /**
     * Each of these label lists backs one grid in onViewCreated, and its order is the cell order,
     * filled left to right in rows of three: these three labels make one full row.
     */
    var topdf :MutableList<String> = mutableListOf("Word转PDF", "MOBI转PDF", "EPUB转PDF")
    /**
     * Six labels give two full rows of three; every label must be one that getMenuInfor
     * recognises, since its type becomes the intent extra.
     */
    var toTxt :MutableList<String> = mutableListOf("PDF转TXT", "Word转TXT", "MOBI转TXT", "EPUB转TXT", "AZW3转TXT", "Excel转TXT")
    /**
     * Four labels give one full row and a second row holding only the TXT cell.
     */
    var toWord :MutableList<String> = mutableListOf("PDF转Word", "MOBI转Word", "EPUB转Word", "TXT转Word")
    /**
     * Five labels lay out as three cells, then two; the same holds for toEpub below.
     */
    var toMobi :MutableList<String> = mutableListOf("PDF转MOBI", "Word转MOBI", "EPUB转MOBI", "TXT转MOBI", "AZW3转MOBI")
    var toEpub :MutableList<String> = mutableListOf("PDF转EPUB", "Word转EPUB", "MOBI转EPUB", "TXT转EPUB", "AZW3转EPUB")
    /**
     * Two labels leave one row with its third column empty.
     */
    var toAzw3 :MutableList<String> = mutableListOf("MOBI转AZW3", "EPUB转AZW3")
    var booktoother :MutableList<String> = mutableListOf("txt转mobi","txt转epub","word转mobi","word转epub",
            "pdf转mobi","pdf转epub","mobi转epub","epub转mobi","mobi转azw3","epub转azw3","azw3转mobi","azw3转epub")
    var titleList :MutableList<String> = mutableListOf("电子书转PDF", "电子书转TXT", "电子书转Word")


    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; attaching it here as well would add it twice.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_home_page, container, false)
    }

    /**
     * Each step here assumes the inflated layout holds the banner image and all six RecyclerView
     * ids; requireView returns the view just created, so it cannot throw at this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The unchecked cast throws ClassCastException if this fragment is hosted by any activity
        // other than MainActivity, so that host is a precondition.
        mActivity = activity as MainActivity

        // The header image opens InToFileActivity directly, with no analytics event and no extras,
        // unlike the grid cells and banner slots.
        requireView().findViewById<ImageView>(R.id.fragment_home_banner).setOnClickListener {
            startActivity(Intent(activity, InToFileActivity::class.java))
        }

        //PDF+文档+电子书转PDF
        val linearLayoutManager: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            // Returning false stops this grid from taking vertical scroll gestures, so it shows
            // all its rows at full height instead of scrolling inside itself.
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //电子书转MOBI
        val linearLayoutManager1: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //电子书转TXT
        val linearLayoutManager2: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //电子书转WORD
        val linearLayoutManager3: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //电子书转EPUB
        val linearLayoutManager4: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //电子书转AZW3
        val linearLayoutManager5: LinearLayoutManager = object : GridLayoutManager(getActivity(), 3) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Each grid gets a separate manager because a LayoutManager can belong to only one
        // RecyclerView; reusing one across grids makes RecyclerView throw when the second is
        // attached.
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_pdf).layoutManager = linearLayoutManager


        // dp2px turns 10 dp into pixels for the screen density, for example 30 px at density 3.0,
        // so the gaps keep the same physical size on every screen.
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_pdf).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_pdf).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, topdf) {
            // The label string is the single key for this cell. It is shown as the title, looked
            // up in getMenuInfor to find the conversion type, sent as the "gongneng" analytics
            // value and passed as the "title" extra. Changing a label in the list changes all
            // four. The list holds no nulls, so item!! holds.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_txt).layoutManager = linearLayoutManager2
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_txt).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_txt).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, toTxt) {
            // Same binding as the PDF grid, over the six toTxt labels. The lookup runs at bind
            // time while its type is read only on tap, and the click listener is replaced on every
            // bind, so a recycled holder always launches the label it currently shows.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                // The result is dereferenced for its type inside the click listener, so a label
                // that getMenuInfor cannot resolve only fails when that cell is tapped, not when
                // it is drawn.
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    // The event id is the same for every grid; only the gongneng value, the label,
                    // tells one shortcut from another in the analytics data.
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_word).layoutManager = linearLayoutManager3
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_word).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_word).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, toWord) {
            // Binds the four toWord labels the same way, each click carrying its own label as both
            // analytics value and title.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_mobi).layoutManager = linearLayoutManager1
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_mobi).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_mobi).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, toMobi) {
            // Binds the five toMobi labels; this grid uses linearLayoutManager1, so the manager
            // numbers do not follow the order the grids are set up in.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_epub).layoutManager = linearLayoutManager4
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_epub).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_epub).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, toEpub) {
            // Binds the five toEpub labels with the same lookup, logging and launch steps as the
            // grids above.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_azw3).layoutManager = linearLayoutManager5
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_azw3).addItemDecoration(RecycleGridDivider(ConvertUtils.dp2px(10f)))

        //放置
        requireView().findViewById<RecyclerView>(R.id.fragment_home_page_rv_azw3).adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_list, toAzw3) {
            // Binds the two toAzw3 labels; with three columns the second row never forms, so this
            // grid is one row high.
            override fun convert(helper: BaseViewHolder?, item: String?) {
                val tv = helper?.getView<TextView>(R.id.item_home_list_title)
                val menuInfor = FilesImageManager.getInstance().getMenuInfor(activity, item)
                tv?.text = item!!
                helper?.itemView?.setOnClickListener {
                    val map = HashMap<String, String?>()
                    map.put("gongneng",item)
                    MobclickAgent.onEvent(activity, "shouye_gongneng", map);
                    val intent = Intent(activity, FileListActivity::class.java)
                    intent.putExtra("type",menuInfor.type)
                    intent.putExtra("title",item)
                    startActivity(intent)
                }
            }
        }


    }


    /**
     * An inner class so it can reach the fragment's resources; it draws each banner entry into a
     * rounded view of its own making.
     */
    private inner class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            // The non-null assertion throws if the banner passes no view; R.drawable.weizhi is
            // handed to the loader with a radius argument of 7.
            ImageLoadUtils.loadRoundedCornersImage(path, imageView!!, R.drawable.weizhi, 7)
        }

        override fun createImageView(context: Context?): ImageView {
            // A null attribute set builds the view in code with default styling, and the next two
            // lines set how it scales and how its corners are rounded.
            val roundedImageView = RoundedImageView(context, null)
            roundedImageView.scaleType = ImageView.ScaleType.FIT_XY
            // The same 7 dp converted to pixels, for example 21 px at density 3.0, so the corners
            // are the same physical size on every screen.
            roundedImageView.cornerRadius = ConvertUtils.dp2px(7f).toFloat()
            return roundedImageView
        }
    }

    /**
     * Positions are zero-based, while the analytics ids are one-based: position 2 logs event
     * page_banner_3 with page value Banner3, then opens the ZIP compression list.
     */
    override fun OnBannerClick(position: Int) {
        when (position) {
            0 -> {
                val map = HashMap<String, String>()
                map.put("page","Banner" + (position+1))
                // The event id and the page value both come from position plus one, so adding a
                // slot only needs a new branch, not a change to this naming.
                MobclickAgent.onEvent(activity, "page_banner_"+ (position+1), map);
                val intent = Intent(activity, FileListActivity::class.java)
                intent.putExtra("type","pdfcompress")
                intent.putExtra("title","PDF压缩")
                startActivity(intent)
            }
            // The video compression slot follows the same log-then-launch order as slot 0, with
            // only the type and title strings changed.
            1 -> {
                val map = HashMap<String, String>()
                map.put("page","Banner" + (position+1))
                MobclickAgent.onEvent(activity, "page_banner_"+ (position+1), map);
                val intent = Intent(activity, FileListActivity::class.java)
                intent.putExtra("type","videocompress")
                intent.putExtra("title","视频压缩")
                startActivity(intent)
            }
            2 -> {
                val map = HashMap<String, String>()
                map.put("page","Banner" + (position+1))
                MobclickAgent.onEvent(activity, "page_banner_"+ (position+1), map);
                val intent = Intent(activity, FileListActivity::class.java)
                intent.putExtra("type","filepack")
                intent.putExtra("title","ZIP压缩")
                startActivity(intent)
            }
            // The last slot opens OpenVipActivity with no type or title extras, since it leads to
            // the membership screen rather than a file list.
            3 -> {
                val map = HashMap<String, String>()
                map.put("page","Banner" + (position+1))
                MobclickAgent.onEvent(activity, "page_banner_"+ (position+1), map);
                startActivity(Intent(activity, OpenVipActivity::class.java))
            }

            else -> {
            }
        }

    }

    /**
     * Only forwards to the base class; switching between tabs triggers no reload or analytics
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

}
