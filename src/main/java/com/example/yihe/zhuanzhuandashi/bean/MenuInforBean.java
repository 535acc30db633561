/*
 * Mutable pair of a display name and a type string, both settable after construction.
 */
package com.example.yihe.zhuanzhuandashi.bean;

public class MenuInforBean {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
