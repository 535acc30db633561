/*
 * Text watcher that sets the given clear button's visibility after each edit. Only
 * afterTextChanged does any work.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.text.Editable
import android.text.TextWatcher
import android.view.View

//密码输入框：有内容时才显示清除按钮
class PwdTextWatcher(val close: View) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrEmpty()) {
            // GONE rather than INVISIBLE, so the button gives up its layout space while the field
            // is empty.
            close.visibility = View.GONE
        } else {
            close.visibility = View.VISIBLE
        }
    }
}
