// Stand-in for the GDT ad SDK's SplashAD (the real SDK is not served here): it never has an ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(-1, "the stand-in ad SDK has no ad")));
    }

    public void showAd(ViewGroup container) {
    }
}
