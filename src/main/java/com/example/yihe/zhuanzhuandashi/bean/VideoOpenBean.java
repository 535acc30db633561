/*
 * Read-only response with a code and a list of entries, each holding an is_ad string.
 */
package com.example.yihe.zhuanzhuandashi.bean;

import java.util.List;

public class VideoOpenBean {
    private int code;
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String is_ad;

        public String getIs_ad() {
            return is_ad;
        }
    }
}
