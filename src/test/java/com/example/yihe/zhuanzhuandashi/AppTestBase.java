package com.example.yihe.zhuanzhuandashi;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.SPUtils;
import com.example.yihe.zhuanzhuandashi.retrofitService.ApiManage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import converter.server.ConversionServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the app's tests: a clean app state and the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PACKAGE = "com.example.yihe.zhuanzhuandashi";
    protected ConversionServer server;

    @Before
    public void resetApp() throws Exception {
        SPUtils.getInstance().clear(true);
        // FileProvider keeps each authority's roots in a static cache: this test's folders differ
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        App.isVip = "0";
        App.isVideoOpen = false;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in server and points the API's address setting at it. */
    protected void startServer(String appPackage, boolean videoOpen, String... adSlots) throws Exception {
        server = ConversionServer.start(0, appPackage, Arrays.asList(adSlots), videoOpen);
        ApiManage.BASE_URL = server.url();
    }

    /** Runs the main looper (and lets background requests answer) until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
