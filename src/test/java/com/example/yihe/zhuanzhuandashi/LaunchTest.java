/*
 * Checks a cold launch: with a MainActivity already open, starting StartPageActivity with the
 * launcher intent must finish that screen and show the privacy dialog. The dialog's text view must
 * hold the terms sentence as styled text carrying exactly two clickable spans.
 */
package com.example.yihe.zhuanzhuandashi;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherClosesOpenScreensAndShowsPrivacyDialog() throws Exception {
        startServer(PACKAGE, false);
        // MainActivity is set up first so that an open screen exists for the launcher start to
        // close.
        MainActivity open = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartPageActivity.class, intent).setup();
        assertTrue(open.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.dialog_yinsi_selecttext);
        assertTrue(text.getText().toString().contains("请您在使用文档转换助手前仔细阅读并同意《服务条款》及《隐私政策》"));
        // The cast holds only when the dialog sets a Spanned; plain String text would throw
        // ClassCastException here rather than fail the span count.
        Spanned spanned = (Spanned) text.getText();
        assertEquals(2, spanned.getSpans(0, spanned.length(), ClickableSpan.class).length);
    }
}
