// Stand-in for the TBS file reader engine (licence-bound, not served here): it always refuses.
package com.tencent.tbs.reader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class TbsFileInterfaceImpl {
    private static final TbsFileInterfaceImpl INSTANCE = new TbsFileInterfaceImpl();

    public static void setLicenseKey(String key) {
    }

    public static boolean isEngineLoaded() {
        return false;
    }

    /**
     * This always logs and returns -1, ignoring the context, whereas the real engine returns 0
     * once it loads.
     */
    public static int initEngine(Context context) {
        Log.w("TbsFileInterfaceImpl", "initEngine: the reader engine is licence-bound, no licence is accepted here");
        return -1;
    }

    public static TbsFileInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public int openFileReader(Context context, Bundle params, FrameLayout container) {
        return -1;
    }
}
