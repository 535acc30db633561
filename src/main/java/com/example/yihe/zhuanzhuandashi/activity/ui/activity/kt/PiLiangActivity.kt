/*
 * Runs a batch of files from the intent through the one operation named by the title extra, one
 * file at a time. getGoToFile takes the first waiting item while isStart is false. Image
 * compression runs locally on a worker thread that reports back through handler. Other operations
 * go through startGoTo, a server-address lookup, an upload, a polling timer and a download. Each
 * stage advances the item's status and the shared progressNumber, and every outcome calls
 * getGoToFile again until none wait. Stage timers sit in their own Disposable fields and requests
 * in mCompositeDisposable, so cleanData can abort the current file.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yihe.zhuanzhuandashi.App
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean
import com.example.yihe.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yihe.zhuanzhuandashi.bean.UpFilesBean
import com.example.yihe.zhuanzhuandashi.bean.UpFilesOCRBean
import com.example.yihe.zhuanzhuandashi.manager.DownLoadManager
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager
import com.example.yihe.zhuanzhuandashi.manager.MyTencentShareList
import com.example.yihe.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.example.yihe.zhuanzhuandashi.utils.MyToastUtils
import com.example.yihe.zhuanzhuandashi.utils.MyUtils
import com.example.yihe.zhuanzhuandashi.widget.MyRecyclerViewDivider
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.itextpdf.text.pdf.PdfReader
import com.liulishuo.filedownloader.util.FileDownloadUtils
import com.tencent.connect.share.QQShare
import com.tencent.tauth.Tencent
import com.umeng.analytics.MobclickAgent
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pi_liang.*
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Status codes shared by the list and the pipeline: 0 waiting, 5 checking a PDF, 1 uploading, 3
 * converting, 4 downloading, 2 done, -1 failed. Only 2 and -1 count as finished for the bottom bar
 * and for checkEnd.
 */
class PiLiangActivity : BaseActivity<BasePresent>() {

    /**
     * Both the header text and the switch that picks intent extras, server path, form fields and
     * record type. It must equal one of the literal labels used below exactly; a label with no
     * case in getEndPath yields an empty path.
     */
    var title:String = ""
    /**
     * Reassigned once in onCreate before the adapter is built. The adapter is given this same
     * list, so removing an item here and calling notifyDataSetChanged updates the screen.
     */
    var fileList = mutableListOf<FileInForBean>()
    var linearLayoutManager: LinearLayoutManager? = null
    var mAdapter: BaseQuickAdapter<FileInForBean, BaseViewHolder>? = null
    /**
     * Scale of the bottom bar, 20 units per file; see upDataBottomNumber.
     */
    var maxProgress: Int = 0

    var nowProgress:Int = 0
    /**
     * Collects the upload, poll, download and record requests. It is cleared rather than disposed
     * in cleanData, so requests for later files can still be added to it.
     */
    private var mCompositeDisposable : CompositeDisposable? = null
    /**
     * Polling timer of startCheck or startCheck1. It is cancelled when a final state arrives, on
     * timeout and in cleanData.
     */
    var mDisposable: Disposable? = null
    /**
     * True from the moment a file begins until it ends in success or in failHint. getGoToFile
     * starts nothing while it is set, which keeps the batch to one running file.
     */
    var isStart: Boolean = false

    var type:String = ""    //跳转类型
    var fileKey:String = "" //创建任务成功后返回的fileKey
    /**
     * Progress ticker of the download stage.
     */
    var downDisposable:Disposable? = null

    //转换
    var page_type :String = ""
    /**
     * Options for the document-to-image operations, filled in onCreate from intent extras of the
     * same names and sent as form fields by getRequestBody.
     */
    var merge_all :String = ""
    var data_quality :String = ""
    var page_value :String = ""
    /**
     * CAD-to-image options. data_qualitycad holds the intent's data_quality extra, so it stays
     * apart from the document data_quality field.
     */
    var data_format :String = ""
    var color_type :String = ""
    var color_value :String = ""
    var data_qualitycad :String = ""

    //格式
    var endPathGeShi:String = ""

    //图片压缩质量
    var sizeCompress = "70"

    //PDF转CAD、CAD版本转换 格式
    var data_format1 :String = "dxf"

    //PDF转CAD、CAD版本转换 版本
    var data_version :String = ""

    /**
     * Progress ticker of the upload stage.
     */
    var upFileDisposable : Disposable? = null

    //时间预测
    var alltime: Long = 0
    /**
     * Once-a-second countdown started in onCreate; only checkEnd and onDestroy stop it.
     */
    var timeDisposable: Disposable? = null
    /**
     * Remaining estimate in seconds, while alltime holds the starting estimate in milliseconds.
     */
    var newTime: Long = 0
    //状态弹窗
    var exitDialog: AlertDialog? = null

    /**
     * Has two roles. Image compression sets it once the output file is written, and handler reads
     * it as that file's result. checkEnd sets it when the batch is over, so back and the file
     * button leave without the confirm dialog. getGoToFile clears it before each file.
     */
    var isSuccess: Boolean = false  //转换是否成功

    /**
     * Progress ticker of local image compression, cancelled by handler.
     */
    var yasuoDisposable:Disposable? = null


    /**
     * Eye icon of the password dialog, recycled when that dialog is dismissed.
     */
    var bitmap: Bitmap? = null
    var bitmapDrawable: BitmapDrawable? = null

    var pwdDlg: AlertDialog? = null
    var isSelectEye: Boolean = false

    var shareDialog: AlertDialog? = null
    var dlg: AlertDialog? = null
    var hintDialog: AlertDialog? = null

    //**图片压缩需求 记录全局变量
    var filebm:Bitmap? = null
    /**
     * Shared by every stage of the current file: upload climbs to 120, conversion to 240, download
     * to 358, and success sets 360. Later stages continue from the value the earlier ones left, so
     * only one file may use it at a time.
     */
    var progressNumber: Int = 0    //单个文件的模拟进度
    var saveName:String = ""  //照片的名字，由本地时间戳和后缀拼接而成
    var savePath:String = "" //最终保存的路径
    /**
     * Becomes bean.key and the record key for a compressed image.
     */
    var key:String = ""//照片名字加密后的字符串

    /**
     * Built with the no-argument Handler at field initialisation, so it runs on the main thread
     * and lets the compression worker hand its result back to UI code. msg.obj is cast before what
     * is checked, so every message must carry a FileInForBean; only what == 1 is acted on.
     */
    val handler = object :Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bean = msg.obj as FileInForBean
            if (msg.what == 1) {
                // Stops the fake progress ticker before the row is set to its final state.
                cancelDisposable(yasuoDisposable)

                if(isSuccess == true){//转换成功
                    progressNumber = 360
                    bean.progress = progressNumber
                    bean.status = 2
                    bean.filekey = bean.key
                    bean.downUrl = ""
                    // mindex was set by getGoToFile when this file was picked.
                    mAdapter?.notifyItemChanged(bean.mindex)

                    isStart = false
                    upRecord("3",bean.key)//正常更新
                    MyUtils.saveData(savePath, System.currentTimeMillis(),saveName)
                    // Called directly here, while the failure path goes through failHint, which
                    // waits one second first.
                    getGoToFile()
                }else{  //失败
                    failHint(View(this@PiLiangActivity),bean)
                    upRecord("2",bean.key)//转换失败
                }
            }
        }
    }

    /**
     * Reads the operation and its options from the intent, builds the list and starts the
     * countdown. No file is started here; the first start comes from onWindowFocusChanged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pi_liang)

        // toString on a missing extra yields the text "null", so title and type are never null.
        title = intent.getStringExtra("title").toString()
        type = intent.getStringExtra("type").toString()

        // Only the extras that belong to this title are read; the others keep their field
        // defaults, e.g. data_format1 stays "dxf".
        if(title == "PDF转图片" ||
            title == "Excel转图片" ||
            title == "Word转图片" ||
            title == "PPT转图片"
        ){  //转换需要以下
            page_type = intent.getStringExtra("page_type").toString()
            merge_all = intent.getStringExtra("merge_all").toString()
            data_quality = intent.getStringExtra("data_quality").toString()
            page_value = intent.getStringExtra("page_value").toString()
        }else  if(title == "CAD转图片"){ //CAD转图片 需要以下
            data_format = intent.getStringExtra("data_format").toString()
            color_type = intent.getStringExtra("color_type").toString()
            color_value = intent.getStringExtra("color_value").toString()
            data_qualitycad = intent.getStringExtra("data_quality").toString()
        }else if(title == "图片格式转换"){ //图片格式转换
            endPathGeShi = intent.getStringExtra("endPathGeShi").toString()
        }else if(title == "PDF压缩" ||   //PDF压缩
            title == "Word压缩" || //Word压缩
            title == "PPT压缩" || //PPT压缩
            title == "图片压缩"    //图片压缩
        ){  //转换需要以下
            sizeCompress = intent.getStringExtra("sizeCompress").toString()
        }else if(title == "PDF转CAD" ||   //PDF转CAD
            title == "CAD版本转换" ){  //CAD版本转换
            data_format1 = intent.getStringExtra("data_format").toString() //格式
            data_version = intent.getStringExtra("data_version").toString() //版本
        }else if(title == "音频格式转换" ){  //音频格式转换
            endPathGeShi = intent.getStringExtra("endPathGeShi").toString()
        }

        //获取状态栏高度
        val params = layout_status_height.layoutParams
        // The layout_status_height view is given the height of the status bar.
        params.height = MyUtils.getStatusBarHeight(this)

        activity_piliang_title.text = title
        mCompositeDisposable = CompositeDisposable()
        // Counts one "piliang_number" analytics event each time the screen opens.
        MobclickAgent.onEvent(this,"piliang_number")

        val listType = object : TypeToken<MutableList<FileInForBean>>() {}.type
        // The list arrives as JSON in the "data" extra and is parsed with a TypeToken, so Gson
        // builds FileInForBean items rather than maps.
        fileList = Gson().fromJson(intent.getStringExtra("data"), listType)

        MyLogUtils.testLog("piliangtitle:"+title+"---pilainglist:---"+Gson().toJson(fileList))

        // Leaving while files are still pending asks for confirmation with tag 0; once checkEnd
        // has set isSuccess, the screen closes at once.
        activity_piliang_back.setOnClickListener {
            if(isSuccess == true){
                finish()
            }else{
                showExitDialog(0)
            }
        }

        // Opens MainActivity with isFlies=true. Tag 1 gives the confirm dialog the text about
        // jumping to the file library.
        activity_piliang_file.setOnClickListener {
            if(isSuccess == true){
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("isFlies",true)
                startActivity(intent)
                finish()
            }else{
                showExitDialog(1)
            }
        }

        //每个文件预计120秒
        alltime = 120L * fileList.size * 1000
        // E.g. 3 files give alltime 360000 ms and newTime 360 s as the starting estimate.
        newTime = 120L * fileList.size

        upDataBottomNumber()

        activity_piliang_time.text = Html.fromHtml(
            "预计剩余时间：<font color=\"#FF5563\">" + MyUtils.stringForTime(
                alltime
            ) + "</font>"
        )

        //初始化列表
        linearLayoutManager =  LinearLayoutManager(this)
        activity_piliang_rv.layoutManager = linearLayoutManager
        // Rows are separated by a divider one dp thick in the theme_bg colour.
        val dp = ConvertUtils.dp2px(1f)
        activity_piliang_rv.addItemDecoration(
            MyRecyclerViewDivider(
                this, LinearLayoutManager.HORIZONTAL, dp,
                ContextCompat.getColor(applicationContext, R.color.theme_bg)
            )
        )
        // Built over fileList itself. convert redraws a row from its item's status, and the row's
        // action button (caozuo) also acts on that status.
        mAdapter = object :BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_piliang_list,fileList){
            override fun convert(helper: BaseViewHolder?, item: FileInForBean?) {
                val activity = this@PiLiangActivity
                helper?.setText(R.id.item_piliang_list_name,item?.name)
                helper?.getView<ImageView>(R.id.item_piliang_list_image)?.setImageDrawable(
                    FilesImageManager.getInstance().getFileImage(
                        this@PiLiangActivity,
                        MyUtils.getFileType(item?.name),
                        1
                    )
                )
                //状态
                val layoutInit = helper?.getView<LinearLayout>(R.id.item_piliang_list_initlayout)
                val layoutStart = helper?.getView<LinearLayout>(R.id.item_piliang_list_startlayout)
                val status2 = helper?.getView<TextView>(R.id.item_piliang_list_status2)
                val status1 = helper?.getView<TextView>(R.id.item_piliang_list_status1)
                val size = helper?.getView<TextView>(R.id.item_piliang_list_size)
                val progressBar = helper?.getView<ProgressBar>(R.id.item_piliang_list_progressbar)
                val okLayout = helper?.getView<LinearLayout>(R.id.item_piliang_list_ok_layout)
                val caozuo = helper?.getView<ImageView>(R.id.item_piliang_list_caozuo)

                //操作按钮
                val yulan = helper?.getView<ImageView>(R.id.item_piliang_list_yulan)
                val fenxiang = helper?.getView<RelativeLayout>(R.id.item_piliang_list_fenxiang)
                val fenxiangVip = helper?.getView<ImageView>(R.id.item_piliang_list_fenxiang_vip)


                // Listeners are reattached on every bind, so they act on the item currently bound
                // to this row.
                yulan!!.setOnClickListener {
                    activity.goToYuLan(item!!)
                }
                // Non-VIP users are sent to OpenVipActivity with the operation type instead of
                // sharing. onResume refreshes the rows once App.isVip becomes "1".
                fenxiang!!.setOnClickListener {
                    if(App.isVip == "1"){
                        activity.showShareDialog(item!!)
                    }else{
                        val intent = Intent(activity, OpenVipActivity::class.java)
                        intent.putExtra("handleType",activity.type)
                        activity.startActivity(intent)
                    }
                }

                if(App.isVip == "1"){
                    fenxiangVip!!.visibility = View.GONE
                }else{
                    fenxiangVip!!.visibility = View.VISIBLE
                }

                // Row progress comes straight from item.progress, which the stage tickers raise in
                // steps of 2 or 3.
                progressBar!!.progress = item!!.progress

                // The status at click time decides what the button does: delete a waiting item,
                // abort the running one, or retry a failed one.
                caozuo!!.setOnClickListener {
                    MyLogUtils.d("upRecord","删除任务的状态status:"+item.status)
                    when(item.status){
                        // Waiting items and items being checked are just removed, and the bottom
                        // totals are recomputed.
                        0 ->{
                            // layoutPosition is the row's current position. It matches the
                            // fileList index because the adapter and the activity share the list.
                            activity.fileList.removeAt(helper.layoutPosition)
                            activity.mAdapter?.notifyDataSetChanged()
                            activity.upDataBottomNumber()
                        }
                        5 ->{
                            activity.fileList.removeAt(helper.layoutPosition)
                            activity.mAdapter?.notifyDataSetChanged()
                            activity.upDataBottomNumber()
                        }
                        1 ->{   //正在上传中
                            // Removing the running file: cleanData stops its timers and requests,
                            // isStart is released, and the next waiting file starts a second
                            // later.
                            activity.cleanData()
                            activity.fileList.removeAt(helper.layoutPosition)
                            activity.mAdapter?.notifyDataSetChanged()
                            activity.upDataBottomNumber()
                            activity.isStart = false
                            Handler().postDelayed({
                                activity.getGoToFile()
                            }, 1000)

                        }
                        3 ->{
                            // A converting or downloading file also has its server record for
                            // fileKey marked "2" before it is aborted.
                            activity.upRecord("2",activity.fileKey)
                            MyLogUtils.d("tag","2")
                            activity.cleanData()
                            activity.fileList.removeAt(helper.layoutPosition)
                            activity.mAdapter?.notifyDataSetChanged()
                            activity.upDataBottomNumber()
                            activity.isStart = false
                            Handler().postDelayed({
                                activity.getGoToFile()
                            }, 1000)
                        }
                        4 ->{
                            activity.upRecord("2",activity.fileKey)//删除操作
                            MyLogUtils.d("tag","3")
                            activity.cleanData()
                            activity.fileList.removeAt(helper.layoutPosition)
                            activity.mAdapter?.notifyDataSetChanged()
                            activity.upDataBottomNumber()
                            activity.isStart = false
                            Handler().postDelayed({
                                activity.getGoToFile()
                            }, 1000)
                        }
                        -1 ->{
                            // Retry: the item goes back to waiting (0) and the row is redrawn as
                            // uploading directly, without notifyItemChanged. getGoToFile then
                            // picks it if it is the first waiting item and no file is running.
                            item.status = 0
                            layoutInit?.visibility = View.VISIBLE
                            layoutStart?.visibility = View.GONE
                            progressBar.visibility = View.VISIBLE
                            progressBar.progress = 0
                            status2!!.text = "正在上传中..."
                            status2.setTextColor(Color.parseColor("#3C76F8"))
                            caozuo.setImageDrawable(
                                ContextCompat.getDrawable(
                                    activity,
                                    R.drawable.piliang_del
                                )
                            )

                            Handler().postDelayed({
                                activity.getGoToFile()
                            }, 1000)
                        }
                    }
                }

                // Row layout per status: initlayout with the status1 text for 0, 5 and 2;
                // startlayout with status2 and the progress bar for 1, 3, 4 and -1.
                size!!.text = MyUtils.FormetFileSize(item.size)

                if(item.status == 0){
                    layoutInit?.visibility = View.VISIBLE
                    layoutStart?.visibility = View.GONE
                    status1!!.text = "等待中..."
                }else if(item.status == 1){//准备更新为转换中...
                    layoutInit?.visibility = View.GONE
                    layoutStart?.visibility = View.VISIBLE
                    status2!!.text = "正在上传中..."
                    status2.setTextColor(Color.parseColor("#3C76F8"))
                    caozuo.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.piliang_del
                        )
                    )
                }else if(item.status == 3){
                    layoutInit?.visibility = View.GONE
                    layoutStart?.visibility = View.VISIBLE
                    status2!!.text = "正在转换..."
                    status2.setTextColor(Color.parseColor("#3C76F8"))
                    caozuo.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.piliang_del
                        )
                    )
                }else if(item.status == 4){
                    layoutInit?.visibility = View.GONE
                    layoutStart?.visibility = View.VISIBLE
                    status2!!.text = "正在下载..."
                    status2.setTextColor(Color.parseColor("#3C76F8"))
                    caozuo.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.piliang_del
                        )
                    )
                }else if(item.status == 5){
                    layoutInit?.visibility = View.VISIBLE
                    layoutStart?.visibility = View.GONE
                    status1!!.text = "检测中..."
                }else if(item.status == 2){
                    layoutInit?.visibility = View.VISIBLE
                    layoutStart?.visibility = View.GONE
                    status1!!.text = "转换成功"
                    okLayout!!.visibility = View.VISIBLE
                    caozuo.visibility = View.GONE
                }else if(item.status == -1){
                    progressBar.visibility = View.GONE
                    status2!!.text = "转换遇到点问题，请重新转换..."
                    status2.setTextColor(Color.parseColor("#FF5563"))

                    layoutInit?.visibility = View.GONE
                    layoutStart?.visibility = View.VISIBLE
                    caozuo.setImageDrawable(
                        ContextCompat.getDrawable(
                            activity,
                            R.drawable.piliang_reset
                        )
                    )
                    progressBar.visibility = View.GONE
                }
            }

        }

        activity_piliang_rv.adapter = mAdapter

        //每秒预测时间刷新
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {

                override fun onSubscribe(d: Disposable) {
                    timeDisposable = d

                }

                // Ticks every second on the main thread. Once newTime reaches 0, the label
                // switches to a final-processing message while files may still be running;
                // checkEnd cancels the countdown.
                override fun onNext(t: Long) {
                    if (newTime > 0) {
                        newTime -= 1
                        upDataTime(newTime)
                    } else {
                        //显示正在最后处理...
                        activity_piliang_time.text = "正在最后处理中，请耐心等待..."
                    }

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    /**
     * Converts the seconds count to milliseconds for MyUtils.stringForTime and shows it in red
     * through HTML.
     */
    fun upDataTime(mNewTime: Long) {

        activity_piliang_time.text =
            Html.fromHtml("预计剩余时间：<font color=\"#FF5563\">" + MyUtils.stringForTime(mNewTime * 1000) + "</font>")
    }

    /**
     * Runs on every focus gain or loss, so it starts the first file once the window shows and
     * checks again after dialogs or other screens. getGoToFile starts nothing while isStart is
     * true, and it calls checkEnd when no item is waiting.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        Handler().postDelayed({
           getGoToFile()
        }, 1000)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }

    //更新总体数量和进度
    fun upDataBottomNumber(){
        // Sums the sizes of all items and rescales the bar, e.g. 3 files give a max of 60. Called
        // after each removal so the totals match the list.
        var sizeTotal :Long = 0
        fileList.forEach {
            sizeTotal += it.size
        }

        maxProgress = fileList.size * 20
        activity_piliang_progressbar.max = maxProgress
        //刷新进度
        modifyprogressbar()
        activity_piliang_number.text = fileList.size.toString()+"个文件 (共"+MyUtils.FormetFileSize(sizeTotal)+")"
    }

    //修改进度条的值
    fun modifyprogressbar(){
        // Recounted from scratch each time: every item in status 2 or -1 adds 20. With 2 of 3
        // files finished, the bar reads 40 of 60.
        nowProgress = 0
        fileList.forEach{
            if(it.status == 2 || it.status == -1){
                nowProgress += 20
            }
        }
        activity_piliang_progressbar.progress = nowProgress
    }

    //检查是否都转换完毕
    fun checkEnd(){
        // Finished means every item is in 2 or -1, so an empty list counts as finished.
        // return@forEach only ends the current lambda call; the loop still visits every item, but
        // the result is the same.
        var isEnd :Boolean = true
        fileList.forEach {
            if(it.status != 2 && it.status != -1){
               isEnd = false
               return@forEach
            }
        }
        if(isEnd){
            // Marks the batch as over, so back and the file button skip the confirm dialog.
            isSuccess = true
            //隐藏时间
            var successNumber :Int = 0
            var errorNumber :Int = 0
            fileList.forEach {
                if(it.status == 2 ){
                    successNumber++
                }else if(it.status == -1){
                    errorNumber++
                }
            }

            cancelDisposable(timeDisposable)
            // E.g. 2 successes and 1 failure read 转换成功2份 转换失败1份.
            activity_piliang_number.text = "转换成功"+successNumber+"份 转换失败"+errorNumber+"份"
            activity_piliang_number.setTextColor(Color.parseColor("#333333"))
            val drawable = ContextCompat.getDrawable(this, R.drawable.piliang_success)
            MyUtils.modifyViewDrawable(activity_piliang_number, drawable, App.DrawableLeft)

            activity_piliang_time.visibility = View.GONE
            // Fills the bar completely; maxProgress already reflects the current item count.
            activity_piliang_progressbar.progress = maxProgress
        }
    }

    //文件开始转换 或 已经转换成功，跳到下一个  传值状态
    fun getGoToFile(){
        // Finds the first item in status 0 and its position. The position becomes bean.mindex,
        // which every later row update of this file uses.
        var isAdd :Boolean = false
        var bean :FileInForBean = FileInForBean()
        var index :Int = 0
        for (item in fileList) {
            if(item.status == 0){
                isAdd = true
                bean = item
                break
            }
            index++
        }

        // A waiting item starts only when no file is running. If one runs while others wait,
        // nothing happens, because the running file's outcome will call back here. With no waiting
        // item at all, checkEnd decides whether the batch is done.
        if(isAdd && isStart == false){  //只允许转换一个
            isSuccess = false
            modifyprogressbar()
            val view : View = View(this)
            bean.mindex = index

            // Image compression never goes to a server. It names the output, creates a record
            // under a local key and compresses on a worker thread.
            if(title == "图片压缩"){//图片压缩 特殊处理
                //图片压缩单独处理
                if(bean.name.lowercase().endsWith(".png") || bean.name.lowercase().endsWith(".PNG")){
                    saveName = System.currentTimeMillis().toString()+".jpg"
                }else if(bean.name.lowercase().endsWith(".jpeg")){
                    saveName = System.currentTimeMillis().toString()+".jpeg"
                }else{
                    saveName = System.currentTimeMillis().toString()+".jpg"
                }
                // The key input is the device imei, the output name, the time and a 10-character
                // random code. It is MD5-hashed and lowercased, so each file gets its own key.
                var content = mApp.imei+saveName+System.currentTimeMillis()+MyUtils.getRandomCode(10)
                key = EncryptUtils.encryptMD5ToString(content).lowercase()
                bean.key = key

                // The bitmap is loaded on the calling main thread before the worker starts.
                filebm = MyUtils.loadBitmap(bean.path!!,true)
                createRecord3(bean,saveName,"imagecompress")
                // E.g. sizeCompress "70" becomes the factor 0.7 of the original file size.
                startimageYaSuo(filebm!!,sizeCompress.toInt()*0.01f,bean)
            }else{
                startGoTo(bean,view)
            }
        }else if(isAdd == false){
            checkEnd()
        }
    }

    //图片压缩执行
    fun startimageYaSuo(mimage:Bitmap,opt:Float,bean: FileInForBean){
        // Status 3 shows the row as converting while compression runs.
        bean.status = 3
        mAdapter?.notifyItemChanged(bean.mindex)

        progressNumber = 0
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    yasuoDisposable = d
                }

                // Fake progress of +3 per second, which reaches 360 after 120 seconds. handler
                // sets 360 and cancels the ticker when the worker finishes.
                override fun onNext(t: Long) {
                    if (progressNumber < 360){
                        progressNumber += 3
                        bean.progress = progressNumber
                        mAdapter?.notifyItemChanged(bean.mindex)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })

        // The worker posts what=1 with the bean even after an exception, so handler decides
        // success from isSuccess.
        var thread = Thread(Runnable {
            try {
                imageYaSuo(mimage,opt,bean)
            }catch (e:Exception){
                MyLogUtils.testLog("error=="+e.message)
            }
            val ms = Message()
            ms.what = 1
            ms.obj = bean
            handler.sendMessage(ms)
        })
        thread.start()
    }

    //图片压缩 质量压缩
    fun imageYaSuo(mimage: Bitmap,opt:Float,bean: FileInForBean){
        // Set here, on the worker thread, rather than in getGoToFile.
        isStart = true
        var image :Bitmap = mimage
        val baos = ByteArrayOutputStream()
        var options = 90
        var compress = Bitmap.CompressFormat.JPEG

        //对于png特殊处理,去除色值0的干扰，增加白色背景色
        if(bean.name.lowercase().endsWith(".png")){
            // JPEG has no alpha channel, so pixels with ARGB value 0 (transparent) are replaced
            // with -1 (opaque white) before encoding.
            image = MyUtils.replaceBitmapColor2(image,0,-1)
        }

        // The quality-100 pass is the baseline. If it already fits the target, the loop never runs
        // and that data is saved.
        image.compress(compress, 100, baos) //质量压缩方法，先以100的质量压缩
        val bmSize = FileUtils.getFileLength(bean.path).toFloat() * opt //目标字节数：原文件大小乘以压缩比例
        val fSize = bmSize.toLong()
        while (baos.toByteArray().size.toLong() > fSize) {  //循环判断如果压缩后的图片大于 传的size大小则继续压缩
            baos.reset()
            image.compress(compress,options,baos)// 这里压缩options%，把压缩后的数据存放到baos中
            // Quality falls 90, 85, … 5, and a final pass at 0 then breaks out. E.g. a
            // 1,000,000-byte file with factor 0.7 stops at the first quality whose JPEG is at most
            // 700,000 bytes, or at quality 0 whatever the size.
            if(options < 5){
                break
            }
            options -= 5
        }

        // The file goes to APP_DOWN_PATH plus saveName; newFilePath is what preview and share use
        // later.
        savePath = App.APP_DOWN_PATH+saveName
        bean.newFilePath = savePath
        //保存到手机
        val file = File(savePath)
        try {
            FileOutputStream(file).use { fos ->
                fos.write(baos.toByteArray())
                fos.flush()
            }
            //保存图片后发送广播通知更新数据库
            val uri = Uri.fromFile(File(savePath))
            sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            // Set only after the write, so a write error leaves it false and handler marks the
            // file failed.
            isSuccess = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //开始执行转换
    fun startGoTo(bean: FileInForBean,v:View){
        // Claims the single running slot before any check or request.
        isStart = true
        //先判断是不是pdf 是的话，判断是不是需要密码
        MyLogUtils.testLog("进来了startGoTo")
        // PDFs are opened locally first, and status 5 shows "checking" meanwhile.
        if(MyUtils.getFileType(bean.path).uppercase().contains("PDF")){
            try {
                bean.status = 5
                mAdapter?.notifyItemChanged(bean.mindex)

                //检测PDF是否需要密码
                checkPdfPassword(bean.path,"",bean)
                // Reached only if the PDF opened without a password.
                getService(bean,"",v)
            } catch (e: Exception) {
                // An exception whose message mentions "password" asks the user for one; any other
                // open error fails the item.
                if (e.message.toString().contains("password")) {
                    showPwdDialog(bean,v)
                } else {
                    failHint(v,bean)
                }
            }
        }else{
            getService(bean,"",v)
        }
    }

    fun getService(bean: FileInForBean,pwd:String?,v: View){
        MyLogUtils.testLog("pwdpwd:" + if (pwd.isNullOrEmpty()) "" else "******")
        // Fetches the conversion server address and hands it, with the bean, the password and this
        // activity, to GetServiceNext. subscribe gets an empty error consumer so an error does not
        // go to RxJava's global error handler.
        val disposable = ApiManage.getApi().serviceAddress
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext(GetServiceNext(bean,this,pwd,v))
            .doOnError { throwable ->
                failHint(v,bean)
            }.subscribe({}, {})
        mCompositeDisposable!!.add(disposable)
    }

    /**
     * Releases the running slot, draws the row as failed (-1, progress 0) and tries the next
     * waiting file a second later. The view argument is not used.
     */
    fun failHint( v: View,mbean:FileInForBean){
        isStart = false
        //失败页面UI
        mbean.progress = 0
        mbean.status = -1
        mAdapter?.notifyItemChanged(mbean.mindex)

        Handler().postDelayed({
           getGoToFile()
        }, 1000)
    }

    //上传文件
    fun upFile(bean: ServiceAddressBean,mbean:FileInForBean,pwd:String?,v:View){
        // Upload stage: a 1-second ticker fakes progress from 0 to 120 in steps of 3 and stops
        // itself at the cap. A successful response then sets 120 and status 3.
        progressNumber = 0
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                   upFileDisposable = d
                }

                override fun onNext(t: Long) {
                        if (progressNumber < 120){
                            progressNumber += 3
                            mbean.progress = progressNumber
                            mAdapter?.notifyItemChanged(mbean.mindex)
                        }else{
                            cancelDisposable(upFileDisposable)
                        }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
        MyLogUtils.testLog("bean.data.server:"+bean.data.server+getEndPath(mbean))
        // Posts the multipart body to the server address plus the operation path, e.g. the server
        // plus "/doc/pdf2word" for PDF转Word, and passes the address's referer as well.
        val disposable = ApiManage.getApi2().upFile2(getRequestBody(mbean,pwd,bean),bean.data.server+getEndPath(mbean),bean.data.referer)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext {
                cancelDisposable(upFileDisposable)

                if(it != null){
                    MyLogUtils.testLog("upFilesBean:"+Gson().toJson(it))
                    // On success the server's file_key becomes fileKey, which upRecord later uses
                    // on abort and failure, and polling starts against the same server.
                    if(it.isSuccess){
                        progressNumber = 120
                        mbean.status = 3
                        mbean.progress = progressNumber
                        mAdapter?.notifyItemChanged(mbean.mindex)

                        createRecord(it,bean.data.server,mbean)

                        fileKey = it.file_key
                        MyLogUtils.d("upRecord","上传文件key:"+it.file_key)

                        startCheck(bean.data.server,it,v,mbean)
                    }else{
                        // A response without success sends the address bean as JSON to the error
                        // log, then fails the item.
                        val str = Gson().toJson(bean)
                        upLog(str,"上传文件错误==接口错误")
                        failHint(v,mbean)
                    }
                }else{
                    val str = Gson().toJson(bean)
                    upLog(str,"上传文件错误==接口错误")
                    failHint(v,mbean)
                }
            }.doOnError {
                val str = Gson().toJson(bean)
                upLog(str,"上传文件错误==$it")
                cancelDisposable(upFileDisposable)
                failHint(v,mbean)
            }.subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    //创建文件记录
    fun createRecord(bean: UpFilesBean,path:String?,mbean :FileInForBean){

        // The record type comes from the title: "转" becomes "2" and the result is lowercased, e.g.
        // "PDF转Word" gives "pdf2word".
        var handleType:String = title.replace("转","2").lowercase()
        MyLogUtils.testLog("handleType:"+handleType)

        val packageName = AppUtils.getAppPackageName()

        // Sends the file key, name, server, type, size and app and device details; the outcome
        // goes to CreateRecordNext or CreateRecordError.
        val disposable = ApiManage.getApi().createFileRecord(bean.file_key,
            mbean.name,
            path,
            handleType,
            mbean.size.toString(),
            mApp.appChannel,
            mApp.imei,
            MyUtils.getPhoneBrand(),
            packageName,
            AppUtils.getAppVersionName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext(CreateRecordNext())
            .doOnError (CreateRecordError()).subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    //创建文件记录3图片压缩使用的
    fun createRecord3(bean: FileInForBean, saveName: String,type:String){

        val packageName = AppUtils.getAppPackageName()

        // For local compression the key is bean.key, the server field is the text "local", and the
        // size is the source file's length on disk.
        val disposable = ApiManage.getApi().createFileRecord(bean.key,
            saveName,
            "local",
            type,
            FileUtils.getFileLength(bean.path!!).toString(),
            mApp.appChannel,
            mApp.imei,
            MyUtils.getPhoneBrand(),
            packageName,
            AppUtils.getAppVersionName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext(CreateRecord3Next())
            .doOnError (CreateRecord3Error()).subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    //改变文件记录
    fun upRecord(statusid :String?,file_key: String?){
        MyLogUtils.d("upRecord","更新结果的key："+fileKey+":"+statusid)
        // This request is not added to mCompositeDisposable, so cleanData does not cancel it and a
        // status sent just before an abort still goes out.
        ApiManage.getApi().upFileRecord(file_key,statusid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext(UpRecordNext())
            .doOnError (UpRecordError()).subscribe({}, {})
    }

    //开启定时器，每5秒判断转换结果
    fun startCheck(path:String?,bean: UpFilesBean,v: View,mbean :FileInForBean){
        //5秒一转检测
        Observable.interval(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                // t counts ticks from 0, 5 seconds apart. At t = 120, about 605 seconds after
                // polling began, the file is failed as timed out. Before that, progress creeps up
                // by 3 per tick to at most 240 and the server is polled.
                override fun onNext(t: Long) {
                    if (t>=120){
                        cancelDisposable(mDisposable)
                        failHint(v,mbean)
                        upRecord("2",fileKey)
                        MyLogUtils.d("tag","4")
                        val str = Gson().toJson(bean)
                        upLog(str,"转换文件错误==超时")
                    }else{
                        if (progressNumber < 240){
                            progressNumber += 3
                            mbean.progress = progressNumber
                            mAdapter?.notifyItemChanged(mbean.mindex)
                        }
                        // Each tick sends a new request without waiting for the previous one.
                        checkJieGuo(path, bean, v,mbean)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    //轮询检测执行
    fun checkJieGuo(path:String?,bean: UpFilesBean,v:View,mbean :FileInForBean){
        // Polls the server plus "/pollings" with the file key and handle type, and reads only
        // data[0].state. "2" fails the item, "3" moves it to download with status 4, and any other
        // state leaves the timer running.
        val disposable = ApiManage.getApi().checkJieGuo(path+"/pollings",bean.file_key,bean.handle_type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext {
                MyLogUtils.testLog("checkFileResultBean:"+Gson().toJson(it))
                if(it != null){
                    if(it.isSuccess == true){
                        if(it.data.get(0).state == "2") {
                            cancelDisposable(mDisposable)
                            failHint(v,mbean)
                            upRecord("2",fileKey)
                            MyLogUtils.d("tag","5")
                            val str = Gson().toJson(it)
                            upLog(str,"转换文件错误==转换失败")
                        }else if(it.data.get(0).state == "3"){
                            cancelDisposable(mDisposable)
                            progressNumber = 240
                            mbean.status = 4
                            mbean.progress = progressNumber
                            mAdapter?.notifyItemChanged(mbean.mindex)

                            //开始下载
                            getDownFile(bean.file_key,v,mbean)
                        }
                    }else{
                        // A response without success is only logged; polling goes on until a final
                        // state or the timeout ends it.
                        val str = Gson().toJson(it)
                        upLog(str,"转换文件错误==接口失败")
                        MyLogUtils.d("tag","1")
                    }
                }
            }.doOnError {
                MyLogUtils.d("tag","2")
            }.subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    /**
     * Accepts null and already-disposed values, so each stage can cancel a ticker that was never
     * started or has already stopped.
     */
    fun cancelDisposable(disposable: Disposable?){
        if(disposable != null && !disposable.isDisposed){
            disposable.dispose()
        }
    }

    //获取下载地址
    fun getDownFile(key:String?,v:View,mbean :FileInForBean){
        //每1秒的进度跑
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    downDisposable = d
                }

                // Download ticker: +2 per second from wherever the conversion left progressNumber,
                // up to 358. This ticker does not stop itself at the cap.
                override fun onNext(t: Long) {
                    if (progressNumber < 358){
                        progressNumber += 2
                        mbean.progress = progressNumber
                        mAdapter?.notifyItemChanged(mbean.mindex)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })

        // The response goes to GetDownFileNext with this activity and the view. On error, the file
        // record and the download record are both set to "2", the ticker stops and the item fails.
        val disposable = ApiManage.getApi()
                .getDownFile(key)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { t ->
                    return@onErrorReturn null
                }
            .doOnNext(GetDownFileNext(mbean,this,v))
            .doOnError {
                upLog(key!!,"获取下载地址错误=="+it)
                upRecord("2",fileKey)
                upDownRecord("2",fileKey)
                MyLogUtils.d("tag","10")
                cancelDisposable(downDisposable)
                failHint(v,mbean)
            }.subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    //检测PDF是否需要密码
    @Throws(IOException::class) private fun checkPdfPassword(
        pdf: String,
        pwd: String?,
        mbean :FileInForBean
    ) {
        // Opening and closing a PdfReader is the whole check: it throws when the password cannot
        // open the file. "" becomes an empty byte array and null stays null. mbean is not used.
        PdfReader(pdf, pwd?.toByteArray()).close()
    }



    //获取具体后缀
    fun getEndPath(mbean :FileInForBean?):String{
        // OCR items always use /doc/pdf2word, and 图片格式转换 uses the path from the intent. A title
        // with no case returns "", so the upload goes to the bare server address.
        var endPath = ""
        if(mbean != null && mbean.isOcrCheck){ //如果是ocr
            endPath =  "/doc/pdf2word"
        }else{
            when(title){
                "PDF转Word" -> endPath = "/doc/pdf2word"
                "Word转图片" -> endPath = "/doc/word2img"
                "Word转TXT" -> endPath = "/doc/pdf2txt"
                "Word转PDF" -> endPath = "/doc/word2pdf"
                "Word转EPUB" -> endPath = "/ebook/eb2file"
                "Word转MOBI" -> endPath = "/ebook/eb2file"
                "Excel转PDF" -> endPath = "/doc/excel2pdf"
                "Excel转TXT" -> endPath = "/doc/pdf2txt"
                "Excel转图片" -> endPath = "/doc/excel2img"
                "PPT转PDF" -> endPath = "/doc/ppt2pdf"
                "PPT转图片" -> endPath = "/doc/ppt2img"
                "PDF转图片" -> endPath = "/doc/pdf2img"
                "PDF转PPT" -> endPath = "/doc/file2ppt"
                "PDF转TXT" -> endPath = "/doc/pdf2txt"
                "电子书转PDF" -> endPath = "/ebook/eb2pdf"
                "电子书转Word" -> endPath = "/ebook/eb2word"
                "电子书转TXT" -> endPath = "/ebook/eb2txt"
                "MOBI转Word" -> endPath = "/ebook/eb2word"
                "MOBI转TXT" -> endPath = "/ebook/eb2txt"
                "MOBI转PDF" -> endPath = "/ebook/eb2pdf"
                "MOBI转EPUB" -> endPath = "/ebook/eb2file"
                "MOBI转AZW3" -> endPath = "/ebook/eb2file"
                "EPUB转PDF" -> endPath = "/ebook/eb2pdf"
                "EPUB转Word" -> endPath = "/ebook/eb2word"
                "EPUB转TXT" -> endPath = "/ebook/eb2txt"
                "EPUB转MOBI" -> endPath = "/ebook/eb2file"
                "EPUB转AZW3" -> endPath = "/ebook/eb2file"
                "AZW3转TXT" -> endPath = "/ebook/eb2txt"
                "AZW3转EPUB" -> endPath = "/ebook/eb2file"
                "AZW3转MOBI" -> endPath = "/ebook/eb2file"
                "TXT转Word" -> endPath = "/ebook/eb2word"
                "TXT转PDF" -> endPath = "/doc/txt2pdf"
                "TXT转EPUB" -> endPath = "/ebook/eb2file"
                "TXT转MOBI" -> endPath = "/ebook/eb2file"
                "CAD版本转换" -> endPath = "/cad/cad2ver"
                "CAD转图片" -> endPath = "/cad/cad2img"
                "CAD转PDF" -> endPath = "/cad/cad2pdf"
                "CAD转DWF" -> endPath = "/cad/cad2dwf"
                "PDF转EPUB" -> endPath = "/ebook/eb2file"
                "PDF转MOBI" -> endPath = "/ebook/eb2file"
                "PDF转CAD" -> endPath = "/cad/pdf2cad"
                "PDF转Excel" -> endPath = "/doc/file2excel"
                "图片格式转换" -> endPath = endPathGeShi
                "WPS转PDF" -> endPath = "/doc/wps2pdf"
                "XPS转PDF" -> endPath = "/doc/xps2pdf"
                "PDF压缩" -> endPath = "/pdf/compress"
                "Word压缩" -> endPath = "/doc/wordcompress"
                "PPT压缩" -> endPath = "/doc/pptcompress"
                "图片压缩" -> endPath = "/img/compress"
                "PDF解密" -> endPath = "/pdf/crack"
                "视频压缩" -> endPath = "/doc/videocompress"
                "PDF转Html" -> endPath = "/doc/pdf2html"
                "PDF删减水印" -> endPath = "/pdf/deletewater"
            }
        }

        return endPath
    }

    /**
     * 封装请求体
     */
    fun getRequestBody(mbean :FileInForBean,pwd:String?,bean: ServiceAddressBean): MultipartBody {
        // sId is 20 random decimal digits, each from Math.random()*10 truncated. Its MD5 hex
        // serves as file_key, or as ReqeustId for OCR.
        var sId  = ""
        for (i in 0..19){ //20位随机数字
            val rds: Double = Math.random() * 10
            sId += rds.toInt()
        }

        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)

        // Non-OCR requests identify themselves with userid, the address's AppSecret and serverid.
        if(!mbean.isOcrCheck) { //不是OCR的 才设置 以下
            builder.addFormDataPart("userid", mApp.userId_2)
            builder.addFormDataPart("AppSecret", bean.data.appSecret)
            builder.addFormDataPart("serverid", bean.data.serverid)
            builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(sId))
        }
        MyLogUtils.testLog("getRequestBody:" + if (pwd.isNullOrEmpty()) "" else "******")

        // Per-title options: password where the source may be protected, data_format for the
        // target, and page, merge and quality settings for image outputs.
        when(title){
            "Word转TXT","Excel转TXT" ->{
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("password",pwd)
            }
            "Excel转PDF","XPS转PDF","WPS转PDF","TXT转PDF" -> {
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
            }
            "Word转PDF" ->{
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
            }
            "PPT转PDF" ->{
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
            }
            "PDF转TXT" ->{
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("password",pwd)
            }
            "AZW3转TXT" -> {
                builder.addFormDataPart("password",pwd)
            }
            "AZW3转EPUB","MOBI转EPUB","Word转EPUB"-> {
                builder.addFormDataPart("data_format","epub")
            }
            "AZW3转MOBI","EPUB转MOBI","Word转MOBI"-> {
                builder.addFormDataPart("data_format","mobi")
            }
            "EPUB转AZW3","MOBI转AZW3"-> {
                builder.addFormDataPart("data_format","azw3")
            }
            "TXT转EPUB" ->{
                builder.addFormDataPart("data_format","epub")
            }
            "TXT转MOBI" ->{
                builder.addFormDataPart("data_format","mobi")
            }
            "EPUB转PDF" -> {
                builder.addFormDataPart("password",pwd)
            }
            "电子书转PDF" ->{
                builder.addFormDataPart("password",pwd)
            }
            "电子书转TXT","PDF解密","MOBI转TXT","MOBI转PDF","EPUB转TXT","PDF删减水印" ->{
                builder.addFormDataPart("password",pwd)
            }
            "EPUB转Word","MOBI转Word" ,"电子书转Word","TXT转Word"-> {
                // OCR requests carry their own id, user id and Sign instead of the common fields.
                // The user id falls back to "0000000" when empty or "0", and Sign is an MD5 of
                // ReqeustId, the user id, "doc" and a fixed suffix.
                if(mbean.isOcrCheck){
                    MyLogUtils.testLog("进来了？。。")
                    var str = EncryptUtils.encryptMD5ToString(sId)
                    builder.addFormDataPart("ReqeustId", str)
                    builder.addFormDataPart("CheckOff", "false")
                    var userid: String = mApp.userId_2
                    if (userid.isEmpty() || mApp.userId_2 == "0") {
                        userid = "0000000"
                    } else {
                        userid = App.getApp().userId_2
                    }
                    builder.addFormDataPart("UserId", userid)
                    builder.addFormDataPart("OutType", "doc")
                    MyUtils.md5("eeeee1111" + ("doc") + "<SIGN_SALT>")
                    builder.addFormDataPart("Sign", MyUtils.MD5Encoder(str + (userid) + "doc" + "<SIGN_SALT>"))
                    MyLogUtils.testLog("Sign:"+ MyUtils.md5(str + (userid) + "doc" + "<SIGN_SALT>"))
                }else{
                    builder.addFormDataPart("password",pwd)
                    builder.addFormDataPart("data_format","docx")
                }
            }
            //转图片类
            "PDF转图片" -> {
                builder.addFormDataPart("data_format","png")
                builder.addFormDataPart("page_type",page_type)
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("merge_all",merge_all)
                builder.addFormDataPart("data_quality",data_quality)
                builder.addFormDataPart("password",pwd)
            }
            "CAD版本转换"->{
                builder.addFormDataPart("data_format",data_format1)
                builder.addFormDataPart("data_version",data_version)
                MyLogUtils.d("data_format",data_format1+":"+data_version)
            }
            "CAD转PDF" ->{
                builder.addFormDataPart("color_type","")
                builder.addFormDataPart("color_value","")
            }
            "PDF转CAD" ->{
                builder.addFormDataPart("data_format",data_format1)
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("merge_all","")
                builder.addFormDataPart("data_version",data_version)
                builder.addFormDataPart("password",pwd)
            }
            "PDF转Excel" ->{
                builder.addFormDataPart("data_format","xlsx")

                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("password",pwd)
            }
            "PDF转PPT"->{
                builder.addFormDataPart("data_format","pptx")

                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("password",pwd)
            }
            "PDF转EPUB" ->{
                builder.addFormDataPart("password",pwd)
                builder.addFormDataPart("data_format","epub")
            }
            "PDF转MOBI" ->{
                builder.addFormDataPart("password",pwd)
                builder.addFormDataPart("data_format","mobi")
            }
            "Excel转图片"->{
                builder.addFormDataPart("data_format","jpg")
                builder.addFormDataPart("page_type",page_type)
                // With page_type "appoint", no page_value part is added.
                if(page_type != "appoint"){
                    builder.addFormDataPart("page_value","")
                }
                builder.addFormDataPart("merge_all",merge_all)
                builder.addFormDataPart("data_quality",data_quality)
            }
            "CAD转图片" -> {
                builder.addFormDataPart("data_format",data_format)
                builder.addFormDataPart("color_type",color_type)//颜色设置
                builder.addFormDataPart("color_value",color_value)
                builder.addFormDataPart("data_quality",data_qualitycad)
            }
            "Word转图片" ->{
                builder.addFormDataPart("data_format","jpg")
                builder.addFormDataPart("page_type",page_type)
                if(page_type != "appoint"){
                    builder.addFormDataPart("page_value","")
                }
                builder.addFormDataPart("merge_all",merge_all)
                builder.addFormDataPart("data_quality",data_quality)
            }
            "PPT转图片"->{
                builder.addFormDataPart("data_format","jpg")
                builder.addFormDataPart("page_type",page_type)

                if(page_type != "appoint"){
                    builder.addFormDataPart("page_value","")
                }
                builder.addFormDataPart("merge_all",merge_all)
                builder.addFormDataPart("data_quality",data_quality)

            }
            "PDF转Html" -> {
                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("password",pwd)
            }
            "PDF压缩" -> {
                builder.addFormDataPart("data_quality",sizeCompress)
                builder.addFormDataPart("password",pwd)
            }
            "PPT压缩", "图片压缩" ,"Word压缩"-> {
                builder.addFormDataPart("data_quality",sizeCompress)
            }
            "PDF转Word" ->{
                builder.addFormDataPart("data_format","docx")

                builder.addFormDataPart("page_type","")
                builder.addFormDataPart("page_value","")
                builder.addFormDataPart("data_ocr","")
                builder.addFormDataPart("data_quality","")
                builder.addFormDataPart("password",pwd)
            }
        }

        //参数分别为， 请求key ，文件名称 ， RequestBody
        val file = File(mbean.path)
        // The whole file is sent as application/octet-stream under its own name. The OCR upload
        // names the part "File", the other uploads "file".
        val requestFile = RequestBody.create(
            MediaType.parse("application/octet-stream"),
            file
        )

        if(mbean.isOcrCheck){
            builder.addFormDataPart("File", file.name, requestFile)
        }else{
            builder.addFormDataPart("file", file.name, requestFile)
        }

        MyLogUtils.testLog("bilder:"+Gson().toJson(builder))

        return builder.build()
    }



    private fun creatViewImage(
        resId: Int,
        method: TransformationMethod,
        edit: EditText
    ) {
        // Loads the eye icon into the shared bitmap and bitmapDrawable fields, which the dialog's
        // click handler shows and its dismiss listener recycles. The EditText is then switched
        // between plain and masked text.
        bitmap = BitmapFactory.decodeResource(this.resources, resId)
        bitmapDrawable = BitmapDrawable(this.resources, bitmap)
        edit.transformationMethod = method
    }


    //显示分享
    fun showShareDialog(bean :FileInForBean) {
        val packageName = packageManager.getPackageInfo(packageName,0).packageName
        val intent = Intent(Intent.ACTION_SEND)
        var uri: Uri? = null
        //判断是否是AndroidN以及更高的版本
        if(android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            uri = FileProvider.getUriForFile(this,packageName+".fileprovider", File(bean.newFilePath))
        }else{
            uri = Uri.fromFile(File(bean.newFilePath))
        }
        intent.putExtra(Intent.EXTRA_STREAM,uri)
        // The MIME type is chosen by FilesImageManager from the file name.
        intent.type = FilesImageManager.getInstance().getType(File(bean.newFilePath).name)

        startActivity(Intent.createChooser(intent,"分享"+File(bean.newFilePath).name+"到"))
    }

    //QQ分享
    private fun qqShare(bean :FileInForBean){
        if(!MyUtils.isQQClientAvailable(this)){
            MyToastUtils.showToast("未安装QQ")
            return
        }

        val packageName = packageManager.getPackageInfo(packageName,0).packageName

        if (mApp.getmTencent() == null) {
            mApp.setmTencent(Tencent.createInstance(App.qqId, applicationContext, packageName + ".fileprovider"));
        }
        val params = Bundle()
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        //要分享的标题
        params.putString(QQShare.SHARE_TO_QQ_TITLE, File(bean.newFilePath).name)
        //要分享的摘要
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, "你的好友分享了一个文件，快来看看吧！")
        //要分享的内容跳转地址
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, bean.downUrl)
        //要分享的网络图片地址
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, "")
        //分享在QQ中展示的应用名称
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "转转大师")

        mApp.getmTencent().shareToQQ(this, params, MyTencentShareList());
    }

    //转换文件预览
    fun goToYuLan(bean :FileInForBean){
        // Opens newFilePath in TbsWebviewActivity with an empty password and the operation type.
        val intent = Intent(this, TbsWebviewActivity::class.java)
        intent.putExtra("path", bean.newFilePath)
        intent.putExtra("title", title)
        intent.putExtra("password", "")
        intent.putExtra("handleType",type)
        startActivity(intent)
    }

    //上传错误日志
    fun upLog(data :String ,error:String){
        // Reports the app version, the device model, a payload and an error text. The request is
        // not tied to mCompositeDisposable.
        val versionName = AppUtils.getAppVersionName()

        ApiManage.getApi().upErrorLog(versionName,Build.MODEL,data,error)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext(UpLogNext())
            .doOnError (UpLogError()).subscribe({}, {})
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the current file's timers and requests and the countdown, then deletes a
        // FileDownloader temp file.
        cleanData()
        cancelDisposable(timeDisposable)

        //删除下载临时文件
        File(FileDownloadUtils.getTempPath("")).delete()
    }

    fun cleanData(){
        cancelDisposable(mDisposable)
        cancelDisposable(downDisposable)
        cancelDisposable(upFileDisposable)

        // clear() disposes every request but keeps the composite usable, because removing a file
        // mid-batch is followed by new requests for the next one.
        mCompositeDisposable!!.clear()
    }

    fun showExitDialog(tag:Int){
        // One dialog is reused, and its content and listeners are reinstalled on each showing, so
        // tag affects only the current one.
        if(exitDialog == null){
            val dialogBuilder = AlertDialog.Builder(this)
            exitDialog = dialogBuilder.create()
        }
        exitDialog?.show()
        exitDialog?.setCanceledOnTouchOutside(true)
        exitDialog?.setCancelable(true)
        val window = exitDialog!!.window
        window!!.setContentView(R.layout.dialog_caozuo_hint)

        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val cancel :TextView = window.findViewById(R.id.dialog_caozuo_hint_cancel)
        val ok :TextView = window.findViewById(R.id.dialog_caozuo_hint_ok)
        val text :TextView = window.findViewById(R.id.dialog_caozuo_hint_text)

        if(tag == 0){
            text.text = Html.fromHtml("退出后会清空转换任务<br />是否确认退出？")
        }else{
            text.text = Html.fromHtml("跳转到文件库后会清空转换任务<br />是否进行跳转？")
        }

        cancel.setOnClickListener {
            exitDialog?.dismiss()
        }

        ok.setOnClickListener {
            // Confirming marks the current fileKey record "2", then either finishes or opens
            // MainActivity with isFlies; the cleanup itself happens in onDestroy.
            upRecord("2",fileKey)
            MyLogUtils.d("tag","9")
            if(tag == 0){
                exitDialog?.dismiss()
                finish()
            }else{
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("isFlies",true)
                startActivity(intent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Same rule as the back button in the title bar.
        if(isSuccess == true){
            finish()
        }else{
            showExitDialog(0)
        }
    }

    //密码弹窗
    fun showPwdDialog(bean :FileInForBean,v: View){
        // One dialog instance is reused. Touch and back cannot dismiss it, so the user must enter
        // a password or cancel, and cancel fails the file.
        if (pwdDlg == null) {
            pwdDlg = AlertDialog.Builder(this@PiLiangActivity).create()
        }
        pwdDlg?.show()
        pwdDlg?.setCanceledOnTouchOutside(false)
        pwdDlg?.setCancelable(false)
        val window: Window = pwdDlg!!.window!!
        window.setContentView(R.layout.dialog_pwd_edit)
        // Shown as a full-width panel at the bottom over a light dim.
        window.setGravity(Gravity.BOTTOM)
        window.decorView.setPadding(0, 0, 0, 0)
        window.setWindowAnimations(R.style.dialogWindowAnim)
        val lp = window.attributes
        lp.dimAmount = 0.2f
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.horizontalMargin = 0f
        window.attributes = lp
        window.setBackgroundDrawableResource(R.color.transparency)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val edit = window.findViewById<EditText>(R.id.dialog_pwd_edit_edit1)
        val image = window.findViewById<ImageView>(R.id.dialog_pwd_edit_image1)
        val ok = window.findViewById<TextView>(R.id.dialog_pwd_edit_ok1)
        val hintError = window.findViewById<TextView>(R.id.dialog_pwd_edit_hint1)
        val cancel = window.findViewById<TextView>(R.id.dialog_pwd_edit_cancel1)
        val close = window.findViewById<ImageView>(R.id.dialog_pwd_edit_close)

        close.setOnClickListener {
            edit.setText("")
        }
        edit.addTextChangedListener(PwdTextWatcher(close))

        image.setOnClickListener {
            // isSelectEye false means the text is masked: a tap reveals it with the open-eye icon
            // and the next tap masks it again. The cursor is then put back at the end of the text.
            if(isSelectEye == false){
                var method = HideReturnsTransformationMethod.getInstance()
                creatViewImage(R.drawable.open_eye,method,edit)
            }else{
                var method = PasswordTransformationMethod.getInstance()
                creatViewImage(R.drawable.close_eye,method,edit)
            }

            edit.setSelection(edit.text.length)
            image.setImageDrawable(bitmapDrawable)
            isSelectEye = !isSelectEye
        }

        cancel.setOnClickListener {
            pwdDlg?.dismiss()
            failHint(v,bean)
        }

        pwdDlg?.setOnDismissListener {
            // Recycles the icon bitmap loaded by creatViewImage. The drawable's callback is
            // cleared first and the ImageView drops the drawable afterwards.
            if(bitmap != null){
                if(bitmap!!.isRecycled == false){
                    bitmapDrawable?.setCallback(null)
                    bitmap!!.recycle()
                    bitmap = null
                    image!!.setImageDrawable(null)
                }
            }
        }

        ok.setOnClickListener {
            MyLogUtils.testLog("进来了dialog_pwd_edit_ok")
            // The typed password is checked locally with the same PdfReader open before the server
            // is asked. A wrong password shows hintError and keeps the dialog open; the dialog
            // closes only after getService has been called.
            if(edit.text.toString().isEmpty()){
                MyToastUtils.showToast("请输入密码!")
            }else{
                //密码正确才开始转换，否则提示密码错误
                try {
                    checkPdfPassword(bean.path,edit.text.toString(),bean)
                    getService(bean,edit.text.toString(),v)
                    pwdDlg?.dismiss()
                }catch (e:Exception){
                    if (e.message.toString().contains("password")) {
                        hintError.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rows read App.isVip when bound, so a redraw after becoming VIP, e.g. on return from
        // OpenVipActivity, hides the lock icon and enables sharing.
        if(App.isVip == "1"){
            mAdapter?.notifyDataSetChanged()
        }
    }

    //上传文件 ocr
    fun upFileOCR(bean: ServiceAddressBean,mbean:FileInForBean,pwd:String?,v:View){
        // OCR upload: the same 0-to-120 ticker as upFile, but the body goes to upFile3 without a
        // server path. A response with s == 1 carries the task id in msg.
        progressNumber = 0
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    upFileDisposable = d
                }

                override fun onNext(t: Long) {
                    if (progressNumber < 120){
                        progressNumber += 3
                        mbean.progress = progressNumber
                        mAdapter?.notifyItemChanged(mbean.mindex)
                    }else{
                        cancelDisposable(upFileDisposable)
                    }
                }

                override fun onError(e: Throwable) {
                    cancelDisposable(upFileDisposable)
                }

                override fun onComplete() {

                }
            })
        MyLogUtils.testLog("getRequestBody(fileInForBean,pwd,bean):"+Gson().toJson(getRequestBody(mbean,pwd,bean)))
        val disposable = ApiManage.getApi2().upFile3(getRequestBody(mbean,pwd,bean))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext {
                cancelDisposable(upFileDisposable)
                MyLogUtils.testLog("upFilesOCRBean:"+Gson().toJson(it))
                if(it != null){
                    if(it.s == 1){
                        progressNumber = 120
                        mbean.status = 3
                        mbean.progress = progressNumber
                        mAdapter?.notifyItemChanged(mbean.mindex)

                        // msg becomes fileKey and the record key, and polling uses it as the file
                        // id.
                        createRecord1(it.msg,mbean)
                        fileKey = it.msg
                        startCheck1(it.msg,v,mbean)
                    }else{
                        val str = Gson().toJson(bean)
                        upLog(str,"上传文件错误==接口错误")
                        failHint(v,mbean)
                    }
                }else{
                    val str = Gson().toJson(bean)
                    upLog(str,"上传文件错误==接口错误")
                    failHint(v,mbean)
                }
            }.doOnError {
                MyLogUtils.testLog("itititit:"+it.message)
                val str = Gson().toJson(bean)
                upLog(str,"上传文件错误==$it")
                cancelDisposable(upFileDisposable)
                failHint(v,mbean)
            }.subscribe({}, {})

        mCompositeDisposable!!.add(disposable)
    }

    //开启定时器，每5秒判断转换结果
    private fun startCheck1(fileId:String,v:View,mbean :FileInForBean){
        //5秒一转检测
        Observable.interval(5, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    mDisposable = d
                }

                // Same timing as startCheck: ticks every 5 seconds, timeout at tick 120, and +3
                // progress per tick up to 240.
                override fun onNext(aLong: Long) {
                    if (aLong>=120){
                        cancelDisposable(mDisposable)
                        failHint(v,mbean)
                        upRecord("2",fileKey)
                        MyLogUtils.d("tag","4-1")
                        val str = Gson().toJson("")
                        upLog(str,"转换文件错误==超时")
                    }else{
                        if (progressNumber < 240){
                            progressNumber += 3
                            mbean.progress = progressNumber
                            mAdapter?.notifyItemChanged(mbean.mindex)
                        }
                        checkJieGuo1(fileId, v,mbean)
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })
    }

    private fun checkJieGuo1(fileId: String, v: View, mbean: FileInForBean) {
        // Queries the OCR task by file id and user id, signed with an MD5 of both plus a fixed
        // suffix.
        val disposable = ApiManage.getApi().checkJieGuoOcr(fileId,App.getApp().userId_2,MyUtils.md5(fileId+App.getApp().userId_2+"<SIGN_SALT>"))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                val str = Gson().toJson("bean")
                // Errors are logged here and replaced by a new UpFilesOCRBean, so the stream
                // continues and that bean's s field is judged like any other response.
                upLog(str,"转换文件错误==$t")
                UpFilesOCRBean()
            } .doOnNext {
                if(it != null){
                    // s == 0 fails the item and s == 1 moves it to download with status 4; any
                    // other value keeps polling.
                    if(it.s == 0){
                        cancelDisposable(mDisposable)
                        failHint(v,mbean)
                        upRecord("2",fileId)
                        MyLogUtils.d("tag","5")
                        val str = Gson().toJson(it)
                        upLog(str,"转换文件错误==转换失败")
                    }else if(it.s == 1){
                        cancelDisposable(mDisposable)
                        progressNumber = 240
                        mbean.status = 4
                        mbean.progress = progressNumber

                        mAdapter?.notifyItemChanged(mbean.mindex)

                        //开始下载
                        getDownFile1(fileId, v,mbean)
                    }
                }
            }.doOnError {
                val str = Gson().toJson("bean")
                upLog(str,"转换文件错误==$it")
            }.subscribe()

        mCompositeDisposable!!.add(disposable)
    }

    //获取下载地址
    private fun getDownFile1(fileId: String, v: View, mbean: FileInForBean) {
        //每1秒的进度跑
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :Observer<Long>{
                override fun onSubscribe(d: Disposable) {
                    downDisposable = d
                }

                override fun onNext(t: Long) {
                    // +2 per second up to 358; unlike getDownFile, this ticker stops itself at the
                    // cap.
                    if (progressNumber < 358){
                        progressNumber += 2
                        mbean.progress = progressNumber
                        mAdapter?.notifyItemChanged(mbean.mindex)
                    }else{
                        cancelDisposable(downDisposable)
                    }
                }

                override fun onError(e: Throwable) {
                    cancelDisposable(downDisposable)
                }

                override fun onComplete() {

                }
            })

        // The download URL carries the file id, the user id and the same kind of signature as the
        // poll.
        val url = "http://api.converter.example/api/File/Download?fileId="+fileId+"&userId="+App.getApp().userId_2+"&sign="+MyUtils.md5(fileId+App.getApp().userId_2+"<SIGN_SALT>")
        // The output name swaps the extension for .zip, e.g. "scan.pdf" becomes "scan.zip", saved
        // in APP_DOWN_PATH.
        var newName = mbean.name.substring(0,mbean.name.lastIndexOf("."))+".zip"
        var newPath = App.APP_DOWN_PATH+newName

        // startTime is handed to DownStatusListener along with the url and the file id. The
        // listener is set on the shared DownLoadManager instance right after the download starts.
        val startTime = System.currentTimeMillis()
        DownLoadManager.getInstance().startDown(newPath,url)

        DownLoadManager.getInstance().setOnDownStatusListen(DownStatusListener(startTime,this,mbean,fileId,url,v))
    }

    //通知 记录
    private fun createRecord1(key:String,mbean: FileInForBean){
        val packageName = AppUtils.getAppPackageName()
        // Registers the OCR task as a file record under the id returned by the upload, with a
        // fixed server address and record type; the outcome is only logged.
        val disposable = ApiManage.getApi().createFileRecord(key,
            mbean.name,
            "http://api.converter.example/",
            "wpsocr",
            mbean.size.toString(),
            App.getApp().appChannel,
            App.getApp().imei,
            MyUtils.getPhoneBrand(),
            packageName,
            AppUtils.getAppVersionName()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext {
                MyLogUtils.testLog("记录成功")
            }
            .doOnError {
                MyLogUtils.testLog("记录失败")
            }.subscribe({}, {})
        mCompositeDisposable!!.add(disposable)
    }

    //修改下载记录状态
    fun upDownRecord(statusid :String?,file_key: String?){
        // Sends the app token with the key and status to the download-record endpoint and only
        // logs the result. getDownFile calls it with "2" when fetching the download address fails.
        ApiManage.getApi().upDownFileRecord(App.getApp().token,file_key,statusid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { t ->
                return@onErrorReturn null
            } .doOnNext {
                MyLogUtils.testLog("成功？"+Gson().toJson(it))
            }
            .doOnError {
                MyLogUtils.testLog("失败?$it")
            }.subscribe({}, {})
    }
}
