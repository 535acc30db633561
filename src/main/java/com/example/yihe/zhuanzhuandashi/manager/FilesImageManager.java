/*
 * Maps file extensions and feature titles to the icons, conversion menus, type keys and
 * accepted-extension lists that the conversion screens use, and builds the intent that opens
 * PiLiangActivity for a single file. Extension groups are held as slash-separated strings such as
 * ".xls/.xlsx/.et", and most checks upper-case or lower-case both sides and test substring
 * containment rather than exact equality. getMenuInfor turns a title into a name and a type key,
 * and getEndName turns such a key into the list of extensions it accepts. The single instance
 * holds only fixed arrays and strings, so callers share no mutable state through it.
 */
package com.example.yihe.zhuanzhuandashi.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.FileUtils;
import com.example.yihe.zhuanzhuandashi.R;
import com.example.yihe.zhuanzhuandashi.activity.ui.activity.kt.PiLiangActivity;
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean;
import com.example.yihe.zhuanzhuandashi.bean.ImageTextBean;
import com.example.yihe.zhuanzhuandashi.bean.MenuInforBean;
import com.example.yihe.zhuanzhuandashi.utils.MyUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilesImageManager {
    private String[] docTitleList = new String[]{"转PDF", "转TXT"};
    /**
     * Title and icon arrays are parallel: getImageTextList reads the icon at the same index as the
     * title, so each pair must keep equal length and order, or the loop throws
     * ArrayIndexOutOfBoundsException or pairs a title with the wrong icon.
     */
    private String[] docxTitleList = new String[]{"转PDF", "转TXT", "转mobi", "转epub"};
    private int[] docxPicList = new int[]{R.drawable.topdf_icon, R.drawable.totxt_icon, R.drawable.tomobi_icon, R.drawable.toepub_icon};

    private String[] pdfTitleList = new String[]{"转Word", "转TXT", "转mobi", "转epub"};
    private int[] pdfPicList = new int[]{R.drawable.toword_icon, R.drawable.totxt_icon, R.drawable.tomobi_icon, R.drawable.toepub_icon};

    private String[] txtTitleList = new String[]{"转Word", "转mobi", "转epub"};
    private int[] txtPicList = new int[]{R.drawable.toword_icon, R.drawable.tomobi_icon, R.drawable.toepub_icon};

    private String[] mobiTitleList = new String[]{"转Word", "转TXT", "转PDF", "转epub", "转azw3"};
    private int[] mobiPicList = new int[]{R.drawable.toword_icon, R.drawable.totxt_icon, R.drawable.topdf_icon, R.drawable.toepub_icon, R.drawable.toazw3_icon};

    private String[] epubTitleList = new String[]{"转Word", "转TXT", "转PDF", "转mobi", "转azw3"};
    private int[] epubPicList = new int[]{R.drawable.toword_icon, R.drawable.totxt_icon, R.drawable.topdf_icon, R.drawable.tomobi_icon, R.drawable.toazw3_icon};

    private String[] excelTitleList = new String[]{"转TXT"};
    private int[] excelPicList = new int[]{R.drawable.totxt_icon};

    private String[] azw3TitleList = new String[]{"转TXT", "转mobi", "转epub"};
    private int[] azw3PicList = new int[]{R.drawable.totxt_icon, R.drawable.tomobi_icon, R.drawable.toepub_icon};

    /**
     * Each extension group is a slash-separated list that is matched by substring, so any fragment
     * of it counts as a hit; for example "DOCX" is found in ".DOC/.DOCX" once both are
     * upper-cased.
     */
    public static String pdf = ".pdf";
    public static String word = ".doc/.docx";
    public static String ppt = ".ppt/.pptx/.dps";
    public static String excel = ".xls/.xlsx/.et";
    public static String image = ".jpg/.jpeg/.png/.bmp/.wmf/.tif/.gif/.emf/.ico/.heic";
    public static String video = ".mp4/.wmv/.avi/.mov/.flv/.mkv/.mpg/.rmvb/.mpeg/.asf/.vob/.rm/.ogv/.webm/.3gp/.m4v";
    public static String recording = ".mp3/.wmv/.m4p/.amr/.wma/.ogg/.aac/.flac/.m4a/.wav";
    public static String html = ".html";
    public static String cad = ".dwg/.dxf";
    public static String txt = ".txt";
    public static String book = ".epub/.mobi/.txt/.pdf/.docx/.docx/.azw3";

    /**
     * yasuo and noyasuo list the same archive formats except ".zip", which only yasuo contains;
     * getEndName("unzipfile") accepts zip files, while isNoUnZip reports false for them.
     */
    public static String yasuo = ".zip/.rar/.arj/.gz/.z/.7z/.br";

    public static String noyasuo = ".rar/.arj/.gz/.z/.7z/.br";

    /**
     * Each of the three book-to-X lists holds the source extensions that getEndName accepts for
     * booktopdf, booktoword and booktotxt respectively.
     */
    public static String booktopdf = ".epub/.mobi/.docx";
    public static String booktoword = ".epub/.mobi/.txt/.pdf";
    public static String booktotxt = ".epub/.docx/.xls/.xlsx/.et/.mobi/.azw3/.pdf";


    /**
     * volatile makes sure that a thread seeing a non-null reference also sees a fully constructed
     * instance when the double-checked locking in getInstance publishes it.
     */
    private static volatile FilesImageManager mInstance;

    private FilesImageManager() {

    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock after creation, and the
     * second test inside the lock stops two racing threads from each creating an instance.
     */
    public static FilesImageManager getInstance() {
        if (mInstance == null) {
            synchronized (FilesImageManager.class) {
                if (mInstance == null) {
                    mInstance = new FilesImageManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Picks an icon for an extension; type 1 selects the first drawable of each pair and any other
     * value selects the second. Branches are tested in order and the first containing match wins,
     * so order decides overlaps: ".txt" reaches the txt branch before the book branch even though
     * book also lists ".txt". A null fileTypr throws on toUpperCase.
     */
    public Drawable getFileImage(Context context, String fileTypr, int type) {
        int id = R.drawable.jpg;
        // The test is reversed compared with the usual pattern: the constant must contain the
        // argument. So "tif" and ".tif" both match here, and a shorter fragment such as "T"
        // matches too, because ".TIF" contains it.
        if (".tif".toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.jpg;
            } else {
                id = R.drawable.tif_icon;
            }
        } else if (word.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.word;
            } else {
                id = R.drawable.word2;
            }
        } else if (excel.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.excel;
            } else {
                id = R.drawable.excel2;
            }
        } else if (pdf.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.pdf;
            } else {
                id = R.drawable.pdf2;
            }
        } else if (txt.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.txt;
            } else {
                id = R.drawable.book2;
            }
        } else if ("MOBI".contains(fileTypr.toUpperCase())) {
            id = R.drawable.mobi_icon;
        } else if ("EPUB".contains(fileTypr.toUpperCase())) {
            id = R.drawable.epub_icon;
        } else if ("AZW3".contains(fileTypr.toUpperCase())) {
            id = R.drawable.azw3_icon;
        } else if (book.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type != 1) {
                id = R.drawable.book2;
            } else {
                id = R.drawable.txt;
            }

        } else if (image.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.jpg;
            } else {
                id = R.drawable.jpg2;
            }
        } else if (video.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.video;
            } else {
                id = R.drawable.video2;
            }
        } else if (recording.toUpperCase().contains(fileTypr.toUpperCase())) {
            // Audio extensions get the video drawable for both type values. ".wmv" appears in both
            // video and recording, but the video branch is tested first, so it decides.
            if (type == 1) {
                id = R.drawable.video;
            } else {
                id = R.drawable.video;
            }
        } else if (html.toUpperCase().contains(fileTypr.toUpperCase())) {
            if (type == 1) {
                id = R.drawable.html;
            } else {
                id = R.drawable.weizhi2;
            }
        } else {
            if (type == 1) {
                id = R.drawable.weizhi;
            } else {
                id = R.drawable.weizhi2;
            }
        }
        return ContextCompat.getDrawable(context, id);
    }


    /**
     * Builds a MenuInforBean holding a display name and a type key from a conversion title,
     * matching it without regard to case: "pdf转word" upper-cases to "PDF转WORD" and yields name
     * "PDF转Word" with type "pdftoword". A null name throws on toUpperCase.
     */
    public MenuInforBean getMenuInfor(Context context, String name) {
        String n = name;
        String type = "weizhi";
        MenuInforBean menuInforBean = new MenuInforBean();
        // 标题统一转大写后匹配
        String topType = name.toUpperCase();
        // Every type key produced here except "weizhi" is a case in getEndName, so the two methods
        // can be chained from a title to its accepted extensions. Adding a title here without a
        // matching getEndName case makes that chain return "".
        switch (topType) {
            case "TXT转WORD":
                n = "TXT转Word";
                type = "txttoword";
                break;
            case "TXT转MOBI":
                n = "txt转mobi";
                type = "txttomobi";
                break;
            case "TXT转EPUB":
                n = "txt转epub";
                type = "txttoepub";
                break;

            case "MOBI转PDF":
                n = "MOBI转PDF";
                type = "mobitopdf";
                break;
            case "MOBI转WORD":
                n = "MOBI转Word";
                type = "mobitoword";
                break;
            case "MOBI转TXT":
                n = "MOBI转TXT";
                type = "mobitotxt";
                break;
            case "MOBI转EPUB":
                n = "mobi转epub";
                type = "mobitoepub";
                break;
            case "MOBI转AZW3":
                n = "mobi转azw3";
                type = "mobitoazw3";
                break;


            case "PDF转TXT":
                n = "PDF转TXT";
                type = "pdftotxt";
                break;
            case "PDF转WORD":
                n = "PDF转Word";
                type = "pdftoword";
                break;
            case "PDF转EPUB":
                n = "pdf转epub";
                type = "pdftoepub";
                break;
            case "PDF转MOBI":
                n = "pdf转mobi";
                type = "pdftomobi";
                break;
            case "AZW3转TXT":
                n = "AZW3转TXT";
                type = "azw3totxt";
                break;
            case "AZW3转EPUB":
                n = "azw3转epub";
                type = "azw3toepub";
                break;
            case "AZW3转MOBI":
                n = "azw3转mobi";
                type = "azw3tomobi";
                break;

            case "WORD转MOBI":
                n = "word转mobi";
                type = "wordtomobi";
                break;
            case "WORD转EPUB":
                n = "word转epub";
                type = "wordtoepub";
                break;
            case "WORD转TXT":
                n = "Word转TXT";
                type = "wordtotxt";
                break;
            case "WORD转PDF":
                n = "Word转PDF";
                type = "wordtopdf";
                break;
            case "EXCEL转TXT":
                n = "Excel转TXT";
                type = "exceltotxt";
                break;
            case "EPUB转MOBI":
                n = "epub转mobi";
                type = "epubtomobi";
                break;
            case "EPUB转AZW3":
                n = "epub转azw3";
                type = "epubtoazw3";
                break;

            case "EPUB转TXT":
                n = "EPUB转TXT";
                type = "epubtotxt";
                break;
            case "EPUB转PDF":
                n = "EPUB转PDF";
                type = "epubtopdf";
                break;
            case "EPUB转WORD":
                n = "EPUB转Word";
                type = "epubtoword";
                break;

            case "电子书转WORD":
                n = "电子书转Word";
                type = "booktoword";
                break;
            case "电子书转TXT":
                n = "电子书转TXT";
                type = "booktotxt";
                break;
            case "电子书转PDF":
                n = "电子书转PDF";
                type = "booktopdf";
                break;
            // Unknown titles keep the caller's original text as the name, since n was set to name
            // before the switch, and get type "weizhi", for which getEndName returns "".
            default:
                type = "weizhi";
                break;
        }
        menuInforBean.setName(n);
        menuInforBean.setType(type);
        return menuInforBean;
    }

    /**
     * Returns the upper-case, slash-separated extensions a feature key accepts, ready for the same
     * substring tests used elsewhere; for example "wordtotxt" gives ".DOCX" and "pdfmerge" gives
     * ".PDF". Keys are case-sensitive, an unknown key gives "", and a null key throws
     * NullPointerException when the String switch runs.
     */
    public String getEndName(String type) {
        String result = "";
        // Several key groups repeat one source list. pdftoepub and pdftomobi have their own case,
        // but the result is identical to the pdf group above.
        switch (type) {
            case "pdfcompress":
            case "pdfdelsign":
            case "pdfmerge":
            case "pdfsplit":
            case "pdftocad":
            case "pdftoppt":
            case "pdftotxt":
            case "pdfsign":
            case "pdftest":
            case "pdftoexcel":
            case "pdftoimage":
            case "pdfgetimage":
            case "pdfdecode":
            case "pdfrotate":
            case "pdftohtml":
            case "pdftoword":
                result = pdf.toUpperCase();
                break;
            case "ppttoimage":
            case "pptcompress":
            case "pptmerge":
            case "ppttopdf":
                result = ppt.toUpperCase();
                break;
            case "wordcompress":
            case "wordtest":
            case "wordmerge":
            case "wordtoimage":
                result = word.toUpperCase();
                break;
            case "excelmerge":
            case "exceltopdf":
            case "exceltotxt":
            case "exceltoimage":
                result = excel.toUpperCase();
                break;

            case "cadtodwf":
            case "cadtopdf":
            case "cadtoimage":
            case "cadversion":
                result = cad.toUpperCase();
                break;
            case "pdftoepub":
            case "pdftomobi":
                result = pdf.toUpperCase();
                break;
            case "bookgeshi":
                result = book.toUpperCase();//电子书格式转换
                break;
            case "booktopdf":
                result = booktopdf.toUpperCase();//电子书格式转换
                break;
            case "booktoword":
                result = booktoword.toUpperCase();//电子书格式转换
                break;
            case "booktotxt":
                result = booktotxt.toUpperCase();//电子书格式转换
                break;
            case "txttopdf":
                result = txt.toUpperCase();
                break;
            case "txttoword":
            case "txttoepub":
            case "txttomobi":
                result = ".txt";
                result = result.toUpperCase();
                break;
            case "videocompress":
                result = video.toUpperCase();
                break;
            case "fileread":
                // Concatenates whole groups with an extra "/" between them, then upper-cases the
                // result, giving ".PDF/.DOC/.DOCX/.PPT/.PPTX/.DPS/.XLS/.XLSX/.ET/.EPUB/.TXT".
                result = pdf + "/" + word + "/" + ppt + "/" + excel + "/" + ".epub" + "/" + ".txt";
                result = result.toUpperCase();
                break;
            case "filepack":
                result = pdf + "/" + word + "/" + ppt + "/" + excel + "/" + image + "/" + video + "/" + html + "/" + cad + "/" + ".epub" + "/" + ".txt";
                result = result.toUpperCase();
                break;

            case "epubtopdf":
            case "epubtoword":
            case "epubtotxt":
            case "epubtoazw3":
            case "epubtomobi":
                result = ".epub";
                result = result.toUpperCase();
                break;
            case "wordtoepub":
            case "wordtomobi":
            case "wordtopdf":
            case "wordtotxt":
                result = ".docx";
                result = result.toUpperCase();
                break;
            case "mobitopdf":
            case "mobitotxt":
            case "mobitoword":
            case "mobitoazw3":
            case "mobitoepub":
                result = ".mobi";
                result = result.toUpperCase();
                break;
            case "azw3toepub":
            case "azw3tomobi":
            case "azw3totxt":
                result = ".azw3";
                result = result.toUpperCase();
                break;
            case "wpstopdf":
                result = ".WPS";
                break;
            case "xpstopdf":
                result = ".XPS";
                break;
            // Uses the full yasuo list, so ".ZIP" is accepted here, even though isNoUnZip leaves
            // zip out.
            case "unzipfile"://解压
                result = yasuo;
                result = result.toUpperCase();
                break;
            // This default also covers keys that only other methods know, such as "pdf2html" from
            // isNoYulan2, which therefore return "".
            default:
                result = "";
                break;
        }
        return result;
    }

    /**
     * 根据标题获取功能类型
     *
     * @return
     */
    private String getTitleType(String title) {
        // Matching here is exact and case-sensitive, unlike getMenuInfor: "Word转PDF" gives
        // "wordtopdf", while the lower-case "word转pdf" gives "booktopdf". Titles not listed give
        // "", and goToZhuanhuan still passes that "" on as the type extra.
        String type = "";
        switch (title) {
            case "PDF转TXT":
                type = "pdftotxt";
                break;
            case "PDF转Excel":
                type = "pdftoexcel";
                break;
            case "PDF转PPT":
                type = "pdftoppt";
                break;
            case "PDF转CAD":
                type = "pdftocad";
                break;
            case "PDF转图片":
                type = "pdftoimage";
                break;
            case "PDF转Html":
                type = "pdftohtml";
                break;
            case "PDF拆分":
                type = "pdfsplit";
                break;
            case "PDF压缩":
                type = "pdfcompress";
                break;
            case "PDF旋转":
                type = "pdfrotate";
                break;
            case "PDF图片获取":
                type = "pdfgetimage";
                break;
            case "TXT转PDF":
                type = "txttopdf";
                break;
            case "Excel转PDF":
                type = "exceltopdf";
                break;
            case "Excel转图片":
                type = "exceltoimage";
                break;
            case "PPT转PDF":
                type = "ppttopdf";
                break;
            case "PPT转图片":
                type = "ppttoimage";
                break;
            case "PPT压缩":
                type = "pptcompress";
                break;
            case "Word压缩":
                type = "wordcompress";
                break;
            case "Word转PDF":
                type = "wordtopdf";
                break;
            case "Word转图片":
                type = "wordtoimage";
                break;
            case "word转pdf":
                type = "booktopdf";
                break;
            case "转成PDF":
                type = "booktopdf";
                break;
            case "转成Word":
                type = "booktoword";
                break;
            case "转成TXT":
                type = "booktotxt";
                break;
            case "PDF解密":
                type = "pdfdecode";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }

    /**
     * 文件转换跳转
     *
     * @param title
     * @param pwd
     * @param path
     */
    public void goToZhuanhuan(Context context, String title, String pwd, String path) {
        // The target activity is set later with setClass, and the context passed in must be able
        // to start an activity as is, since no FLAG_ACTIVITY_NEW_TASK is added.
        Intent intent = new Intent();
        // new File only wraps the path. If nothing exists there, lastModified returns 0, so the
        // bean's time is 0 rather than an error.
        File file1 = new File(path);
        List<FileInForBean> list = new ArrayList<>();
        FileInForBean fileInForBean = new FileInForBean();
        fileInForBean.setPath(path);
        fileInForBean.setName(file1.getName());
        fileInForBean.setTime(file1.lastModified());
        // The bean carries the password as well as the file details, and the same password is also
        // sent separately as the "password" extra.
        fileInForBean.setSize(FileUtils.getFileLength(file1.getAbsolutePath()));

        fileInForBean.setPwd(pwd);
        String type = getTitleType(title);
        list.add(fileInForBean);
        intent.setClass(context, PiLiangActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("password", pwd);
        // The single file is wrapped in a list before being serialized, so the "data" extra is
        // always a JSON array with one element; the receiving screen reads batch-style input even
        // for one file.
        Gson gson = new Gson();
        String data = gson.toJson(list);
        intent.putExtra("data", data);
        intent.putExtra("type", type);
        //表示跳转页面是否需要预览key，是为true，不是，为false
        intent.putExtra("isYuLan", true);
        // Extras set here: title (raw), password, data (JSON array), type (from getTitleType) and
        // isYuLan, which is always true on this path.
        context.startActivity(intent);
    }

    /**
     * 是否不需要预览功能 true表示不需要，false表示仍然需要
     * @param type
     * @return
     */
    public boolean isNoYulan2(String type) {
        // Compares whole, case-sensitive keys in a "2" naming style ("pdf2html", "cad2ver"), which
        // differs from the "to" keys used by getEndName and getTitleType; a key such as
        // "pdftohtml" returns false here.
        if (type.equals("pdf2html") || type.equals("pdf2cad") || type.equals("videocompress") || type.equals("split") || type.equals("cad2dwf") || type.equals("cad2ver") || type.equals("pdf2zip")) {//不需要预览的文件类型
            return true;
        }
        return false;
    }

    /**
     * True when the extension is found inside ".RAR/.ARJ/.GZ/.Z/.7Z/.BR". "rar" and ".7z" return
     * true, while "zip" returns false because ".zip" is missing from noyasuo. Any single letter
     * inside that string, such as "R", also counts as a hit.
     */
    public boolean isNoUnZip(String zip) {
        return noyasuo.toUpperCase().contains(zip.toUpperCase());
    }

    /**
     * 是否不需要预览功能
     * @param title
     * @return
     */
    public boolean isNoYulan(String title) {
        // The title-based counterpart of isNoYulan2: an exact, case-sensitive title match. It
        // checks literals such as "PDF转Html", so a title differing only in case returns false.
        if ("PDF转Html".equals(title) || "PDF转CAD".equals(title) || "视频压缩".equals(title) || "PDF拆分".equals(title) || "CAD转DWF".equals(title) || "CAD版本转换".equals(title) || "ZIP压缩".equals(title))//不需要预览的文件类型
        {
            return true;
        }
        return false;
    }

    /**
     * Builds the previewable set on each call and tests containment. ".docx", "epub" and "HTML"
     * return true, while ".mobi" and ".azw3" return false since they are not in the set.
     */
    public boolean isYulanType(String type) {
        String result = pdf + "/" + word + "/" + ppt + "/" + excel + "/" + html + "/" + ".epub" + "/" + ".txt";//预览时需要的文件类型
        return result.toUpperCase().contains(type.toUpperCase());
    }

    /**
     * 调整水印权限控制
     */
    public boolean isShuiYinVipPower(String mainTitle) {
        // Exact-title checks against two fixed titles; null returns false because equals is called
        // on the literal.
        return "PDF添加水印".equals(mainTitle) || "PDF删减水印".equals(mainTitle);
    }

    /**
     * 合并功能权限控制
     *
     * @param title
     * @return
     */
    public boolean isMergeFilePower(String title) {
        // Same pattern: true only for the three merge titles, compared exactly with case.
        return "Excel合并".equals(title) || "Word合并".equals(title) || "PPT合并".equals(title);
    }

    /**
     * True for the five titles whose features are image-output features: the image conversions and
     * "PDF图片获取". Any other title, including null, returns false.
     */
    public boolean isSaveImage(String title) {
        return "PDF转图片".equals(title) || "PDF图片获取".equals(title) || "Word转图片".equals(title) || "PPT转图片".equals(title) || "Excel转图片".equals(title);
    }

    /**
     * A fixed allow-list of 26 titles, compared exactly. A title differing only in case or
     * spacing, or a new feature title not added here, returns false.
     */
    public boolean isHavePiLiang(String title) {
        if ("PDF转Word".equals(title) || "PDF转Excel".equals(title) || "PDF转PPT".equals(title) || "CAD转DWF".equals(title) || "转成PDF".equals(title) || "转成TXT".equals(title) || "PDF转Html".equals(title) || "PDF转TXT".equals(title) || "Word转PDF".equals(title) || "Excel转PDF".equals(title) || "PPT转PDF".equals(title) || "TXT转PDF".equals(title) || "视频压缩".equals(title) || "PDF转CAD".equals(title) || "CAD转PDF".equals(title) || "转成Word".equals(title) || "PDF删减水印".equals(title) || "PDF压缩".equals(title) || "Word压缩".equals(title) || "PPT压缩".equals(title) || "ZIP压缩".equals(title) || "音频合并".equals(title) || "音频格式转换".equals(title) || "电子书转PDF".equals(title) || "电子书转TXT".equals(title) || "电子书转Word".equals(title)) {
            return true;
        }
        return false;
    }

    /**
     * Lower-cases both sides and tests containment against five groups; "mp4", ".dwg" and "zip"
     * return true. Unlike isNoYulan2 and isNoYulan, this takes an extension rather than a key or a
     * title.
     */
    public boolean isNoYulan3(String type) {
        if (html.toLowerCase().contains(type.toLowerCase()) ||
                cad.toLowerCase().contains(type.toLowerCase()) ||
                video.toLowerCase().contains(type.toLowerCase()) ||
                recording.toLowerCase().contains(type.toLowerCase()) ||
                yasuo.toLowerCase().contains(type.toLowerCase())
        ) {
            return true;
        }
        return false;
    }

    /**
     * Exact match on upper-case extensions without a dot: "PDF" and "XLSX" return true, while
     * "pdf", ".PDF" and "DOC" return false.
     */
    public boolean isSupportType(String type) {
        return type.equals("PDF") || type.equals("DOCX") || type.equals("EPUB")
                || type.equals("MOBI") || type.equals("TXT") || type.equals("XLS") ||
                type.equals("XLSX") || type.equals("AZW3");
    }
    /**
     * 获取文件类型
     *
     * @return
     */
    public String getType(String path) {
        String fileType = MyUtils.getFileType(path);
        switch (fileType) {
            case "dwg":
                return "application/x-dwg";
            case "dxf":
                return "application/x-dxf";
            case "pdf":
                return "application/pdf";
            case "zip":
                return "application/x-zip-compressed";
            case "z":
                return "application/x-compress";
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "xls":
            case "et":
                return "application/vnd.ms-excel";
            case "ppt":
            case "dps":
                return "application/vnd.ms-powerpoint";
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt":
            case "epub":
                return "text/plain";
            case "wps":
                return "application/vnd.ms-works";
            case "html":
                return "text/html";
            default:
                return "*/*";
        }
    }

    /**
     * Returns the conversion choices (title plus icon) offered for a file, picked from the first
     * matching extension family. If nothing matches, the list comes back empty rather than null,
     * so callers can iterate it directly.
     */
    public List<ImageTextBean> getImageTextList(String title, String path) {
        List<ImageTextBean> list = new ArrayList<>();
        // Checked with contains and in a fixed order, so "docx" is tested before "pdf", "txt",
        // "mobi", "epub" and "azw3". A plain "doc" matches none of these and also none of the
        // branches below, so Word files without the x get an empty list.
        if (MyUtils.getFileType(path).contains("docx")) {
            for (int i = 0; i < docxTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(docxTitleList[i]);
                imageTextBean.setUrl(docxPicList[i]);
                list.add(imageTextBean);
            }
        } else if (MyUtils.getFileType(path).contains("pdf")) {
            for (int i = 0; i < pdfTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(pdfTitleList[i]);
                imageTextBean.setUrl(pdfPicList[i]);
                list.add(imageTextBean);
            }
        } else if (MyUtils.getFileType(path).contains("txt")) {
            for (int i = 0; i < txtTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(txtTitleList[i]);
                imageTextBean.setUrl(txtPicList[i]);
                list.add(imageTextBean);
            }
        } else if (MyUtils.getFileType(path).contains("mobi")) {
            for (int i = 0; i < mobiTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(mobiTitleList[i]);
                imageTextBean.setUrl(mobiPicList[i]);
                list.add(imageTextBean);
            }
        } else if (MyUtils.getFileType(path).contains("epub")) {
            for (int i = 0; i < epubTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(epubTitleList[i]);
                imageTextBean.setUrl(epubPicList[i]);
                list.add(imageTextBean);
            }
        } else if (MyUtils.getFileType(path).contains("azw3")) {
            for (int i = 0; i < azw3TitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(azw3TitleList[i]);
                imageTextBean.setUrl(azw3PicList[i]);
                list.add(imageTextBean);
            }
        } else if (getFileType(path).equals("excel")) {
            for (int i = 0; i < excelTitleList.length; i++) {
                ImageTextBean imageTextBean = new ImageTextBean();
                imageTextBean.setTitle(excelTitleList[i]);
                imageTextBean.setUrl(excelPicList[i]);
                list.add(imageTextBean);
            }
        }
        return list;
    }

    /**
     * 判断是否属于某种类型
     *
     * @return
     */
    private String getFileType(String path) {
        // Classifies a path as "word", "excel" or "ppt" by testing each dotted extension of a
        // family for containment of the path's type; for example "et" is found in ".ET" and gives
        // "excel". The result is "" when no family matches.
        String result = "";
        // Splitting ".doc/.docx" on "/" gives [".doc", ".docx"], so each extension is tested on
        // its own instead of the joined string.
        String[] wordList = word.split("/");
        String[] excelList = excel.split("/");
        String[] pptList = ppt.split("/");
        // Word is tried first, and the TextUtils.isEmpty guards below stop later families from
        // overwriting an earlier hit, so the first family that matches decides.
        for (int i = 0; i < wordList.length; i++) {
            if (wordList[i].toUpperCase().contains(MyUtils.getFileType(path).toUpperCase())) {
                result = "word";
                break;
            }
        }
        if (TextUtils.isEmpty(result)) {
            for (int i = 0; i < excelList.length; i++) {
                if (excelList[i].toUpperCase().contains(MyUtils.getFileType(path).toUpperCase())) {
                    result = "excel";
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(result)) {
            for (int i = 0; i < pptList.length; i++) {
                if (pptList[i].toUpperCase().contains(MyUtils.getFileType(path).toUpperCase())) {
                    result = "ppt";
                    break;
                }
            }
        }
        // Only "excel" is acted on by getImageTextList. The "word" and "ppt" results lead to no
        // menu there, since docx is handled earlier and other Word and PPT types have no branch.
        return result;
    }
}
