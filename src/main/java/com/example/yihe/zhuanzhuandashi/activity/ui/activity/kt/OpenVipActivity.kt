/*
 * Inflates the membership layout and writes the incoming "handleType" extra to the test log.
 * Nothing else runs on this screen.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils

//开通会员（此处不购买也不设置会员）
class OpenVipActivity : BaseActivity<BasePresent>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_vip)

        // The extra is read as a nullable String. When it is absent, the log line prints "null".
        val handleType = intent.getStringExtra("handleType")
        MyLogUtils.testLog("OpenVip handleType:" + handleType)
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
}
