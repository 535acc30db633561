/*
 * Singleton downloader. Each startDown call creates a new thread that fetches the URL, streams the
 * body to the given path and posts exactly one result to the main looper. A non-successful HTTP
 * status, a failed write and an IOException all arrive at onDownFail with a text message. One
 * listener field serves every download, so the listener set most recently receives each result
 * that is still pending.
 */
package com.example.yihe.zhuanzhuandashi.manager;

import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.FileIOUtils;
import com.example.yihe.zhuanzhuandashi.App;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 用 App 的 OkHttpClient 在子线程下载，结果回到主线程
 */
public class DownLoadManager {
    private static final DownLoadManager INSTANCE = new DownLoadManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDownStatusListen onDownStatusListen;

    private DownLoadManager() {
    }

    public static DownLoadManager getInstance() {
        return INSTANCE;
    }

    public void startDown(final String path, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Request request = new Request.Builder().url(url).build();
                // Try-with-resources closes the response and its body on every path, including a
                // failed write. A 404 reaches the listener as "HTTP 404".
                try (Response response = App.getApp().client.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        postResult(null, "HTTP " + response.code());
                    } else if (FileIOUtils.writeFileFromIS(path, response.body().byteStream())) {
                        postResult(path, null);
                    } else {
                        postResult(null, "写入文件失败");
                    }
                } catch (IOException e) {
                    postResult(null, e.toString());
                }
            }
        }).start();
    }

    // The listener is read on the main thread, after the caller has set it.
    private void postResult(final String path, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Every failure path passes a non-null error, so null here means success. A
                // listener must be set before the result is delivered, because a null field would
                // throw at this point on the main thread.
                if (error == null) {
                    onDownStatusListen.onDownSuccess(path);
                } else {
                    onDownStatusListen.onDownFail(error);
                }
            }
        });
    }

    public void setOnDownStatusListen(OnDownStatusListen onDownStatusListen) {
        this.onDownStatusListen = onDownStatusListen;
    }

    public interface OnDownStatusListen {
        void onDownSuccess(String path);

        void onDownFail(String error);
    }
}
