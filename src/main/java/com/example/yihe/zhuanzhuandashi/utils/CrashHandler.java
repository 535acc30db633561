/*
 * Installs a process-wide uncaught-exception handler that logs each crash with its thread name and
 * stack trace, then forwards it to whatever default handler was in place when init first ran.
 */
package com.example.yihe.zhuanzhuandashi.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常：先记录日志，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * A single eager instance, so the identity check in init can tell whether it is already
     * installed.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // init runs on every start-up; keep the first previous handler instead of chaining to itself
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("CrashHandler", "crash in thread " + t.getName(), e);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
