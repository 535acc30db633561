/*
 * Conversion-server address response. GetServiceNext requires code 1 and non-null data before
 * passing it on. data carries server, referer, appSecret and serverid strings.
 */
package com.example.yihe.zhuanzhuandashi.bean;

/**
 * 转换服务地址
 */
public class ServiceAddressBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String server;
        private String referer;
        private String appSecret;
        private String serverid;

        public String getServer() {
            return server;
        }

        public String getReferer() {
            return referer;
        }

        public String getAppSecret() {
            return appSecret;
        }

        public String getServerid() {
            return serverid;
        }
    }
}
