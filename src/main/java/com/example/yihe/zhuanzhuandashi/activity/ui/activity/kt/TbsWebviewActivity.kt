/*
 * Opens a local file in the TBS reader inside the content frame, with the intent's "title" shown
 * as the header. The file path goes into the bundle under "filePath" and the app's cache directory
 * under "tempPath". A non-zero return from openFileReader shows the hint with that code instead.
 * The "handleType" extra is only logged.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.tencent.tbs.reader.TbsFileInterfaceImpl

//文件预览（TBS文件阅读引擎）
class TbsWebviewActivity : BaseActivity<BasePresent>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tbs_webview)

        // A missing extra becomes the text "null", which is then passed to the reader as the path.
        val path = intent.getStringExtra("path").toString()
        val title = intent.getStringExtra("title").toString()
        val handleType = intent.getStringExtra("handleType")
        MyLogUtils.testLog("TbsWebview handleType:" + handleType)

        findViewById<TextView>(R.id.activity_tbs_webview_title).text = title

        val bundle = Bundle()
        bundle.putString("filePath", path)
        // cacheDir is the app-private cache directory, used as the reader's working space for
        // temporary files.
        bundle.putString("tempPath", cacheDir.absolutePath)
        val ret = TbsFileInterfaceImpl.getInstance().openFileReader(
            this, bundle, findViewById<FrameLayout>(R.id.activity_tbs_webview_content)
        )
        // Only a return of 0 counts as opened. Any other value is shown in the hint, for example
        // "(ret = -1)".
        if (ret != 0) {
            val hint = findViewById<TextView>(R.id.activity_tbs_webview_hint)
            hint.text = "文件阅读引擎未授权，无法打开文件 (ret = $ret)"
            hint.visibility = View.VISIBLE
        }
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
}
