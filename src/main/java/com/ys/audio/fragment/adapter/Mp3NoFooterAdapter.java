/*
 * Variant of GroupedListAdapter with no group footers: the constructor passes its arguments
 * straight through, and hasFooter returns false for every group.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.os.Handler;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ys.audio.bean.FatherData;

import java.util.ArrayList;

public class Mp3NoFooterAdapter extends GroupedListAdapter {

    public Mp3NoFooterAdapter(Context context, ArrayList<FatherData> groups,Handler handler) {
        super(context, groups,handler);
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    /**
     * Because this always returns false, the footer layout and footer binding below are never
     * used.
     */
    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

}
