package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Handler;

import com.ys.audio.bean.QueryOrderStatusBean;

import java.util.List;

/**
 * Price menus on the second order result screen: the same rows as PayresultAdapter; a tap
 * makes the item the only selected one and redraws the list.
 */
public class PayresultAdapterV2 extends PayresultAdapter {

    public PayresultAdapterV2(List<QueryOrderStatusBean.DataBean.PriceMenusBean> menuBeans, Context context, Handler handler) {
        super(menuBeans, context, handler);
    }
}
