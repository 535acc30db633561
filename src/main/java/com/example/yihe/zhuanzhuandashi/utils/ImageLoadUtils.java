/*
 * Thin Glide wrappers that tie the request to the ImageView's context, show a placeholder resource
 * while loading, and can round the corners by a pixel radius.
 */
package com.example.yihe.zhuanzhuandashi.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoadUtils {

    public static void loadImage(Object path, ImageView v, int placeholder) {
        Glide.with(v.getContext()).load(path).placeholder(placeholder).into(v);
    }

    public static void loadRoundedCornersImage(Object path, ImageView v, int placeholder, int radius) {
        Glide.with(v.getContext()).load(path).placeholder(placeholder)
                .transform(new RoundedCorners(radius)).into(v);
    }
}
