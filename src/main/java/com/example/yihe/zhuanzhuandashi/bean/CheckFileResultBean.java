/*
 * Read-only poll result made of a success flag and a list of entries, each carrying a state
 * string.
 */
package com.example.yihe.zhuanzhuandashi.bean;

import java.util.List;

/**
 * 轮询转换结果
 */
public class CheckFileResultBean {
    private boolean success;
    private List<Data> data;

    public boolean isSuccess() {
        return success;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String state;

        public String getState() {
            return state;
        }
    }
}
