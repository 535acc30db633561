/*
 * Handles the download-address response for one converted file. If the code is 1 and the URL is
 * non-empty, it starts the download into App.APP_DOWN_PATH and registers a DownStatusListener.
 * Otherwise it reports record "2", cancels downDisposable and shows the failure hint.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.net.Uri
import android.view.View
import com.example.yihe.zhuanzhuandashi.App
import com.example.yihe.zhuanzhuandashi.bean.DownFileBean
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean
import com.example.yihe.zhuanzhuandashi.manager.DownLoadManager
import io.reactivex.functions.Consumer

//获取下载地址后下载文件
class GetDownFileNext(
    val bean: FileInForBean,
    val activity: PiLiangActivity,
    val v: View
) : Consumer<DownFileBean> {

    override fun accept(it: DownFileBean) {
        if (it.code == 1 && !it.data?.url.isNullOrEmpty()) {
            val url = it.data.url
            //保存名取下载地址最后一段（已解码）
            val path = App.APP_DOWN_PATH + Uri.parse(url).lastPathSegment
            DownLoadManager.getInstance().startDown(path, url)
            // DownLoadManager keeps only one listener. The result is posted to the main thread and
            // delivered to whichever listener is set at that moment, so a later download's
            // listener replaces this one.
            DownLoadManager.getInstance().setOnDownStatusListen(
                DownStatusListener(System.currentTimeMillis(), activity, bean, activity.fileKey, url, v)
            )
        } else {
            activity.upRecord("2", activity.fileKey)
            activity.cancelDisposable(activity.downDisposable)
            activity.failHint(v, bean)
        }
    }
}
