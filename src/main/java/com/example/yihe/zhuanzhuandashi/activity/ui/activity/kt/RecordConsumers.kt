/*
 * RxJava consumers for record and log requests that only write to the test log. LogNext logs the
 * response serialized by Gson, and LogError logs the throwable, both tagged with a name. Each of
 * the eight concrete classes fixes one tag, so every request gets a named success and error pair.
 */
package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yihe.zhuanzhuandashi.bean.BannerBean
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.google.gson.Gson
import io.reactivex.functions.Consumer

//文件记录、错误日志接口的回调，只做日志

open class LogNext(private val name: String) : Consumer<BannerBean> {
    override fun accept(t: BannerBean) {
        MyLogUtils.testLog(name + ":" + Gson().toJson(t))
    }
}

open class LogError(private val name: String) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MyLogUtils.testLog(name + "失败:" + t)
    }
}

class CreateRecordNext : LogNext("createRecord")

class CreateRecordError : LogError("createRecord")

class CreateRecord3Next : LogNext("createRecord3")

class CreateRecord3Error : LogError("createRecord3")

class UpRecordNext : LogNext("upRecord")

class UpRecordError : LogError("upRecord")

class UpLogNext : LogNext("upLog")

class UpLogError : LogError("upLog")
