/*
 * Robolectric tests of FilesImageManager's lookups: file filters for the home grid titles, how
 * type and extension checks treat case, the icon chosen per extension and set, the targets offered
 * per file extension, and the MIME type per extension.
 */
package com.example.yihe.zhuanzhuandashi;

import android.content.Context;

import com.example.yihe.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yihe.zhuanzhuandashi.bean.ImageTextBean;
import com.example.yihe.zhuanzhuandashi.bean.MenuInforBean;
import com.example.yihe.zhuanzhuandashi.manager.FilesImageManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class FilesImageManagerTest extends AppTestBase {

    private final FilesImageManager m = FilesImageManager.getInstance();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void everyGridTitleHasAFileFilter() {
        // The fragment is built but never attached; only its six title lists are read.
        HomePageFragment home = new HomePageFragment();
        for (List<String> grid : Arrays.asList(home.getTopdf(), home.getToTxt(), home.getToWord(),
                home.getToMobi(), home.getToEpub(), home.getToAzw3())) {
            for (String title : grid) {
                // Every title must map to a type with a non-empty file extension; the title is
                // passed as the failure message.
                assertNotEquals(title, "", m.getEndName(m.getMenuInfor(ctx, title).getType()));
            }
        }
    }

    @Test
    public void caseHandling() {
        // The title lookup ignores case and returns the canonical name, while PDF合并 keeps its name
        // and maps to weizhi.
        MenuInforBean menu = m.getMenuInfor(ctx, "txt转word");
        assertEquals("TXT转Word", menu.getName());
        assertEquals("txttoword", menu.getType());
        menu = m.getMenuInfor(ctx, "PDF合并");
        assertEquals("PDF合并", menu.getName());
        assertEquals("weizhi", menu.getType());
        // getEndName accepts only the lower-case type, and isSupportType accepts AZW3 but rejects
        // both pdf and .PDF.
        assertEquals(".PDF", m.getEndName("pdftoword"));
        assertEquals("", m.getEndName("PDFTOWORD"));
        assertTrue(m.isSupportType("AZW3"));
        assertFalse(m.isSupportType("pdf"));
        assertFalse(m.isSupportType(".PDF"));
    }

    private void assertIcon(int id, String type, int set) {
        // Compares constant states, because two loads of the same drawable resource are separate
        // objects but share one ConstantState.
        assertEquals(type, ctx.getDrawable(id).getConstantState(), m.getFileImage(ctx, type, set).getConstantState());
    }

    @Test
    public void substringRules() {
        // The empty string counts as a no-unzip type, and an empty extension still gets tif_icon
        // in set 2.
        assertTrue(m.isNoUnZip("gz"));
        assertTrue(m.isNoUnZip("Z"));
        assertTrue(m.isNoUnZip(""));
        assertFalse(m.isNoUnZip("zip"));
        assertTrue(m.isYulanType(".PPTX"));
        assertTrue(m.isYulanType("pub"));
        assertFalse(m.isYulanType("mobi"));
        // The set argument changes the icon: tif maps to tif_icon in set 2 but to jpg in set 1,
        // and the unknown xyz falls back to weizhi.
        assertIcon(R.drawable.tif_icon, ".TIF", 2);
        assertIcon(R.drawable.tif_icon, "", 2);
        assertIcon(R.drawable.jpg, "tif", 1);
        assertIcon(R.drawable.word2, "docx", 2);
        assertIcon(R.drawable.excel, "et", 1);
        assertIcon(R.drawable.pdf2, "pdf", 2);
        assertIcon(R.drawable.txt, "txt", 1);
        assertIcon(R.drawable.mobi_icon, "mobi", 1);
        assertIcon(R.drawable.jpg2, "png", 2);
        assertIcon(R.drawable.video2, "mkv", 2);
        assertIcon(R.drawable.video, "mp3", 2);
        assertIcon(R.drawable.weizhi2, "html", 2);
        assertIcon(R.drawable.weizhi, "xyz", 1);
    }

    @Test
    public void imageTextListPerFileType() {
        // Each case pairs a file name with the expected titles joined by commas; a.doc expects
        // none, which joins to an empty string.
        String[][] cases = {{"a.docx", "转PDF,转TXT,转mobi,转epub"}, {"a.pdf", "转Word,转TXT,转mobi,转epub"},
                {"a.txt", "转Word,转mobi,转epub"}, {"a.mobi", "转Word,转TXT,转PDF,转epub,转azw3"},
                {"a.epub", "转Word,转TXT,转PDF,转mobi,转azw3"}, {"a.azw3", "转TXT,转mobi,转epub"},
                {"a.xls", "转TXT"}, {"a.doc", ""}};
        for (String[] c : cases) {
            List<String> titles = new ArrayList<>();
            for (ImageTextBean bean : m.getImageTextList("", c[0])) {
                titles.add(bean.getTitle());
                // The icon name comes from the title: drop the first character and lower-case the
                // rest, e.g. 转PDF gives topdf_icon.
                String icon = "to" + bean.getTitle().substring(1).toLowerCase() + "_icon";
                assertEquals(icon, ctx.getResources().getResourceEntryName(bean.getUrl()));
            }
            assertEquals(c[1], String.join(",", titles));
        }
    }

    @Test
    public void mimeTypes() {
        String[] cases = {"dwg", "application/x-dwg", "dxf", "application/x-dxf", "pdf", "application/pdf",
                "zip", "application/x-zip-compressed", "z", "application/x-compress", "doc", "application/msword",
                "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "et", "application/vnd.ms-excel", "dps", "application/vnd.ms-powerpoint",
                "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "epub", "text/plain", "wps", "application/vnd.ms-works", "html", "text/html",
                "mobi", "*/*", "PDF", "*/*"};
        for (int i = 0; i < cases.length; i += 2) {
            assertEquals(cases[i + 1], m.getType("a." + cases[i]));
        }
        assertEquals("*/*", m.getType("a"));
    }
}
