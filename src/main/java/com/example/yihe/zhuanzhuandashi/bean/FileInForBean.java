/*
 * Mutable state for one file row. The adapters and the async upload, download and record callbacks
 * all read and write the same instance, so a change made in a callback shows after
 * notifyItemChanged. FileLibraryFragment uses path for its existence check and for preview, time
 * for newest-first sorting and display, and size for the shown file size.
 */
package com.example.yihe.zhuanzhuandashi.bean;

/**
 * 文件信息；status: 0 等待 1 上传 3 转换 4 下载 5 检测 2 成功 -1 失败
 */
public class FileInForBean {
    private String path;
    private String name;
    private long time;
    private long size;
    private String pwd;
    private int status;
    /**
     * DownStatusListener sets this to 360 when a download succeeds.
     */
    private int progress;
    /**
     * Row position used for notifyItemChanged in DownStatusListener. It must follow the adapter
     * index.
     */
    private int mindex;
    private String key;
    private String filekey;
    private String downUrl;
    /**
     * Local path of the downloaded result, set on success.
     */
    private String newFilePath;
    /**
     * GetServiceNext reads this to choose upFileOCR over upFile. Kotlin sees it as bean.isOcrCheck
     * through the is-prefixed getter.
     */
    private boolean isOcrCheck;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getMindex() {
        return mindex;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public boolean isOcrCheck() {
        return isOcrCheck;
    }

    public void setOcrCheck(boolean ocrCheck) {
        isOcrCheck = ocrCheck;
    }
}
