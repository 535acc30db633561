/*
 * Static helpers used across the app: manifest meta-data and device lookups, cache paths and
 * Uri-to-file copying, size and duration formatting, a JSON list of finished files kept under the
 * saveFiles key through SPUtils, bitmap loading with EXIF rotation and colour replacement, and
 * small view and hashing helpers. Most take their Context from App.getApp(), so the application
 * object must exist before they are called.
 */
package com.example.yihe.zhuanzhuandashi.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.SPUtils;
import com.example.yihe.zhuanzhuandashi.App;
import com.example.yihe.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MyUtils {

    /**
     * 读取清单 application 下的 meta-data，没有时返回 ""
     */
    public static String getAdId(String key) {
        // Returns the value as text via String.valueOf, so an integer entry comes back as its
        // digits; a missing bundle, a missing key or a failed lookup all give an empty string.
        try {
            ApplicationInfo info = App.getApp().getPackageManager()
                    .getApplicationInfo(App.getApp().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    //渠道
    public static void getQuDao() {
        App.getApp().setAppChannel(getAdId("CHANNEL"));
    }

    public static String getIMEI() {
        // Any exception, such as a missing permission or an unsupported call, is caught and gives
        // an empty string, and so does a null id; getIMEI2 does the same for slot index 1.
        try {
            TelephonyManager tm = (TelephonyManager) App.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI2() {
        try {
            TelephonyManager tm = (TelephonyManager) App.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getImei(1);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCachePath(String s) {
        // Prefers the external cache dir and falls back to the internal one when it is null; a
        // non-empty s is appended after a slash, e.g. "a.pdf" gives <cache>/a.pdf.
        File dir = App.getApp().getExternalCacheDir();
        if (dir == null) {
            dir = App.getApp().getCacheDir();
        }
        String path = dir.getAbsolutePath();
        return s.isEmpty() ? path : path + "/" + s;
    }

    /**
     * Uri 转本地路径，content 类型先复制到缓存目录
     */
    public static String uriToFileApiQ(Context context, Uri uri) {
        // A file Uri already names a local path, so it is returned without copying.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            ContentResolver resolver = context.getContentResolver();
            String name = "";
            // Takes the display name from the first row, then copies the stream into the cache dir
            // under that name, so a later Uri with the same name overwrites the earlier copy;
            // other schemes return an empty string.
            Cursor cursor = resolver.query(uri, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
                cursor.close();
            }
            String path = getCachePath("") + "/" + name;
            try {
                FileIOUtils.writeFileFromIS(path, resolver.openInputStream(uri));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path;
        }
        return "";
    }

    public static String getFilePathFromURI(Context context, Uri uri) {
        return uriToFileApiQ(context, uri);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        return uriToFileApiQ(context, uri);
    }

    //文件后缀，不带点
    public static String getFileType(String path) {
        // Takes everything after the last dot, e.g. "a.tar.gz" gives "gz"; null or a path with no
        // dot gives "".
        if (path == null || path.lastIndexOf(".") < 0) {
            return "";
        }
        return path.substring(path.lastIndexOf(".") + 1);
    }

    public static boolean isQQClientAvailable(Context context) {
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo info : list) {
            if (info.packageName.equals("com.tencent.mobileqq") || info.packageName.equals("com.tencent.tim")) {
                return true;
            }
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static String stringForTime(long ms) {
        // Integer division drops the milliseconds: 3725000 ms is 3725 s and gives 1:02:05, while
        // 65000 ms gives 01:05, because the hour part appears only when it is non-zero.
        long totalSeconds = ms / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String FormetFileSize(long fileS) {
        // Zero is handled first because the #.00 pattern would print it as ".00". Units step by
        // 1024, e.g. 2048 becomes 2048/1024 = 2.00KB and 1536 becomes 1.50KB.
        if (fileS == 0) {
            return "0B";
        }
        DecimalFormat df = new DecimalFormat("#.00");
        if (fileS < 1024) {
            return df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        }
        return df.format((double) fileS / 1073741824) + "GB";
    }

    //转换完成的文件记录
    public static List<FileInForBean> getSaveData() {
        // A missing key defaults to an empty JSON array, so on first use the result is an empty
        // list, not null.
        return new Gson().fromJson(SPUtils.getInstance().getString("saveFiles", "[]"),
                new TypeToken<List<FileInForBean>>() {
                }.getType());
    }

    //记录转换完成的文件
    public static void saveData(String path, long time, String name) {
        // Reads the whole list, appends one entry and writes everything back. The size is read
        // from the file at save time, and status is fixed at 2. Nothing is deduplicated, so saving
        // the same path twice gives two records.
        List<FileInForBean> list = getSaveData();
        FileInForBean bean = new FileInForBean();
        bean.setPath(path);
        bean.setName(name);
        bean.setTime(time);
        bean.setSize(new File(path).length());
        bean.setStatus(2);
        list.add(bean);
        SPUtils.getInstance().put("saveFiles", new Gson().toJson(list));
    }

    public static String getRandomCode(int n) {
        // Picks n characters at random from 62 letters and digits; an n of 0 or less gives an
        // empty string.
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static Bitmap loadBitmap(String path, boolean rotate) {
        // Decodes at full size. The bitmap is rotated only when rotate is true and the EXIF
        // orientation is 90, 180 or 270; otherwise it is returned as decoded. A failed EXIF read
        // leaves degree at 0.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (!rotate) {
            return bitmap;
        }
        int degree = 0;
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //把颜色 from 的像素替换成 to
    public static Bitmap replaceBitmapColor2(Bitmap bitmap, int from, int to) {
        // Works on a mutable ARGB_8888 copy, so the source bitmap is not changed; the match
        // compares whole ARGB ints, so alpha must be equal too.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = copy.getWidth();
        int h = copy.getHeight();
        int[] pixels = new int[w * h];
        copy.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == from) {
                pixels[i] = to;
            }
        }
        copy.setPixels(pixels, 0, w, 0, 0, w, h);
        return copy;
    }

    // position: 0 左 1 上 2 右 3 下
    public static void modifyViewDrawable(View v, Drawable d, int position) {
        // The bounds must be set here because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the drawable's current bounds. Each branch replaces all four
        // drawables, and a position outside 0 to 3 changes nothing.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        TextView tv = (TextView) v;
        if (position == 0) {
            tv.setCompoundDrawables(d, null, null, null);
        } else if (position == 1) {
            tv.setCompoundDrawables(null, d, null, null);
        } else if (position == 2) {
            tv.setCompoundDrawables(null, null, d, null);
        } else if (position == 3) {
            tv.setCompoundDrawables(null, null, null, d);
        }
    }

    public static String md5(String s) {
        // Lower-cases the hex digest from EncryptUtils; MD5Encoder calls this method.
        return EncryptUtils.encryptMD5ToString(s).toLowerCase();
    }

    public static String MD5Encoder(String s) {
        return md5(s);
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }
}
