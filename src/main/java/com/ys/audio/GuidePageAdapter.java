/*
 * A ViewPager adapter over a fixed list of prebuilt views: each page is the list's view at that
 * position, added to and removed from the pager container as needed, and the view itself serves as
 * the page key.
 */
package com.ys.audio;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 引导图片的adapter
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<View> viewList;

    public GuidePageAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages instead of throwing.
        if (viewList != null) {
            return viewList.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view instance is attached each time and returned as the key, which lets
        // isViewFromObject compare by identity.
        container.addView(viewList.get(position));
        return viewList.get(position);

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
