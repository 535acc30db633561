/*
 * Runs the app's start once under Robolectric for manual use. start turns the "start" property
 * into one of three intents and sets up StartPageActivity. It then steps the main looper for a
 * fixed time, following each newly started activity so that top tracks the latest screen. At the
 * end it prints and draws either the showing dialog or that screen.
 */
package com.example.yihe.zhuanzhuandashi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;
import com.example.yihe.zhuanzhuandashi.retrofitService.ApiManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import converter.server.ConversionServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host here:
 * `mvn test -Dtest=StartApp [-Dstart="view FILE"|"send FILE"] [-Dagree]` (-Dagree taps 同意 on the privacy dialog).
 * Starts the stand-in server, points the API at it, starts StartPageActivity as Android would,
 * lets the looper run, prints the texts of the top window and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        ConversionServer server = ConversionServer.start(0, "com.example.yihe.zhuanzhuandashi",
                Collections.<String>emptyList(), false);
        ApiManage.BASE_URL = server.url();
        // A limit of 2 keeps a path with spaces whole, so "view /a b.pdf" gives {"view", "/a
        // b.pdf"}. An unset property gives a single empty element and selects the launcher intent.
        String[] args = System.getProperty("start", "").trim().split("\\s+", 2);
        Intent intent;
        if (args.length == 2 && args[0].equals("view")) {
            // getAbsoluteFile makes the file Uri carry a full path even when the property gives a
            // relative one.
            intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(args[1]).getAbsoluteFile()));
        } else if (args.length == 2 && args[0].equals("send")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(args[1]).getAbsoluteFile()));
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // Gives the intent an explicit component naming StartPageActivity.
        intent.setClass(RuntimeEnvironment.getApplication(), StartPageActivity.class);
        Activity top = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        // Only the presence of the property counts; its value is ignored.
        if (System.getProperty("agree") != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yinsi_ok).performClick();
        }
        // 40 rounds of 100 ms give the screens four seconds of looper time. The 50 ms real sleep
        // gives work on other threads, such as HTTP calls to the server, time to post results
        // back.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // At most one started activity is taken per round. It is built and set up, and earlier
            // screens stay as they are.
            if (next != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                top = Robolectric.buildActivity(c, next).setup().get();
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog covers the activity, so its window is the one printed and drawn; a
        // dismissed latest dialog falls back to the top activity.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
        System.out.println("== " + (dialog != null && dialog.isShowing() ? "dialog over " : "") + top.getClass().getSimpleName());
        printTexts(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("== saved target/screen.png");
        } catch (Throwable e) {
            System.out.println("== no picture: " + e);
        }
        server.stop();
    }

    private static void printTexts(View view) {
        // A hidden view cuts off its whole subtree, so only texts visible through every ancestor
        // are printed, depth-first; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
