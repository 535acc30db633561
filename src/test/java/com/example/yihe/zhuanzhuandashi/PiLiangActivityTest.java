/*
 * Drives the batch conversion screen PiLiangActivity against the server inherited from
 * AppTestBase. Each test builds the launch intent the app's own way, through
 * FilesImageManager.goToZhuanhuan, launches the screen, and then reads its first list row, summary
 * texts, dialogs, and the server's request counts and record status. The screen sends nothing to
 * the server until its window gains focus, which is why launch takes a focus flag. Several tests
 * replace App.getApp().client with one carrying an interceptor to read or hold requests. setUp
 * saves the original client, and closeAll restores it together with the RxJava hooks and closes
 * every screen launched.
 */
package com.example.yihe.zhuanzhuandashi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.PiLiangActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean;
import com.example.yihe.zhuanzhuandashi.bean.ServiceAddressBean;
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager;
import com.example.yihe.zhuanzhuandashi.utils.MyUtils;
import com.google.gson.Gson;
import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import okhttp3.MultipartBody;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PiLiangActivityTest extends AppTestBase {
    /**
     * Every screen built by launch is kept here so closeAll can close it, including screens a test
     * leaves mid-conversion.
     */
    private final List<ActivityController<PiLiangActivity>> controllers = new ArrayList<>();
    private File in;
    /**
     * The client App held at setUp; tests that add an interceptor overwrite App.getApp().client,
     * and closeAll puts this one back.
     */
    private okhttp3.OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // convertsAndSavesResult and compressesPictureLocally expect their outputs directly in
        // this folder, so it is fixed before any screen starts.
        App.APP_DOWN_PATH = MyUtils.getCachePath("") + "/t/down/";
        FileUtils.createOrExistsDir(App.APP_DOWN_PATH);
        in = new File(MyUtils.getCachePath("in"));
        in.mkdirs();
        startServer(PACKAGE, false);
        client = App.getApp().client;
    }

    @After
    public void closeAll() {
        // Clears the error handler and computation scheduler hook that two tests install, so
        // neither carries over into later tests.
        RxJavaPlugins.reset();
        App.getApp().client = client;
        for (ActivityController<PiLiangActivity> c : controllers) {
            c.close();
        }
    }

    /**
     * Launched without focus, the row shows name, formatted size, the waiting status and a
     * thumbnail, and the countdown ticks on its own, but no request, not even the service address
     * lookup, reaches the server until windowFocusChanged(true) sends the file to pdf2txt.
     */
    @Test
    public void listsFilesAndStartsFirstOnFocus() throws Exception {
        File pdf = pdf("a.pdf", null);
        ActivityController<PiLiangActivity> c = launch(intent("PDF转TXT", pdf), false);
        PiLiangActivity a = c.get();
        String size = MyUtils.FormetFileSize(pdf.length());
        assertEquals("a.pdf", itemText(a, R.id.item_piliang_list_name));
        assertEquals(size, itemText(a, R.id.item_piliang_list_size));
        assertEquals("等待中...", itemText(a, R.id.item_piliang_list_status1));
        assertTrue(((ImageView) item(a, R.id.item_piliang_list_image)).getDrawable() != null);
        // For a file whose formatted size is S, the summary reads "1个文件 (共S)"; S is computed with
        // the screen's own MyUtils.FormetFileSize, so both sides format the same way.
        assertEquals("1个文件 (共" + size + ")", text(a, R.id.activity_piliang_number));
        assertEquals("预计剩余时间：02:00", text(a, R.id.activity_piliang_time));
        waitUntil(() -> !text(a, R.id.activity_piliang_time).endsWith("02:00"));
        // The pattern accepts 01:50 through 01:59, so the check holds however many ticks passed
        // after the first change.
        assertTrue(text(a, R.id.activity_piliang_time).matches("预计剩余时间：01:5\\d"));
        assertEquals(0, server.requests("/api/service/address"));
        c.windowFocusChanged(true);
        waitUntil(() -> server.requests("/convert/doc/pdf2txt") == 1);
    }

    /**
     * After a full run, the result is APP_DOWN_PATH/a.txt, keeping the input's base name with the
     * txt extension, and its bytes must equal those of the uploaded a.pdf. The countdown is hidden
     * and the progress bar is full.
     */
    @Test
    public void convertsAndSavesResult() throws Exception {
        PiLiangActivity a = convert();
        File out = new File(a.getFileList().get(0).getNewFilePath());
        assertEquals(new File(App.APP_DOWN_PATH, "a.txt"), out);
        assertArrayEquals(FileIOUtils.readFile2BytesByStream(new File(in, "a.pdf")), FileIOUtils.readFile2BytesByStream(out));
        assertEquals(View.VISIBLE, item(a, R.id.item_piliang_list_ok_layout).getVisibility());
        assertEquals("转换成功1份 转换失败0份", text(a, R.id.activity_piliang_number));
        assertEquals(View.GONE, a.findViewById(R.id.activity_piliang_time).getVisibility());
        android.widget.ProgressBar bar = a.findViewById(R.id.activity_piliang_progressbar);
        assertEquals(bar.getMax(), bar.getProgress());
    }

    /**
     * 未知转换 maps to an empty end path (see endPathPerTitleGroup), so the upload goes to /convert
     * itself and the item is expected to end as one failure.
     */
    @Test
    public void failureResetAndDelete() throws Exception {
        PiLiangActivity a = launch(intent("未知转换", file("b.txt", "text".getBytes())), true).get();
        waitUntil(() -> "转换成功0份 转换失败1份".equals(text(a, R.id.activity_piliang_number)));
        assertEquals("转换遇到点问题，请重新转换...", itemText(a, R.id.item_piliang_list_status2));
        ImageView caozuo = (ImageView) item(a, R.id.item_piliang_list_caozuo);
        // On failure the action icon shows the reset drawable; clicking it sends the file again,
        // seen as a second /convert request with the item back at status -1.
        assertEquals(R.drawable.piliang_reset, shadowOf(caozuo.getDrawable()).getCreatedFromResId());
        caozuo.performClick();
        waitUntil(() -> server.requests("/convert") == 2 && a.getFileList().get(0).getStatus() == -1);
        item(a, R.id.item_piliang_list_caozuo).performClick();
        item(a, R.id.item_piliang_list_caozuo).performClick();
        // After both clicks the list is empty, and the summary formats the zero total as 0B.
        assertEquals("0个文件 (共0B)", text(a, R.id.activity_piliang_number));
        assertTrue(a.getFileList().isEmpty());
    }

    @Test
    public void encryptedPdfAsksForPassword() throws Exception {
        List<String> bodies = new CopyOnWriteArrayList<>();
        // Copies each request body into a string before sending it on, so the test can search the
        // multipart payload for the password part; a request without a body adds an empty string.
        App.getApp().client = App.getApp().client.newBuilder().addInterceptor(chain -> {
            Buffer b = new Buffer();
            if (chain.request().body() != null) chain.request().body().writeTo(b);
            bodies.add(b.readUtf8());
            return chain.proceed(chain.request());
        }).build();
        // The PDF is encrypted with user password "secret", so the conversion needs a password
        // from the dialog.
        PiLiangActivity a = launch(intent("PDF转TXT", pdf("s.pdf", "secret")), true).get();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // cancelling fails the item, and its retry asks again
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pwd_edit_cancel1).performClick();
        waitUntil(() -> "转换成功0份 转换失败1份".equals(text(a, R.id.activity_piliang_number)));
        item(a, R.id.item_piliang_list_caozuo).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        EditText edit = d.findViewById(R.id.dialog_pwd_edit_edit1);
        View ok = d.findViewById(R.id.dialog_pwd_edit_ok1), close = d.findViewById(R.id.dialog_pwd_edit_close);
        View eye = d.findViewById(R.id.dialog_pwd_edit_image1);
        // OK with an empty field only shows a toast, and the clear button stays hidden until text
        // is typed.
        ok.performClick();
        assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, close.getVisibility());
        edit.setText("wrong");
        assertEquals(View.VISIBLE, close.getVisibility());
        // A wrong password keeps the dialog open and reveals the hint line.
        ok.performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_pwd_edit_hint1).getVisibility());
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye icon toggles the field between masked and plain text on each click.
        eye.performClick();
        assertTrue(edit.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        eye.performClick();
        assertTrue(edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The clear button empties the field and hides itself again.
        close.performClick();
        assertEquals("", edit.getText().toString());
        assertEquals(View.GONE, close.getVisibility());
        edit.setText("secret");
        ok.performClick();
        assertFalse(d.isShowing());
        waitUntil(() -> server.requests("/convert/doc/pdf2txt") == 1);
        // (?s) lets .* cross line breaks. The pattern wants name="password", one more header line,
        // the blank CRLF line of the multipart layout, and then the value secret.
        assertTrue(bodies.stream().anyMatch(s -> s.matches("(?s).*name=\"password\"\r\n[^\r]*\r\n\r\nsecret\r\n.*")));
    }

    @Test
    public void unreadablePdfAndUnreachableServerFailTheItem() throws Exception {
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        // Errors that no RxJava stream handles go into this list instead of the default handler,
        // so the last assertion can demand that none occurred.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        // Bytes that are not a PDF under a PDF title must fail the item rather than crash.
        PiLiangActivity bad = launch(intent("PDF转TXT", file("x.pdf", "not a pdf".getBytes())), true).get();
        waitUntil(() -> "转换成功0份 转换失败1份".equals(text(bad, R.id.activity_piliang_number)));
        // With the server stopped, the second screen's request fails at the connection, and this
        // must also end as one failed item with the retry message.
        server.stop();
        server = null;
        PiLiangActivity offline = launch(intent("PDF转TXT", file("c.txt", "c".getBytes())), true).get();
        waitUntil(() -> "转换成功0份 转换失败1份".equals(text(offline, R.id.activity_piliang_number)));
        assertEquals("转换遇到点问题，请重新转换...", itemText(offline, R.id.item_piliang_list_status2));
        // an error no stream handles would crash a process that did not come through the start page
        assertEquals(new ArrayList<>(), unhandled);
    }

    @Test
    public void slowUploadIsNotFailedWhileItRuns() throws Exception {
        // Work the screen schedules on the computation scheduler now moves only when the test
        // advances this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        CountDownLatch uploading = new CountDownLatch(1), answer = new CountDownLatch(1);
        // A /convert/doc request counts down uploading and then blocks its OkHttp thread on
        // answer, holding the upload open for as long as the test needs.
        App.getApp().client = App.getApp().client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().encodedPath().startsWith("/convert/doc")) {
                uploading.countDown();
                try {
                    answer.await();
                } catch (InterruptedException e) {
                    // Interruption becomes an IOException, the checked exception an OkHttp
                    // interceptor may throw.
                    throw new java.io.IOException(e);
                }
            }
            return chain.proceed(chain.request());
        }).build();
        PiLiangActivity a = launch(intent("PDF转TXT", file("c.txt", "c".getBytes())), true).get();
        waitUntil(() -> uploading.getCount() == 0);
        // 45 virtual seconds pass while the upload is still held. The item must keep the status
        // and progress asserted below instead of being marked failed.
        clock.advanceTimeBy(45, TimeUnit.SECONDS);
        // Runs the main-looper work posted by the advanced timers before the item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getFileList().get(0).getStatus());
        assertEquals(120, a.getFileList().get(0).getProgress());
        answer.countDown();
        // Once answer is released, each poll advances the clock one second, so timed steps after
        // the upload can run until the row reads success.
        waitUntil(() -> {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            return "转换成功".equals(itemText(a, R.id.item_piliang_list_status1));
        });
    }

    @Test
    public void compressesPictureLocally() throws Exception {
        // The source is a 60x40 solid blue PNG in the input folder; sizeCompress "50" reaches the
        // screen as an intent extra.
        Bitmap bm = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bm.eraseColor(Color.BLUE);
        File png = new File(in, "p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent i = intent("图片压缩", png).putExtra("sizeCompress", "50");
        PiLiangActivity a = launch(i, true).get();
        waitUntil(() -> "转换成功".equals(itemText(a, R.id.item_piliang_list_status1)));
        FileInForBean b = a.getFileList().get(0);
        File out = new File(b.getNewFilePath());
        assertEquals(new File(App.APP_DOWN_PATH), out.getParentFile());
        assertTrue(out.getName().endsWith(".jpg"));
        byte[] jpg = FileIOUtils.readFile2BytesByStream(out);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the output is JPEG-encoded and not just
        // renamed.
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);
        // The result path must also be stored in the saveFiles preference string.
        assertTrue(SPUtils.getInstance().getString("saveFiles").contains(out.getPath()));
        // The item's key must reach the server record with status "3", the same value convert()
        // waits for after a conversion.
        waitUntil(() -> "3".equals(server.recordStatus().get(b.getKey())));
    }

    @Test
    public void previewAndShare() throws Exception {
        PiLiangActivity a = convert();
        String path = a.getFileList().get(0).getNewFilePath();
        // Preview opens TbsWebviewActivity with the result path, the screen title and handleType
        // "pdftotxt".
        item(a, R.id.item_piliang_list_yulan).performClick();
        Intent i = nextStarted();
        assertEquals(TbsWebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("path"));
        assertEquals("PDF转TXT", i.getStringExtra("title"));
        assertEquals("pdftotxt", i.getStringExtra("handleType"));
        // Without VIP, share opens OpenVipActivity. Once App.isVip is "1", the same click opens a
        // chooser instead.
        item(a, R.id.item_piliang_list_fenxiang).performClick();
        i = nextStarted();
        assertEquals(OpenVipActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("pdftotxt", i.getStringExtra("handleType"));
        App.isVip = "1";
        item(a, R.id.item_piliang_list_fenxiang).performClick();
        i = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // The chooser wraps the send intent. Its stream Uri uses the app's FileProvider authority
        // and points at the result in the down folder, with type text/plain for the txt result.
        Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PACKAGE + ".fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/t/down/a.txt"));
        assertEquals("text/plain", send.getType());
    }

    @Test
    public void fileLibraryListsResultAndPreviewsIt() throws Exception {
        PiLiangActivity a = convert();
        String path = a.getFileList().get(0).getNewFilePath();
        // The file-library button starts MainActivity. That intent must open it on the library
        // list, not the home page list.
        a.findViewById(R.id.activity_piliang_file).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        assertFalse(main.findViewById(R.id.fragment_home_page_rv_pdf).isShown());
        RecyclerView rv = main.findViewById(R.id.fragment_file_library_rv);
        assertTrue(rv.isShown());
        // Exactly one row is expected, holding this test's result.
        assertEquals(1, rv.getChildCount());
        assertEquals("a.txt", ((TextView) rv.getChildAt(0).findViewById(R.id.item_file_list_name)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent i = nextStarted();
        assertEquals(TbsWebviewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("path"));
        assertEquals("a.txt", i.getStringExtra("title"));
        // The preview screen built from the row's intent must show its hint view.
        TbsWebviewActivity preview = Robolectric.buildActivity(TbsWebviewActivity.class, i).setup().get();
        assertTrue(preview.findViewById(R.id.activity_tbs_webview_hint).isShown());
    }

    @Test
    public void exitAsksWhileRunning() throws Exception {
        // This screen is not focused, so no conversion is running yet; back still asks for
        // confirmation, cancel keeps the screen, and OK finishes it.
        PiLiangActivity idle = launch(intent("PDF转TXT", pdf("a.pdf", null)), false).get();
        idle.findViewById(R.id.activity_piliang_back).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("退出后会清空转换任务\n是否确认退出？", ((TextView) d.findViewById(R.id.dialog_caozuo_hint_text)).getText().toString());
        d.findViewById(R.id.dialog_caozuo_hint_cancel).performClick();
        assertFalse(d.isShowing() || idle.isFinishing());
        // d is reused after onBackPressed, so the screen is expected to show the same dialog
        // instance again.
        idle.onBackPressed();
        d.findViewById(R.id.dialog_caozuo_hint_ok).performClick();
        assertTrue(idle.isFinishing());

        PiLiangActivity running = launch(intent("PDF转TXT", file("c.txt", "c".getBytes())), true).get();
        // A non-empty file key shows the item has got that far before the file button is pressed.
        waitUntil(() -> !running.getFileKey().isEmpty());
        running.findViewById(R.id.activity_piliang_file).performClick();
        d = ShadowDialog.getLatestDialog();
        // While converting, the file-library button also asks first. Confirming starts
        // MainActivity with isFlies true and finishes this screen, and the server record for the
        // key must then read "2".
        assertTrue(((TextView) d.findViewById(R.id.dialog_caozuo_hint_text)).getText().toString().startsWith("跳转到文件库后会清空转换任务"));
        d.findViewById(R.id.dialog_caozuo_hint_ok).performClick();
        Intent i = nextStarted();
        assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("isFlies", false) && running.isFinishing());
        waitUntil(() -> "2".equals(server.recordStatus().get(running.getFileKey())));

        PiLiangActivity done = launch(intent("未知转换", file("e.txt", "e".getBytes())), true).get();
        // Once every item has succeeded, back finishes at once; comparing the latest dialog before
        // and after proves no new dialog was shown.
        waitUntil(done::isSuccess);
        Dialog last = ShadowDialog.getLatestDialog();
        done.onBackPressed();
        assertTrue(done.isFinishing() && ShadowDialog.getLatestDialog() == last);
    }

    @Test
    public void endPathPerTitleGroup() throws Exception {
        PiLiangActivity a = launch(intent("PDF转TXT", pdf("a.pdf", null)), false).get();
        FileInForBean bean = new FileInForBean();
        // Each pair gives a title and the end path getEndPath must return for it. 图片格式转换 returns
        // what setEndPathGeShi stored, hence that call before the loop.
        String[][] cases = {{"PDF转Word", "/doc/pdf2word"}, {"EPUB转MOBI", "/ebook/eb2file"},
                {"CAD转图片", "/cad/cad2img"}, {"PDF解密", "/pdf/crack"}, {"图片压缩", "/img/compress"},
                {"图片格式转换", "/img/2png"}, {"未知转换", ""}};
        a.setEndPathGeShi("/img/2png");
        for (String[] t : cases) {
            a.setTitle(t[0]);
            // Passing the title as the message names the failing case.
            assertEquals(t[0], t[1], a.getEndPath(bean));
        }
        // With the OCR flag set, the PDF-to-Word path comes back even though the last title set is
        // 未知转换.
        bean.setOcrCheck(true);
        assertEquals("/doc/pdf2word", a.getEndPath(bean));
    }

    @Test
    public void requestBodyPartsPerTitleGroup() throws Exception {
        PiLiangActivity a = launch(intent("PDF转TXT", pdf("a.pdf", null)), false).get();
        FileInForBean bean = a.getFileList().get(0);
        // Gson's fromJson reads leniently, so unquoted names and single quotes parse; appSecret S
        // and serverid 7 are the values the AppSecret and serverid parts must carry.
        ServiceAddressBean service = new Gson().fromJson(
                "{code:1,data:{server:'s',referer:'r',appSecret:'S',serverid:'7'}}", ServiceAddressBean.class);
        Map<String, String> p = parts(a.getRequestBody(bean, "pw", service));
        // For PDF转TXT every part is present, including the page options and the password given as
        // the second argument.
        assertEquals(set("userid", "AppSecret", "serverid", "file_key", "page_type", "page_value", "password", "file"), p.keySet());
        assertEquals("pw", p.get("password"));
        assertEquals("S7", p.get("AppSecret") + p.get("serverid"));
        a.setTitle("EPUB转MOBI");
        assertEquals("mobi", parts(a.getRequestBody(bean, "", service)).get("data_format"));
        a.setTitle("Word转图片");
        // With page_type "appoint", Word转图片 leaves out the page_value part.
        a.setPage_type("appoint");
        assertFalse(parts(a.getRequestBody(bean, "", service)).containsKey("page_value"));
        a.setTitle("图片压缩");
        a.setSizeCompress("40");
        assertEquals("40", parts(a.getRequestBody(bean, "", service)).get("data_quality"));
        a.setTitle("未知转换");
        // A title outside every group sends only these five parts.
        assertEquals(set("userid", "AppSecret", "serverid", "file_key", "file"), parts(a.getRequestBody(bean, "", service)).keySet());
        a.setTitle("EPUB转Word");
        bean.setOcrCheck(true);
        p = parts(a.getRequestBody(bean, "", service));
        // With OCR checked on EPUB转Word, the body switches to another part set, and Sign must
        // equal MyUtils.md5 of ReqeustId joined with the fixed string shown.
        assertEquals(set("ReqeustId", "CheckOff", "UserId", "OutType", "Sign", "File"), p.keySet());
        assertEquals(MyUtils.md5(p.get("ReqeustId") + "0000000doc<SIGN_SALT>"), p.get("Sign"));
    }

    /**
     * A throwaway Activity calls goToZhuanhuan with the title, an empty string and the file path,
     * and the intent it starts is taken back to launch the screen.
     */
    private Intent intent(String title, File file) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FilesImageManager.getInstance().goToZhuanhuan(from, title, "", file.getPath());
        return nextStarted();
    }

    /**
     * setup runs the lifecycle up to resume. Focus is optional because requests start only on
     * window focus, as listsFilesAndStartsFirstOnFocus shows.
     */
    private ActivityController<PiLiangActivity> launch(Intent intent, boolean focus) {
        ActivityController<PiLiangActivity> c = Robolectric.buildActivity(PiLiangActivity.class, intent).setup();
        controllers.add(c);
        if (focus) {
            c.windowFocusChanged(true);
        }
        return c;
    }

    /**
     * Waits for both the row's success text and record status "3" for the file key, so callers see
     * the conversion finished on the screen and at the server.
     */
    private PiLiangActivity convert() throws Exception {
        PiLiangActivity a = launch(intent("PDF转TXT", pdf("a.pdf", null)), true).get();
        waitUntil(() -> "转换成功".equals(itemText(a, R.id.item_piliang_list_status1)));
        waitUntil(() -> "3".equals(server.recordStatus().get(a.getFileKey())));
        return a;
    }

    /**
     * Writes a one-paragraph PDF with iText. A non-null password becomes the user password, with
     * 128-bit standard encryption and a separate owner password.
     */
    private File pdf(String name, String password) throws Exception {
        File f = new File(in, name);
        Document doc = new Document();
        PdfWriter w = PdfWriter.getInstance(doc, new FileOutputStream(f));
        if (password != null) {
            w.setEncryption(password.getBytes(), "owner".getBytes(), PdfWriter.ALLOW_PRINTING, PdfWriter.STANDARD_ENCRYPTION_128);
        }
        doc.open();
        doc.add(new Paragraph("hello"));
        doc.close();
        return f;
    }

    private File file(String name, byte[] bytes) {
        File f = new File(in, name);
        FileIOUtils.writeFileFromBytesByStream(f, bytes);
        return f;
    }

    /**
     * Reads only the first row, which is enough because every test converts a single file.
     * findViewHolderForAdapterPosition returns null while that row is not laid out.
     */
    private static View item(PiLiangActivity a, int id) {
        RecyclerView rv = a.findViewById(R.id.activity_piliang_rv);
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    private static String itemText(PiLiangActivity a, int id) {
        return ((TextView) item(a, id)).getText().toString();
    }

    private static String text(PiLiangActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Maps each part's body text to the name in its Content-Disposition header; for example,
     * form-data; name="file"; filename="a.pdf" gives key file, since "; filename" does not match
     * "; name".
     */
    private static Map<String, String> parts(MultipartBody body) throws Exception {
        Map<String, String> m = new LinkedHashMap<>();
        for (MultipartBody.Part part : body.parts()) {
            Buffer b = new Buffer();
            part.body().writeTo(b);
            m.put(part.headers().get("Content-Disposition").replaceAll(".*; name=\"([^\"]*)\".*", "$1"), b.readUtf8());
        }
        return m;
    }

    private static HashSet<String> set(String... names) {
        return new HashSet<>(Arrays.asList(names));
    }
}
