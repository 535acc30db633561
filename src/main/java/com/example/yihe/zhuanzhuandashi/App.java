/*
 * Keeps process-wide state for the app. A static reference to the running Application is set in
 * onCreate and read through getApp. Static strings for IDs and storage paths default to empty and
 * are not assigned in this class. Each instance holds SDK handles, device and session strings, and
 * one shared OkHttpClient. Code that calls getApp before onCreate has run gets null.
 */
package com.example.yihe.zhuanzhuandashi;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import okhttp3.OkHttpClient;

public class App extends Application {
    private static App app;

    public static String wxId = "";
    public static String qqId = "";
    public static String onkeyId = "";
    public static String tbskey = "";

    public static String savepaht = "";
    public static String APP_DOWN_PATH = "";
    public static String APP_CACHE_PATH = "";
    public static String APK_DOWN_PATH = "";
    public static String APP_ZIP_PATH = "";
    public static String APP_IMAGE_CACHE_PATH = "";

    public static boolean isVideoOpen = false;
    // "1" 为会员
    public static String isVip = "0";
    public static int DrawableLeft = 0;

    private IWXAPI msgApi;
    private IWXAPI msgApi2;
    private Tencent mTencent;
    private String imei = "";
    private String appChannel = "";
    private String userId_2 = "";
    private String token = "";

    /**
     * One client for the whole process. DownLoadManager reaches it through App.getApp().client for
     * every download, so its connection pool and settings are shared by all of them.
     */
    public OkHttpClient client = new OkHttpClient();

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created. This means
        // BaseActivity.onCreate, which calls getApp, always finds this reference set.
        app = this;
        // utilcodex's own start-up provider comes with manifest merging, which this build has not
        Utils.init(this);
    }

    public IWXAPI getMsgApi() {
        return msgApi;
    }

    public void setMsgApi(IWXAPI msgApi) {
        this.msgApi = msgApi;
    }

    public IWXAPI getMsgApi2() {
        return msgApi2;
    }

    public void setMsgApi2(IWXAPI msgApi2) {
        this.msgApi2 = msgApi2;
    }

    public Tencent getmTencent() {
        return mTencent;
    }

    public void setmTencent(Tencent mTencent) {
        this.mTencent = mTencent;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getUserId_2() {
        return userId_2;
    }

    public void setUserId_2(String userId_2) {
        this.userId_2 = userId_2;
    }

    public String getToken() {
        return token;
    }
}
