// Stand-in for the youth banner library's click listener (the real library is not served here).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
