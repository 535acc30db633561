/*
 * Mutable pair of a title string and an int image field, for items that show a caption next to a
 * picture.
 */
package com.example.yihe.zhuanzhuandashi.bean;

public class ImageTextBean {
    private String title;
    private int url;    //图片资源 id

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUrl() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }
}
