/*
 * Launch screen that holds startup behind a one-time privacy agreement, then sets up SDKs and
 * global settings and sends the user to a file preview, a splash ad or the main screen. onCreate
 * reads the stored agreement flag. If it is set, onCreate calls gotoPanDuan at once; otherwise the
 * privacy dialog's agree button reaches it through initTbs. gotoPanDuan fills shared statics in
 * App and AdUtils, initialises analytics, sharing, document-engine, network and crash components,
 * then hands off to gotoMainPanduan. That method picks the route from the launching intent and the
 * VIP preference. The ad route runs getAdOpen, initAdSdk, then getGDTAd, and its failure branches
 * end in gotoMain, which, like gotoYulan, finishes this activity.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.TransformationMethod
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SDCardUtils
import com.blankj.utilcode.util.SPUtils
import com.example.yihe.zhuanzhuandashi.App
import com.example.yihe.zhuanzhuandashi.BuildConfig
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yihe.zhuanzhuandashi.bean.BannerBean
import com.example.yihe.zhuanzhuandashi.bean.VideoOpenBean
import com.example.yihe.zhuanzhuandashi.manager.ActivityCollector
import com.example.yihe.zhuanzhuandashi.manager.AdUtils
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager
import com.example.yihe.zhuanzhuandashi.request.MyInterceptor
import com.example.yihe.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yihe.zhuanzhuandashi.utils.CrashHandler
import com.example.yihe.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.example.yihe.zhuanzhuandashi.utils.MyToastUtils
import com.example.yihe.zhuanzhuandashi.utils.MyUtils
import com.example.yihe.zhuanzhuandashi.widget.RecordClickSpan
import com.google.gson.Gson
import com.itextpdf.text.pdf.PdfReader
import com.liulishuo.filedownloader.FileDownloader
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import com.tencent.tbs.reader.TbsFileInterfaceImpl
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class StartPageActivity : AppCompatActivity() {
    var subscribe: Disposable? = null
    /**
     * Preferences store used for the agreement flag, the cached IMEI, the VIP flag and the
     * once-only log markers.
     */
    var spUtils = SPUtils.getInstance()
    var dlg: AlertDialog? = null
    var hint2Dlg:AlertDialog? = null
    /**
     * Created on first use by showYinSiDialog and reused after that; showHint2Dialog's exit button
     * also dismisses it.
     */
    var yinsiDialog: AlertDialog? = null

    var isSelectEye = false
    /**
     * When true, gotoPanDuan returns before doing anything; the skip button resets it to false
     * first.
     */
    var isCheckUrl =false

    var images: List<String> = ArrayList()

    var inforList: List<BannerBean.Data> = ArrayList()

    var time = 4
    /**
     * Read together with adType only in onResume, which re-runs the routing when adType is "2" and
     * canJump is false.
     */
    var canJump = true

    var adType = "1"

    val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
            }
        }
    }


    /**
     * Runs the fullscreen setup before setContentView, because window features must be requested
     * before content is added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_start_page)
        val imageView = findViewById<ImageView>(R.id.activity_start_page_image)
        // The launch image comes from a build-config drawable, so each build flavour can show its
        // own picture.
        imageView.setImageDrawable(ActivityCompat.getDrawable(this, BuildConfig.LAUNCH))

        val isAgree = spUtils.getBoolean("isXieYi", false)
        // The flag is written only by initTbs, so the privacy dialog appears until the user has
        // agreed once.
        if (isAgree) {
            gotoPanDuan()
        } else {
            showYinSiDialog()
        }
        findViewById<TextView>(R.id.activity_start_page_in).setOnClickListener {

            // Acts only while the label reads the skip text, so taps on any other label do
            // nothing.
            if (findViewById<TextView>(R.id.activity_start_page_in).text == "跳过") {
                MobclickAgent.onEvent(this, "skip_page")
                isCheckUrl =false
                gotoPanDuan()
            }
        }

        // This runs after the agreement branch above has already started, and that branch may have
        // started the next activity by this point.
        ActivityCollector.finishAll()
    }

    /**
     * Main startup initialisation, reached from onCreate, initTbs or the skip button. It ends by
     * calling gotoMainPanduan, so any static set here is ready before routing reads it.
     */
    fun gotoPanDuan() {
        if (isCheckUrl) {
            return
        }
        checkVideoOpen()

        val packageManager = this.packageManager
        val packageName = this.packageName
        // This is the app's own package name. It is used below to build the FileProvider authority
        // for the QQ SDK.
        val path = packageManager.getPackageInfo(packageName, 0).packageName
        MyLogUtils.testLog("包名====$path.fileprovider")

        // Each ID is looked up by key through MyUtils.getAdId and stored in a static, where the ad
        // and share code read it later.
        AdUtils.KAI_PING_ID = MyUtils.getAdId("KAI_PING_ID")

        AdUtils.BANNER_ID = MyUtils.getAdId("BANNER_ID")

        AdUtils.BANNER_ID2 = MyUtils.getAdId("BANNER_TWO")

        AdUtils.CHA_PING_ID = MyUtils.getAdId("CHA_PING_ID")

        AdUtils.JI_LI_ID = MyUtils.getAdId("JI_LI_ID")

        AdUtils.XINXI_LIU = MyUtils.getAdId("XINXI_LIU")

        App.wxId = MyUtils.getAdId("WX_ID")

        App.qqId = MyUtils.getAdId("QQ_ID")

        App.onkeyId = MyUtils.getAdId("ONKEY_ID")
        MyLogUtils.testLog("onkeyId:" + App.onkeyId)

        AdUtils.initAdSdk(App.getApp().applicationContext, null);

        // preInit runs before init, as the analytics SDK requires; the empty strings are passed as
        // the key and channel arguments.
        UMConfigure.preInit(this, "", "")
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(true)


        FileDownloader.setup(this)

        //微信开放平台
        App.getApp().setMsgApi(WXAPIFactory.createWXAPI(this, null))
        App.getApp().setMsgApi2(WXAPIFactory.createWXAPI(this, null))
        MyLogUtils.testLog("wxid==" + App.wxId)


        // Both WeChat API objects are registered with the same App.wxId, which was loaded a few
        // lines above.
        App.getApp().msgApi.registerApp(App.wxId)
        App.getApp().msgApi2.registerApp(App.wxId)

        // The QQ instance is created only when the QQ client is installed, so App's Tencent field
        // stays unset on other devices.
        if (MyUtils.isQQClientAvailable(this)) {
            App.getApp().setmTencent(
                Tencent.createInstance(
                    App.qqId,
                    getApplicationContext(),
                    path + ".fileprovider"
                )
            )
        }

        TbsFileInterfaceImpl.setLicenseKey(App.tbskey)

        // If initEngine returns a non-zero code, the failure is only logged and startup carries
        // on.
        if (!TbsFileInterfaceImpl.isEngineLoaded()) {
            val ret = TbsFileInterfaceImpl.initEngine(App.getApp().applicationContext)
            if (ret != 0) {
                MyLogUtils.testLog("initEngine失败, 不要调用其他接口，ret = $ret")
            }
        }

        // Shared client with MyInterceptor and 20-second connect, write and read timeouts.
        App.getApp().client = OkHttpClient.Builder()
            .addInterceptor(MyInterceptor())
            .connectTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build()

        CrashHandler.getInstance().init(this)

        SmartRefreshLayout.setDefaultRefreshInitializer { context, layout ->
            layout.getLayout().setTag("close egg")
        }
        MyUtils.getQuDao()

        // Global RxJava error sink: errors that reach a subscribe() with no error consumer, such
        // as the getAdOpen chain, are logged here instead of being rethrown.
        RxJavaPlugins.setErrorHandler {
            MyLogUtils.testLog("请求异常：" + it)
        }

        // Tries the cached value first, then getIMEI, then getIMEI2. Whatever comes out, even an
        // empty string, is stored and handed to App.
        var imei = spUtils.getString("imei")
        if (imei.isEmpty()) {
            imei = MyUtils.getIMEI()

            if (imei.isEmpty()) {
                imei = MyUtils.getIMEI2()
            }

            spUtils.put("imei", imei)
            App.getApp().setImei(imei)

        } else {
            App.getApp().setImei(spUtils.getString("imei"))
        }


        gotoMainPanduan()
    }


    override fun onResume() {
        super.onResume()
        // Re-runs routing on return from another screen, but only in the adType "2" mode while a
        // jump is pending.
        if (adType == "2" && !canJump) {
            gotoMainPanduan()
        }
    }


    /**
     * Sets up storage paths, then picks the route. A VIEW intent opens the file preview at once,
     * and a SEND intent opens it after a delay. Otherwise a non-VIP user goes through the
     * splash-ad flow, and a VIP user goes straight to the main screen.
     */
    fun gotoMainPanduan() {
        App.savepaht = MyUtils.getAdId("SAVE_PATH")

        MyLogUtils.testLog( "App.savepaht:" + App.savepaht);

        // All five paths first point under the SD card root. The block below then replaces four of
        // them with paths under MyUtils.getCachePath, so only APP_IMAGE_CACHE_PATH keeps the SD
        // card location.
        App.APP_DOWN_PATH =
            SDCardUtils.getSDCardPathByEnvironment() + "/" + App.savepaht + "/down/"

        App.APP_CACHE_PATH =
            SDCardUtils.getSDCardPathByEnvironment() + "/" + App.savepaht + "/downcache/"

        App.APK_DOWN_PATH =
            SDCardUtils.getSDCardPathByEnvironment() + "/" + App.savepaht + "/apk/"
        App.APP_ZIP_PATH =
            SDCardUtils.getSDCardPathByEnvironment() + "/" + App.savepaht + "/down/zip/"
        App.APP_IMAGE_CACHE_PATH =
            SDCardUtils.getSDCardPathByEnvironment() + "/" + App.savepaht + "/imagecache/"


        App.APP_DOWN_PATH = MyUtils.getCachePath("") + "/" + App.savepaht + "/down/"

        App.APP_CACHE_PATH = MyUtils.getCachePath("") + "/" + App.savepaht + "/downcache/"

        App.APK_DOWN_PATH = MyUtils.getCachePath("") + "/" + App.savepaht + "/apk/"
        App.APP_ZIP_PATH = MyUtils.getCachePath("") + "/" + App.savepaht + "/down/zip/"
        if (Intent.ACTION_VIEW == intent.action) {
            //文件管理器打开
            val dataString = intent.dataString
            val realPathFromURI: String
            // Each API level has its own resolver for turning the content URI into a file path: Q
            // and later, N up to Q, and earlier.
            realPathFromURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MyUtils.uriToFileApiQ(this, Uri.parse(dataString));//解析Q版本以上
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyUtils.getFilePathFromURI(this, Uri.parse(dataString));//解析N版本
            } else {
                MyUtils.getRealPathFromURI(this, Uri.parse(dataString));//解析小于N版本
            }
            // The extension is upper-cased before the lookup. For example, "report.pdf" is checked
            // as "PDF".
            val fileType = MyUtils.getFileType(realPathFromURI).toUpperCase()

            // Unsupported types show a toast and close the activity without opening the main
            // screen.
            if (!FilesImageManager.getInstance().isSupportType(fileType)) {
                MyToastUtils.showToastCenter("不支持该类型")
                finish()
                return
            }
            gotoYulan(realPathFromURI, "");

        } else if (Intent.ACTION_SEND == intent.action) {
            //其他app分享
            val uri = intent.getParcelableExtra<Uri?>(Intent.EXTRA_STREAM)

            val realPathFromURI: String
            realPathFromURI = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MyUtils.uriToFileApiQ(this, uri);//解析Q版本以上
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                MyUtils.getFilePathFromURI(this, uri);//解析N版本
            } else {
                MyUtils.getRealPathFromURI(this, uri);//解析小于N版本
            }

            val fileType = MyUtils.getFileType(realPathFromURI).toUpperCase()
            if (!FilesImageManager.getInstance().isSupportType(fileType)) {
                MyToastUtils.showToastCenter("不支持该类型")
                finish()
                return
            }

            // A Handler created here uses the main looper, so the preview opens on the UI thread
            // one second later.
            val handler = Handler()
            handler.postDelayed(Runnable {
                gotoYulan(realPathFromURI, "");

            }, 1000)
        } else if (spUtils.getString("isVip") != "1") {
          getAdOpen()
        } else {
            gotoMain(false, "", "", 12)
        }
    }

    /**
     * Asynchronous call keyed by the app channel; it runs alongside the rest of gotoPanDuan and
     * does not block it.
     */
    fun checkVideoOpen() {
        val packageName = App.getApp().appChannel
        ApiManage.getApi().checkVideoOpen(packageName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                // A failed request becomes an empty bean, which fails the check below, so
                // App.isVideoOpen keeps its current value.
                VideoOpenBean()
            }.doOnNext {
                if (it != null && it.code == 1 && it.data != null && it.data.size > 0) {
                    // Only the first data item is read; an is_ad of "1" turns video on, and any
                    // other value turns it off.
                    App.isVideoOpen = it.data[0].is_ad == "1"
                }
            }.doOnError {
            }
            .subscribe()
    }

    /**
     * Sends an action-log entry and ignores the result; errors become an empty BannerBean, so
     * nothing reaches the global error handler.
     */
    fun upLog(type: String) {
        val packageName = App.getApp().appChannel
        ApiManage.getApi().actionlog(packageName, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { BannerBean() }
            .doOnNext {
            }.doOnError {}
            .subscribe()

    }


    /**
     * Image loader for the banner widget: displayImage passes the path to ImageLoadUtils along
     * with the startpage6 drawable, and each slide is a plain ImageView.
     */
    private inner class GlideImageLoader : ImageLoader() {
        override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
            ImageLoadUtils.loadImage(path, imageView!!, R.drawable.startpage6)
        }

        override fun createImageView(context: Context?): ImageView {
            return ImageView(context)
        }
    }


    /**
     * Opens MainActivity and finishes this screen. The type number appears only in the log, where
     * it tells which branch ended here; for example, 6 is a failed ad-config request and 9 is no
     * ad to show.
     */
    fun gotoMain(isFenXiang: Boolean, path: String, password: String, type: Int?) {
        MyLogUtils.testLog( "gotoMaintype:" + type)

        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("isFenXiang", isFenXiang)

        intent.putExtra("path", path)
        intent.putExtra("password", password)

        startActivity(intent)
        finish()
    }



    /**
     * Opens the document preview with a "startpageyulan" handle type so the target screen can tell
     * it was launched from here, then finishes this activity.
     */
    fun gotoYulan(path: String, password: String) {
        val intent = Intent(this, TbsWebviewActivity::class.java)
        intent.putExtra("path", path)
        intent.putExtra("password", password)
        intent.putExtra("title", "预览")
        intent.putExtra("handleType", "startpageyulan")
        startActivity(intent)
        finish()
    }

    /**
     * Agree handler: dismisses the dialog, which also fires its once-only log, saves the agreement
     * and starts initialisation.
     */
    fun initTbs() {
        yinsiDialog?.dismiss()
        spUtils.put("isXieYi", true)
        gotoPanDuan()
    }

    /**
     * Building the reader is the whole check: iText throws if the file can't be opened with this
     * password. A null pwd passes no password at all.
     */
    @Throws(IOException::class)
    private fun checkPdfPassword(path: String, pwd: String?) {
        PdfReader.debugmode
        PdfReader(path, pwd?.toByteArray())
    }


    /**
     * Decodes resId into the bitmap and bitmapDrawable fields below and applies the given
     * transformation method to edit.
     */
    private fun creatViewImage(
        resId: Int,
        method: TransformationMethod?,
        edit: EditText
    ) {
        bitmap = BitmapFactory.decodeResource(resources, resId)
        bitmapDrawable = BitmapDrawable(resources, bitmap)
        edit.transformationMethod = method
    }

    var bitmap: Bitmap? = null
    var bitmapDrawable: BitmapDrawable? = null


    /**
     * Builds the full-screen, non-cancelable privacy dialog, so the user must tap agree or
     * disagree to move on.
     */
    private fun showYinSiDialog() {
        if (yinsiDialog == null) {
            yinsiDialog = AlertDialog.Builder(this).create()
        }
        // show() must come before window.setContentView; otherwise the AlertDialog installs its
        // own layout when created and replaces this one.
        yinsiDialog?.show()
        yinsiDialog?.setCanceledOnTouchOutside(false)
        yinsiDialog?.setCancelable(false)
        val window = yinsiDialog?.window
        window?.setContentView(R.layout.dialog_yinsi_zhengce)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.height = ViewGroup.LayoutParams.MATCH_PARENT
        attributes?.horizontalMargin = 0f
        window?.attributes = attributes
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        // Lays the content under a transparent status bar; the placeholder view below is then
        // sized to the status-bar height to keep content clear of it.
        window?.decorView?.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = resources.getColor(R.color.transparency)
        val tvContent = window?.findViewById<TextView>(R.id.dialog_yinsi_selecttext)
        val ok = window?.findViewById<TextView>(R.id.dialog_yinsi_ok)
        val noOk = window?.findViewById<TextView>(R.id.dialog_yinsi_nook)
        val statusView = window?.findViewById<View>(R.id.dialog_layout_status_height)
        val logoView: ImageView? =
            window?.findViewById<ImageView>(R.id.dialog_yinsi_zhengce_logo)
        val bgLayout: RelativeLayout? = window?.findViewById(
            R.id.dialog_yinsi_zhengce_bg
        )
        bgLayout?.setBackground(ActivityCompat.getDrawable(this, BuildConfig.LAUNCH))
        logoView!!.setImageDrawable(ActivityCompat.getDrawable(this, BuildConfig.LOGO2))

        statusView?.layoutParams?.height = MyUtils.getStatusBarHeight(this)

        val serviceStr = SpannableString("《服务条款》")
        val yinsiStr = SpannableString("《隐私政策》")

        val serviceSpan = object : RecordClickSpan() {
            override fun onClick(view: View) {
                val intent = Intent(this@StartPageActivity, LookTextActivity::class.java)
                intent.putExtra("name", "会员服务协议")
                startActivity(intent)
            }
        }
        val yinsiSpan = object : RecordClickSpan() {
            override fun onClick(view: View) {
                val intent = Intent(this@StartPageActivity, LookTextActivity::class.java)
                intent.putExtra("name", "隐私政策")
                startActivity(intent)
            }
        }

        // Both titles are six characters long, brackets included, so the span 0 to 6 makes each
        // whole title clickable.
        serviceStr.setSpan(serviceSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        yinsiStr.setSpan(yinsiSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tvContent?.append("在您使用本软件前，请您认真阅读并了解相应的隐私服务协议，以了解我们的服务内容和您的相关个人信息的处理规则。我们将严格的按照隐私服务协议为您提供服务，保护您的个人信息。为了保证您可以正常使用本软件的各项基本工具，我们将根据您使用的不同功能，可能会分别向您申请所需权限。\n\n请您在使用${resources.getString(R.string.title_name)}前仔细阅读并同意")
        tvContent?.append(serviceStr)
        tvContent?.append("及")
        tvContent?.append(yinsiStr)
        tvContent?.append("）")
        // Without LinkMovementMethod the TextView would not send taps to the spans.
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        ok?.setOnClickListener { initTbs() }

        if (App.getApp().appChannel == "华为应用市场" || AdUtils.isNoVideo()) {
            // Sets a persistent flag once for one named channel, or when AdUtils.isNoVideo() is
            // true; later launches leave it as it is.
            if(!spUtils.getBoolean("isAddCiShu",false)){
                spUtils.put("isAddCiShu",true)
            }

        }

        // This listener fires on any dismiss, from agree or from exit in the hint dialog; the
        // stored flag limits the log to once per install.
        yinsiDialog?.setOnDismissListener {
            if (!spUtils.getBoolean("isAdUp", false)) {
                spUtils.put("isAdUp", true)
                upLog("广告页")
            }
        }

        noOk?.setOnClickListener {
            showHint2Dialog("1")
        }
        // Logs the privacy-page view only the first time the dialog is shown on this install.
        if(!spUtils.getBoolean("isYinSiUp", false)){
            spUtils.put("isYinSiUp",true)
            upLog("隐私政策页")
        }


    }

    /**
     * Confirmation shown after disagreeing. Type "2" swaps in the exit wording, while type "1"
     * keeps the layout's own text. Exit closes both dialogs and the activity, and cancel closes
     * only this dialog, leaving the privacy dialog open.
     */
    private fun showHint2Dialog(type: String) {
        if (hint2Dlg == null) {
            hint2Dlg = AlertDialog.Builder(this).create()
        }
        hint2Dlg?.show()
        hint2Dlg?.setCanceledOnTouchOutside(true)
        hint2Dlg?.setCancelable(true)
        val window = hint2Dlg?.window
        window?.setContentView(R.layout.dialog_hint2)
        window?.setBackgroundDrawableResource(R.color.transparency)
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        )
        val ok = window?.findViewById<TextView>(R.id.dialog_hint2_ok)
        val cancel = window?.findViewById<TextView>(R.id.dialog_hint2_cancel)
        val text = window?.findViewById<TextView>(R.id.dialog_hint2_text)

        if (type == "2") {
            text?.text = "拒绝授权将不能正常使用本软件"
            ok?.text = "直接退出"
        }
        ok?.setOnClickListener {
            yinsiDialog?.dismiss()
            hint2Dlg?.dismiss()
            finish()
        }

        cancel?.setOnClickListener { hint2Dlg?.dismiss() }
    }


    /**
     * Stops the banner, clears the half-size splash container and disposes the subscribe field if
     * it holds a live subscription, all before the base class tears down.
     */
    override fun onDestroy() {
        findViewById<Banner>(R.id.activity_start_page_banner).stopAutoPlay()
        findViewById<RelativeLayout>(R.id.splash_container_half_size).removeAllViews()
        if (subscribe != null) {
            if (!subscribe!!.isDisposed()) {
                subscribe!!.dispose();
            }
        }
        super.onDestroy()
    }


    /**
     * Fetches the ad configuration and goes to the main screen unless the "android-startup-1"
     * entry has status "normal". Type codes: 2 for a non-normal status, 3 for no such entry, 4 for
     * empty or null data, 5 for a non-1 code, 6 for a request error.
     */
    fun getAdOpen() {
        MyLogUtils.testLog( "mApp.appChannel:" + App.getApp().getAppChannel()+"--AppUtils.getAppPackageName():"+AppUtils.getAppPackageName())
        ApiManage.getApi().getAdOpen("android", App.getApp().appChannel, AppUtils.getAppPackageName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                MyLogUtils.testLog( "adShowBean:" + Gson().toJson(it))
                if (it.code == 1) {
                    if (it.data != null) {

                        if (it.data.size > 0) {
                            // Every entry with this name is acted on; a normal entry records a
                            // per-package flag and then starts the ad SDK.
                            if (it.data?.any { it.name == "android-startup-1" } == true) {
                                it.data?.forEach { bean ->
                                    if (bean.name == "android-startup-1") {
                                        if (bean.status == "normal"){
                                            spUtils.put(
                                                AppUtils.getAppPackageName() + "android-startup-1",true
                                            )
                                            initAdSdk()
                                        }else{
                                            gotoMain(false, "", "", 2)
                                        }

                                    }
                                }
                            }else{
                                gotoMain(false, "", "", 3)
                            }

                        }else{
                            gotoMain(false, "", "", 4)
                        }
                    }else{
                        gotoMain(false, "", "", 4)
                    }

                }else{
                    gotoMain(false, "", "", 5)
                }
            }
            .doOnError {
                gotoMain(false, "", "", 6)
            }.subscribe()
    }

    /**
     * Loading a splash ad must wait until the SDK reports it has started; if start fails, the user
     * goes to the main screen with code 7.
     */
    fun initAdSdk() {
        AdUtils.initAdSdk(this, object : GDTAdSdk.OnStartListener {
            override fun onStartSuccess() {
                MyLogUtils.testLog("onStartSuccess")
                getGDTAd()
            }

            override fun onStartFailed(e: java.lang.Exception?) {
                MyLogUtils.testLog("onStartFailed")
                gotoMain(false, "", "", 7)
            }
        })
    }

    /**
     * Held in a field because onADLoaded shows the ad through this reference, so it must be set
     * before fetchAdOnly is called.
     */
    var splashAD: SplashAD? = null
    fun getGDTAd() {
        val splashListener = object : SplashADListener {
            override fun onADDismissed() {
                gotoMain(false, "", "", 8)
                MyLogUtils.testLog( "onADDismissed")
            }

            override fun onNoAD(error: AdError?) {
                gotoMain(false, "", "", 9)
                MyLogUtils.testLog( "onNoAD:" + Gson().toJson(error))

            }

            override fun onADPresent() {
                MyLogUtils.testLog( "onADPresent")
            }

            override fun onADClicked() {
                MyLogUtils.testLog( "onADClicked")
            }

            override fun onADTick(millisUntilFinished: Long) {
                MyLogUtils.testLog( "onADTick")

            }

            override fun onADExposure() {
                MyLogUtils.testLog( "onADExposure")
            }

            // The ad is only fetched at first and is shown here, into splash_container1, after the
            // static ad area is hidden. If that container isn't in the layout, the user goes to
            // the main screen with code 11.
            override fun onADLoaded(expireTimestamp: Long) {
                MyLogUtils.testLog( "onADLoaded1")
                if (findViewById<FrameLayout>(R.id.splash_container1) != null) {
                    MyLogUtils.testLog( "onADLoaded2")
                    findViewById<LinearLayout>(R.id.activity_start_page_ad).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.splash_container1).removeAllViews()
                    splashAD?.showAd(findViewById<FrameLayout>(R.id.splash_container1))
                } else {
                    MyLogUtils.testLog("onSplashRenderSuccess3:" )

                    gotoMain(false, "", "", 11)
                }
            }

        }


        splashAD = SplashAD(this, AdUtils.KAI_PING_ID, splashListener)


        // Fetches without showing; showing happens in onADLoaded, and onADDismissed or onNoAD then
        // lead on to the main screen.
        splashAD?.fetchAdOnly()

    }



    // Back is ignored on the start page
    override fun onBackPressed() {

    }
}
