/* Stand-in for Banner 1.4 (com.youth.banner, not served): page click callback, position counted from 0. */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
