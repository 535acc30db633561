// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshInitializer (the real library is not served here).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshInitializer {
    void initialize(Context context, RefreshLayout layout);
}
