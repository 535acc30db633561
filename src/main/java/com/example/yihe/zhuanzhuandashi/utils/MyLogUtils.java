/*
 * Debug-level logging helpers: one uses the fixed MyLog tag, the other the caller's tag.
 */
package com.example.yihe.zhuanzhuandashi.utils;

import android.util.Log;

public class MyLogUtils {

    public static void testLog(String msg) {
        Log.d("MyLog", msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
