/*
 * Subclasses supply onClick, and updateDrawState replaces the default link look for every such
 * span.
 */
package com.example.yihe.zhuanzhuandashi.widget;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 协议链接：蓝色、无下划线
 */
public abstract class RecordClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#3C76F8"));
        ds.setUnderlineText(false);
    }
}
