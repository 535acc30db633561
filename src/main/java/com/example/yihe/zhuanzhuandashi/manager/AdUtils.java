/*
 * Holds the ad slot ids, which default to empty. initAdSdk initialises GDTAdSdk with KAI_PING_ID,
 * and isNoVideo returns the negation of App.isVideoOpen.
 */
package com.example.yihe.zhuanzhuandashi.manager;

import android.content.Context;

import com.example.yihe.zhuanzhuandashi.App;
import com.qq.e.comm.managers.GDTAdSdk;

public class AdUtils {
    public static String KAI_PING_ID = "";
    public static String BANNER_ID = "";
    public static String BANNER_ID2 = "";
    public static String CHA_PING_ID = "";
    public static String JI_LI_ID = "";
    public static String XINXI_LIU = "";

    public static void initAdSdk(Context context, GDTAdSdk.OnStartListener listener) {
        // Initialisation always happens. Starting the SDK happens only when a listener is
        // supplied, so passing null leaves it initialised but not started.
        GDTAdSdk.initWithoutStart(context, KAI_PING_ID);
        if (listener != null) {
            GDTAdSdk.start(listener);
        }
    }

    public static boolean isNoVideo() {
        return !App.isVideoOpen;
    }
}
