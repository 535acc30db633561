// Stand-in for SmartRefreshLayout 1.x (the real library is not served here): a frame that runs the default initializer.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshInitializer;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static DefaultRefreshInitializer initializer;

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer defaultInitializer) {
        initializer = defaultInitializer;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (initializer != null) {
            initializer.initialize(context, this);
        }
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
