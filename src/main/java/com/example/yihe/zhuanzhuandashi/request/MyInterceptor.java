/*
 * OkHttp interceptor that logs each request's method and URL before sending it and the status code
 * after. The response is returned unchanged.
 */
package com.example.yihe.zhuanzhuandashi.request;

import com.example.yihe.zhuanzhuandashi.utils.MyLogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        MyLogUtils.d("MyInterceptor", request.method() + " " + request.url());
        // If proceed throws an IOException, the second log line is skipped and the exception
        // reaches the caller.
        Response response = chain.proceed(request);
        MyLogUtils.d("MyInterceptor", "code " + response.code() + " " + request.url());
        return response;
    }
}
