/*
 * Shows either the membership service agreement or the privacy policy. The intent's "name" extra
 * becomes the title and also selects which string resource fills the content view.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.widget.TextView
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent

//会员服务协议 / 隐私政策
class LookTextActivity : BaseActivity<BasePresent>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_text)

        val name = intent.getStringExtra("name").toString()
        findViewById<TextView>(R.id.activity_look_text_title).text = name
        // Only an exact match on "隐私政策" shows privacy_text. Any other name shows service_text,
        // including a missing extra, which becomes "null".
        if (name == "隐私政策") {
            findViewById<TextView>(R.id.activity_look_text_content).text = getString(R.string.privacy_text)
        } else {
            findViewById<TextView>(R.id.activity_look_text_content).text = getString(R.string.service_text)
        }
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
}
