/*
 * Read-only model of the ad-switch response. It holds a numeric code and a list of entries, each
 * with a name string and a status string.
 */
package com.example.yihe.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 广告开关
 */
public class AdShowBean {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String status;

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }
    }
}
