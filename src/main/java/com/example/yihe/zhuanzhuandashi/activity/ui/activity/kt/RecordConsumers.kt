package com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yihe.zhuanzhuandashi.bean.BannerBean
import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils
import com.google.gson.Gson
import io.reactivex.functions.Consumer

//文件记录、错误日志接口的回调，只做日志

class CreateRecordNext : Consumer<BannerBean> {
    override fun accept(t: BannerBean) {
        MyLogUtils.testLog("createRecord:" + Gson().toJson(t))
    }
}

class CreateRecordError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MyLogUtils.testLog("createRecord失败:" + t)
    }
}

class CreateRecord3Next : Consumer<BannerBean> {
    override fun accept(t: BannerBean) {
        MyLogUtils.testLog("createRecord3:" + Gson().toJson(t))
    }
}

class CreateRecord3Error : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MyLogUtils.testLog("createRecord3失败:" + t)
    }
}

class UpRecordNext : Consumer<BannerBean> {
    override fun accept(t: BannerBean) {
        MyLogUtils.testLog("upRecord:" + Gson().toJson(t))
    }
}

class UpRecordError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MyLogUtils.testLog("upRecord失败:" + t)
    }
}

class UpLogNext : Consumer<BannerBean> {
    override fun accept(t: BannerBean) {
        MyLogUtils.testLog("upLog:" + Gson().toJson(t))
    }
}

class UpLogError : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        MyLogUtils.testLog("upLog失败:" + t)
    }
}
