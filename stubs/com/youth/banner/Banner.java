// Stand-in for the youth banner view (the real library is not served here): an empty frame.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stopAutoPlay() {
    }
}
