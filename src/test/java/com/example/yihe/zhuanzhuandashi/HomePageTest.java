/*
 * Robolectric UI tests of the main screen and the file list: the layout and clicks of the six home
 * grids, banner clicks, the file library tab built from records saved through MyUtils.saveData,
 * and FileListActivity's scan of external storage. The tests click views with performClick, idle
 * the main looper so posted work runs, and read the next started Intent to check the target screen
 * and its type and title extras.
 */
package com.example.yihe.zhuanzhuandashi;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.InToFileActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.PiLiangActivity;
import com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean;
import com.example.yihe.zhuanzhuandashi.utils.MyUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestBase {

    /**
     * Set by openMain, so tests must call openMain before they use it.
     */
    private HomePageFragment home;

    private MainActivity openMain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("isFenXiang", false).putExtra("path", "").putExtra("password", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before the fragment is looked up in the content
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        home = (HomePageFragment) main.getSupportFragmentManager().findFragmentById(R.id.activity_main_content);
        return main;
    }

    private static void assertStarted(Class<?> screen, String type, String title) {
        // Consumes the next started Intent, so each check must follow exactly one launch; a null
        // type or title means the extra is expected to be absent.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(type, next.getStringExtra("type"));
        assertEquals(title, next.getStringExtra("title"));
    }

    @Test
    public void gridsShowTitlesThreeToARowAndOpenFileList() {
        MainActivity main = openMain();
        int[] ids = {R.id.fragment_home_page_rv_pdf, R.id.fragment_home_page_rv_txt, R.id.fragment_home_page_rv_word,
                R.id.fragment_home_page_rv_mobi, R.id.fragment_home_page_rv_epub, R.id.fragment_home_page_rv_azw3};
        List<?>[] titles = {home.getTopdf(), home.getToTxt(), home.getToWord(), home.getToMobi(), home.getToEpub(), home.getToAzw3()};
        String[] lastTypes = {"epubtopdf", "exceltotxt", "txttoword", "azw3tomobi", "azw3toepub", "epubtoazw3"};
        // The expected gap is 10 dp rounded to pixels, e.g. 20 px at density 2.
        int gap = Math.round(10 * main.getResources().getDisplayMetrics().density);
        for (int g = 0; g < ids.length; g++) {
            RecyclerView rv = main.findViewById(ids[g]);
            assertEquals(titles[g].size(), rv.getChildCount());
            for (int i = 0; i < rv.getChildCount(); i++) {
                View cell = rv.getChildAt(i);
                assertEquals(titles[g].get(i), ((TextView) cell).getText().toString());
                // Cells sit three to a row. The first of each row lines up with cell 0, the others
                // share the previous cell's top with one gap between them, and from the second row
                // on each cell sits one gap below the cell three places before it.
                if (i % 3 == 0) {
                    assertEquals(rv.getChildAt(0).getLeft(), cell.getLeft());
                } else {
                    assertEquals(rv.getChildAt(i - 1).getTop(), cell.getTop());
                    assertEquals(gap, cell.getLeft() - rv.getChildAt(i - 1).getRight());
                }
                if (i >= 3) {
                    assertEquals(gap, cell.getTop() - rv.getChildAt(i - 3).getBottom());
                }
            }
            View last = rv.getChildAt(rv.getChildCount() - 1);
            last.performClick();
            String title = ((TextView) last).getText().toString();
            assertStarted(FileListActivity.class, lastTypes[g], title);
            // The g-th MobclickAgent log entry belongs to the g-th grid, because the last cell of
            // each grid is clicked once, in order.
            assertEquals("onEvent shouye_gongneng {gongneng=" + title + "}", ShadowLog.getLogsForTag("MobclickAgent").get(g).msg);
        }
    }

    @Test
    public void bannerPictureAndBannerClicksOpenTheirScreens() {
        openMain().findViewById(R.id.fragment_home_banner).performClick();
        assertStarted(InToFileActivity.class, null, null);
        home.OnBannerClick(0);
        assertStarted(FileListActivity.class, "pdfcompress", "PDF压缩");
        home.OnBannerClick(1);
        assertStarted(FileListActivity.class, "videocompress", "视频压缩");
        home.OnBannerClick(2);
        assertStarted(FileListActivity.class, "filepack", "ZIP压缩");
        home.OnBannerClick(3);
        Intent vip = nextStarted();
        assertEquals(OpenVipActivity.class.getName(), vip.getComponent().getClassName());
        // Builds the VIP screen from the captured Intent to check that it can start with those
        // extras.
        Robolectric.buildActivity(OpenVipActivity.class, vip).setup();
        home.OnBannerClick(4);
        assertNull(nextStarted());
    }

    @Test
    public void fileLibraryTabListsNewestExistingRecordsOnEachShow() throws Exception {
        MainActivity main = openMain();
        RecyclerView rv = main.findViewById(R.id.fragment_file_library_rv);
        View files = main.findViewById(R.id.activity_main_tab_files), empty = main.findViewById(R.id.fragment_file_library_empty);
        // The home fragment is visible at first and the file library list is not; the files tab
        // swaps them.
        assertTrue(home.getView().isShown() && !rv.isShown());
        files.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isShown() && !home.getView().isShown());
        // Saves three records with times 1000, 3000 and 2000, then deletes gone.txt, so the list
        // must drop records whose file is gone and sort the rest newest first.
        MyUtils.saveData(write("old.txt", 10).getPath(), 1000, "old.txt");
        MyUtils.saveData(write("new.pdf", 2048).getPath(), 3000, "new.pdf");
        MyUtils.saveData(write("gone.txt", 10).getPath(), 2000, "gone.txt");
        new File(Environment.getExternalStorageDirectory(), "gone.txt").delete();
        // Switching tabs away and back reloads the records, so the list is expected to refresh
        // each time it is shown.
        main.findViewById(R.id.activity_main_tab_home).performClick();
        files.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isShown());
        assertEquals(2, rv.getChildCount());
        assertEquals("new.pdf", ((TextView) rv.getChildAt(0).findViewById(R.id.item_file_list_name)).getText().toString());
        // 2048 bytes is shown as 2.00KB, then two spaces and the save time.
        assertEquals("2.00KB  " + TimeUtils.millis2String(3000), ((TextView) rv.getChildAt(0).findViewById(R.id.item_file_list_size)).getText().toString());
        assertEquals("old.txt", ((TextView) rv.getChildAt(1).findViewById(R.id.item_file_list_name)).getText().toString());
    }

    private static File write(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates parent folders so that nested paths such as books/b.PDF can be written.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static RecyclerView openList(String type, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("type", type).putExtra("title", title);
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Each list screen shows the title extra in its header.
        assertEquals(title, ((TextView) list.findViewById(R.id.activity_file_list_title)).getText().toString());
        return list.findViewById(R.id.activity_file_list_rv);
    }

    @Test
    public void fileListShowsAcceptedFilesAndOpensConversion() throws Exception {
        // Only a.pdf and books/b.PDF should be listed: upper-case extensions and subfolders count,
        // while other file types and names or folders that start with a dot are left out.
        File pdf = write("a.pdf", 2048);
        write("books/b.PDF", 10);
        write("c.docx", 10);
        write(".d.pdf", 10);
        write(".hidden/e.pdf", 10);
        RecyclerView rv = openList("pdftoword", "PDF转Word");
        HashSet<String> names = new HashSet<>();
        View row = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            String name = ((TextView) rv.getChildAt(i).findViewById(R.id.item_file_list_name)).getText().toString();
            names.add(name);
            if (name.equals("a.pdf")) {
                row = rv.getChildAt(i);
            }
        }
        // Compared as a set, so the scan order does not matter.
        assertEquals(new HashSet<>(Arrays.asList("a.pdf", "b.PDF")), names);
        assertEquals("2.00KB", ((TextView) row.findViewById(R.id.item_file_list_size)).getText().toString());
        row.performClick();
        Intent next = nextStarted();
        assertEquals(PiLiangActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PDF转Word", next.getStringExtra("title"));
        // The data extra is a JSON array of FileInForBean holding the clicked file's absolute path
        // and its size in bytes.
        FileInForBean[] data = new Gson().fromJson(next.getStringExtra("data"), FileInForBean[].class);
        assertEquals(pdf.getAbsolutePath(), data[0].getPath());
        assertEquals(2048, data[0].getSize());
        // The weizhi type accepts no files, so its list is empty even though the files above
        // exist.
        assertEquals(0, openList("weizhi", "x").getAdapter().getItemCount());
    }
}
