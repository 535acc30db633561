/*
 * Shows short toasts from the application context, so no Activity is needed; the Center variant
 * moves the toast to the middle of the screen.
 */
package com.example.yihe.zhuanzhuandashi.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.example.yihe.zhuanzhuandashi.App;

public class MyToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(String msg) {
        Toast toast = Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
