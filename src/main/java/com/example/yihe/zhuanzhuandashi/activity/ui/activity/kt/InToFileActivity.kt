/*
 * Only inflates the file-import layout and supplies the plain BasePresent that BaseActivity
 * requires. No views are wired up in code.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import com.example.yihe.zhuanzhuandashi.R
import com.example.yihe.zhuanzhuandashi.base.BaseActivity
import com.example.yihe.zhuanzhuandashi.base.BasePresent

//文件导入
class InToFileActivity : BaseActivity<BasePresent>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_to_file)
    }

    override fun createPresenter(): BasePresent {
        return BasePresent()
    }
}
