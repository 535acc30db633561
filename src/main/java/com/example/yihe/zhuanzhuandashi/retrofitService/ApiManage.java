/*
 * Builds and caches two Retrofit ApiService instances over the app's shared OkHttpClient: getApi
 * returns the normal one, and getApi2 returns one whose read and write timeouts are raised to 60
 * seconds. Both are rebuilt together whenever BASE_URL or the client differs from the values
 * cached at the last build.
 */
package com.example.yihe.zhuanzhuandashi.retrofitService;

import com.example.yihe.zhuanzhuandashi.App;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiManage {
    // 接口地址，运行或测试时可改
    public static String BASE_URL = "http://api.converter.example/";

    private static ApiService api;
    private static ApiService api2;
    /**
     * apiUrl and apiClient record the address and client the cached pair was built with, for the
     * change check in getApi.
     */
    private static String apiUrl;
    private static OkHttpClient apiClient;

    // 地址或 client 变了就重建
    public static synchronized ApiService getApi() {
        OkHttpClient client = App.getApp().client;
        if (api == null || !BASE_URL.equals(apiUrl) || client != apiClient) {
            api = create(client);
            //上传用，超时更长
            api2 = create(client.newBuilder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build());
            apiUrl = BASE_URL;
            apiClient = client;
        }
        return api;
    }

    public static synchronized ApiService getApi2() {
        // Goes through getApi so that api2 is built or rebuilt under the same checks before it is
        // returned.
        getApi();
        return api2;
    }

    private static ApiService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
