/*
 * Handles the conversion-server address response for one file. When the code is 1 and data is
 * present, it passes the address to PiLiangActivity's OCR upload or regular upload, chosen by
 * bean.isOcrCheck. Any other response only shows the failure hint for the given view.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean
import com.example.yihe.zhuanzhuandashi.bean.ServiceAddressBean
import io.reactivex.functions.Consumer

//获取服务器地址后上传文件
class GetServiceNext(
    val bean: FileInForBean,
    val activity: PiLiangActivity,
    val pwd: String?,
    val v: View
) : Consumer<ServiceAddressBean> {

    override fun accept(it: ServiceAddressBean) {
        if (it.code == 1 && it.data != null) {
            if (bean.isOcrCheck) {
                activity.upFileOCR(it, bean, pwd, v)
            } else {
                activity.upFile(it, bean, pwd, v)
            }
        } else {
            // This branch only shows the hint. It neither cancels downDisposable nor posts a
            // record.
            activity.failHint(v, bean)
        }
    }
}
