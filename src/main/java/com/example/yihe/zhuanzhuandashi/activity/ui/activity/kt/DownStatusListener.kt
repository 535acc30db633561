/*
 * Handles the result of one file download started for a PiLiangActivity row. Both branches first
 * cancel the activity's downDisposable. On success it marks the bean finished, stores the saved
 * path and URL, refreshes that row, reports record "3", saves the file entry and calls
 * getGoToFile. On failure it reports "2" and shows the failure hint for the row's view.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean
import com.example.yihe.zhuanzhuandashi.manager.DownLoadManager
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.example.yihe.zhuanzhuandashi.utils.MyUtils
import java.io.File

//下载结果
class DownStatusListener(
    val startTime: Long,
    val activity: PiLiangActivity,
    val bean: FileInForBean,
    val key: String?,
    val url: String,
    val v: View
) : DownLoadManager.OnDownStatusListen {

    override fun onDownSuccess(path: String) {
        activity.cancelDisposable(activity.downDisposable)
        MyLogUtils.testLog("下载成功:" + path + " 用时:" + (System.currentTimeMillis() - startTime) + "ms")
        bean.progress = 360
        // Status 2 is the success value in FileInForBean's status table. Progress is also forced
        // to 360 above.
        bean.status = 2
        bean.newFilePath = path
        bean.downUrl = url
        // mindex serves as the adapter position here, so it must match the row's current index or
        // a different row is redrawn.
        activity.mAdapter?.notifyItemChanged(bean.mindex)

        activity.isStart = false
        activity.upRecord("3", key)
        MyUtils.saveData(path, System.currentTimeMillis(), File(path).name)
        activity.getGoToFile()
    }

    override fun onDownFail(error: String?) {
        activity.cancelDisposable(activity.downDisposable)
        activity.upDownRecord("2", key)
        MyLogUtils.testLog("下载失败:" + error)
        activity.failHint(v, bean)
    }
}
