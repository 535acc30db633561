/*
 * Read-only upload response with a success flag, a message, and file_key and handle_type strings.
 * The snake_case getter names match those field names.
 */
package com.example.yihe.zhuanzhuandashi.bean;

/**
 * 上传文件返回
 */
public class UpFilesBean {
    private boolean success;
    private String msg;
    private String file_key;
    private String handle_type;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }

    public String getFile_key() {
        return file_key;
    }

    public String getHandle_type() {
        return handle_type;
    }
}
