/*
 * Robolectric tests of the start page, each launching it with a launcher, VIEW or SEND intent
 * against the local server that the base class starts. They cover the privacy dialog, its links
 * and its agree and refuse buttons. They also check routing to the main screen from the ad-slot
 * answers, file intents leading to the preview screen, the skip label, and the action-log calls.
 * The helpers build the activity through its whole lifecycle and wait for the next started intent,
 * keeping it in the shared `started` field. Tests that are not about the dialog store "isXieYi"
 * first so that launching goes straight to routing.
 */
package com.example.yihe.zhuanzhuandashi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;
import com.example.yihe.zhuanzhuandashi.manager.AdUtils;
import com.example.yihe.zhuanzhuandashi.request.MyInterceptor;
import com.example.yihe.zhuanzhuandashi.retrofitService.ApiManage;
import com.example.yihe.zhuanzhuandashi.utils.CrashHandler;
import com.example.yihe.zhuanzhuandashi.utils.MyUtils;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartPageActivityTest extends AppTestBase {
    /**
     * Holds the last intent matched by waitStarted, so a test can read more extras from it after
     * that call returns.
     */
    private Intent started;

    /**
     * An icon-style launch with no data, unlike the VIEW and SEND launches below that carry a file
     * Uri.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static StartPageActivity launch(Intent intent) {
        // setup() runs the activity through create, start and resume, so any dialog shown during
        // start-up is already showing when this returns.
        return Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
    }

    /**
     * Polls until some activity start is recorded, keeps that intent in `started` (assigned inside
     * the lambda), and fails if it targets a class other than screen.
     */
    private Intent waitStarted(Class<?> screen) throws Exception {
        waitUntil(() -> (started = nextStarted()) != null);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * The real 500 ms sleep lets background network callbacks finish, and idling the main looper
     * then runs what they posted. Counting requests after this catches late calls too.
     */
    private static void settle() throws Exception {
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Returns true if any message under the tag starts with prefix. ShadowLog keeps entries until
     * cleared, so this also sees output from earlier launches in the same test.
     */
    private static boolean hasLog(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the latest "MyLog" message with the prefix, so repeated routing reports its last
     * decision. It returns null if none matched.
     */
    private static String lastLog(String prefix) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyLog")) {
            last = item.msg.startsWith(prefix) ? item.msg : last;
        }
        return last;
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Keeps the part of each action-log entry after the first '|'. For "pkg|type" this gives
     * "type". An entry with no '|' stays whole, because indexOf returns -1 and substring(0) is
     * used.
     */
    private List<String> loggedTypes() {
        List<String> types = new ArrayList<>();
        for (String entry : server.actionLog()) {
            types.add(entry.substring(entry.indexOf('|') + 1));
        }
        return types;
    }

    private static TextView text(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * The known content lets a test check that a copied file kept its bytes, as with b.docx below.
     */
    private static File file(File dir, String name) {
        File file = new File(dir, name);
        FileIOUtils.writeFileFromString(file, "content of " + name);
        return file;
    }

    /**
     * Checks the first two clickable spans in order: each has the right link text, and clicking it
     * starts the text screen with a matching title and body.
     */
    @Test
    public void privacyDialogLinksOpenTheirTexts() throws Exception {
        startServer(PACKAGE, false);
        launch(launcher());
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yinsi_selecttext);
        Spanned s = (Spanned) text.getText();
        assertTrue(s.toString().contains("请您在使用" + RuntimeEnvironment.getApplication().getString(R.string.title_name) + "前仔细阅读并同意《服务条款》及《隐私政策》"));
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // Each pair holds the span's visible text and the "name" extra that the started screen
        // shows as its title.
        String[][] links = {{"《服务条款》", "会员服务协议"}, {"《隐私政策》", "隐私政策"}};
        int[] texts = {R.string.service_text, R.string.privacy_text};
        for (int i = 0; i < 2; i++) {
            assertEquals(links[i][0], s.subSequence(s.getSpanStart(spans[i]), s.getSpanEnd(spans[i])).toString());
            spans[i].onClick(text);
            Intent next = nextStarted();
            assertEquals(links[i][1], next.getStringExtra("name"));
            Activity look = Robolectric.buildActivity(LookTextActivity.class, next).setup().get();
            assertEquals(links[i][1], text(look, R.id.activity_look_text_title).getText().toString());
            assertEquals(look.getString(texts[i]), text(look, R.id.activity_look_text_content).getText().toString());
        }
    }

    /**
     * Agreeing must store consent, fill the ad and login ids, initialise the SDKs, the client and
     * the crash handler, and then route to the main screen. A later launch must skip the dialog.
     */
    @Test
    public void agreeSetsUpTheAppAndNextLaunchSkipsTheDialog() throws Exception {
        startServer(PACKAGE, false);
        // Blanked first so the equality checks below prove that agreeing assigns these ids again.
        AdUtils.KAI_PING_ID = AdUtils.BANNER_ID2 = AdUtils.XINXI_LIU = App.wxId = App.qqId = App.onkeyId = "";
        // Cleared so the assertion at the end proves that agreeing installs CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(null);
        launch(launcher());
        click(ShadowDialog.getLatestDialog(), R.id.dialog_yinsi_ok);
        assertTrue(SPUtils.getInstance().getBoolean("isXieYi"));
        assertEquals("demo_kaiping", AdUtils.KAI_PING_ID);
        assertEquals("demo_banner_two", AdUtils.BANNER_ID2);
        assertEquals("demo_xinxiliu", AdUtils.XINXI_LIU);
        assertEquals("wx_demo_app|demo_qq|demo_onekey", App.wxId + "|" + App.qqId + "|" + App.onkeyId);
        assertTrue(hasLog("UMConfigure", "init deviceType=1"));
        assertEquals(RuntimeEnvironment.getApplication(), FileDownloadHelper.getAppContext());
        assertNotNull(App.getApp().getMsgApi());
        assertTrue(hasLog("TbsFileInterfaceImpl", "initEngine"));
        // The stub reader engine always fails to initialise, so the app logs its failure message
        // under "MyLog".
        assertTrue(hasLog("MyLog", "initEngine失败"));
        assertTrue(App.getApp().client.interceptors().get(0) instanceof MyInterceptor);
        assertEquals(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("official", App.getApp().getAppChannel());
        assertTrue(SPUtils.getInstance().contains("imei"));
        // This equals "" only if the stored value is empty and getImei returns an empty string
        // too. A null from getImei would add "null", and a missing key would add "x".
        assertEquals("", SPUtils.getInstance().getString("imei", "x") + App.getApp().getImei());
        waitStarted(MainActivity.class);
        // The persisted consent flag means the second launch shows no new dialog, so the
        // shown-dialog count stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        launch(launcher());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        waitStarted(MainActivity.class);
    }

    /**
     * Refusing opens a separate hint dialog. Its cancel button returns to the still-open privacy
     * dialog, and its ok button finishes the page with both dialogs closed and nothing started.
     */
    @Test
    public void refuseShowsHintThatClosesOrReturns() throws Exception {
        startServer(PACKAGE, false);
        StartPageActivity page = launch(launcher());
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy, R.id.dialog_yinsi_nook);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint != privacy && hint.isShowing() && hint.findViewById(R.id.dialog_hint2_text) != null);
        click(hint, R.id.dialog_hint2_cancel);
        assertFalse(hint.isShowing());
        assertTrue(privacy.isShowing() && !page.isFinishing());
        click(privacy, R.id.dialog_yinsi_nook);
        assertTrue(hint.isShowing());
        click(hint, R.id.dialog_hint2_ok);
        assertTrue(page.isFinishing() && !privacy.isShowing() && !hint.isShowing());
        assertNull(nextStarted());
    }

    /**
     * BASE_URL is set before launching so this launch's requests go to baseUrl. Logs are cleared
     * so lastLog sees only this routing decision.
     */
    private String route(String baseUrl) throws Exception {
        ApiManage.BASE_URL = baseUrl;
        ShadowLog.clear();
        launch(launcher());
        waitStarted(MainActivity.class);
        return lastLog("gotoMaintype:");
    }

    /**
     * Replaces the running server with one serving the given package and ad slots, then returns
     * its address for route.
     */
    private String serve(String pkg, String... slots) throws Exception {
        server.stop();
        startServer(pkg, false, slots);
        return server.url();
    }

    /**
     * Every server answer still opens the main screen, but the logged route type differs. The
     * "android-startup-1" slot as normal gives 9 and stores a flag, while closed gives 2. Only
     * slot 2 normal gives 3, no slots give 4, and slots kept for another package give 5. An
     * unreachable server gives 6, and a VIP user gives 12.
     */
    @Test
    public void routingOpensMainOnEveryAnswer() throws Exception {
        startServer(PACKAGE, false);
        SPUtils.getInstance().put("isXieYi", true);
        assertEquals("gotoMaintype:9", route(serve(PACKAGE, "android-startup-1=normal")));
        assertTrue(SPUtils.getInstance().getBoolean(PACKAGE + "android-startup-1"));
        assertEquals("gotoMaintype:2", route(serve(PACKAGE, "android-startup-1=closed")));
        assertEquals("gotoMaintype:3", route(serve(PACKAGE, "android-startup-2=normal")));
        assertEquals("gotoMaintype:4", route(serve(PACKAGE)));
        assertEquals("gotoMaintype:5", route(serve("com.example.other", "android-startup-1=normal")));
        // Binding an ephemeral port and closing it at once leaves a local port that refuses
        // connections, which drives the failed-request route.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals("gotoMaintype:6", route("http://127.0.0.1:" + closed.getLocalPort() + "/"));
        SPUtils.getInstance().put("isVip", "1");
        assertEquals("gotoMaintype:12", route(serve(PACKAGE, "android-startup-1=normal")));
        // After the VIP launch, waiting shows that the latest server received no ad request at
        // all.
        settle();
        assertEquals(0, server.requests("/api/ad/open"));
    }

    @Test
    public void viewOpensSupportedFilesInPreview() throws Exception {
        startServer(PACKAGE, false);
        SPUtils.getInstance().put("isXieYi", true);
        File pdf = file(RuntimeEnvironment.getApplication().getFilesDir(), "a.pdf");
        launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
        Intent next = waitStarted(TbsWebviewActivity.class);
        assertEquals(pdf.getPath(), next.getStringExtra("path"));
        assertEquals("startpageyulan", next.getStringExtra("handleType"));
        Activity preview = Robolectric.buildActivity(TbsWebviewActivity.class, next).setup().get();
        assertEquals("预览", text(preview, R.id.activity_tbs_webview_title).getText().toString());
        TextView hint = text(preview, R.id.activity_tbs_webview_hint);
        // The hint is visible because the stub reader engine never loads.
        assertTrue(hint.getVisibility() == View.VISIBLE && hint.getText().toString().contains("未授权"));

        File docx = file(RuntimeEnvironment.getApplication().getFilesDir(), "b.docx");
        Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), PACKAGE + ".fileprovider", docx);
        launch(new Intent(Intent.ACTION_VIEW, uri));
        String copy = waitStarted(TbsWebviewActivity.class).getStringExtra("path");
        assertEquals(MyUtils.getCachePath("") + "/b.docx", copy);
        assertEquals("content of b.docx", FileIOUtils.readFile2String(copy));

        StartPageActivity page = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file(pdf.getParentFile(), "c.doc"))));
        assertEquals("不支持该类型", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertNull(nextStarted());
    }

    /**
     * The preview is started only after the main looper advances one second: nothing at 900 ms,
     * then the start at 1000 ms. The upper-case "TXT" extension is accepted, while ZIP is refused.
     */
    @Test
    public void sendOpensPreviewAfterOneSecond() throws Exception {
        startServer(PACKAGE, false);
        SPUtils.getInstance().put("isXieYi", true);
        File txt = file(RuntimeEnvironment.getApplication().getFilesDir(), "d.TXT");
        launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(txt)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(nextStarted());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(txt.getPath(), waitStarted(TbsWebviewActivity.class).getStringExtra("path"));
        assertEquals("预览", started.getStringExtra("title"));

        StartPageActivity page = launch(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file(txt.getParentFile(), "e.zip"))));
        assertEquals("不支持该类型", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    /**
     * Clicking the label while it shows a count adds nothing. Clicking it with the skip text
     * routes again, which makes 2 main-screen starts and 2 ad requests in total, plus exactly 1
     * skip_page analytics event.
     */
    @Test
    public void skipLabelRunsSetUpAndRoutingAgain() throws Exception {
        startServer(PACKAGE, false);
        SPUtils.getInstance().put("isXieYi", true);
        TextView label = text(launch(launcher()), R.id.activity_start_page_in);
        label.setText("3");
        label.performClick();
        label.setText("跳过");
        label.performClick();
        waitStarted(MainActivity.class);
        waitStarted(MainActivity.class);
        settle();
        assertEquals(2, server.requests("/api/ad/open"));
        assertEquals(1, ShadowLog.getLogsForTag("MobclickAgent").size());
        assertTrue(hasLog("MobclickAgent", "onEvent skip_page"));
    }

    /**
     * With the video switch on, the first launch logs the privacy-page action, and refusing logs a
     * second type. A relaunch that agrees reaches the main screen and sets App.isVideoOpen, yet
     * still makes only those 2 action-log requests.
     */
    @Test
    public void videoSwitchAndActionLogsOncePerInstall() throws Exception {
        startServer(PACKAGE, true);
        launch(launcher());
        waitUntil(() -> server.actionLog().size() == 1);
        assertEquals("隐私政策页", loggedTypes().get(0));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_yinsi_nook);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_hint2_ok);
        waitUntil(() -> server.actionLog().size() == 2);
        assertEquals("广告页", loggedTypes().get(1));
        launch(launcher());
        click(ShadowDialog.getLatestDialog(), R.id.dialog_yinsi_ok);
        waitStarted(MainActivity.class);
        waitUntil(() -> App.isVideoOpen);
        settle();
        assertEquals(2, server.requests("/api/action/log"));
    }
}
