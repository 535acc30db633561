/*
 * RecordConsumers log this object through Gson. Gson writes private fields too, so code, msg and
 * data all appear in the log.
 */
package com.example.yihe.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 轮播图；也是 actionlog / 记录 / 日志接口的返回
 */
public class BannerBean {
    private int code;
    private String msg;
    private List<Data> data;

    public static class Data {
        private String image;
        private String url;
    }
}
