/*
 * Download-address response. GetDownFileNext goes on only when code is 1 and data.url is
 * non-empty.
 */
package com.example.yihe.zhuanzhuandashi.bean;

/**
 * 下载地址
 */
public class DownFileBean {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
