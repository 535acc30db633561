/*
 * Read-only OCR upload response holding an int field s and a message string.
 */
package com.example.yihe.zhuanzhuandashi.bean;

public class UpFilesOCRBean {
    private int s;
    private String msg;

    public int getS() {
        return s;
    }

    public String getMsg() {
        return msg;
    }
}
