package com.ys.audio.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.twiceyuan.dropdownmenu.contract.DropdownHeader;
import com.twiceyuan.dropdownmenu.listener.OnShowListener;
import com.ys.audio.R;
import com.ys.audio.bean.WechatAccount;

/**
 * Header of the WeChat account drop-down: shows the chosen account inside the given container and
 * turns its arrow over while the list is open. A tap anywhere on the container opens the list.
 */
public class AnimatedHeader implements DropdownHeader<WechatAccount> {

    private ViewGroup container;
    private TextView header_title;
    private ImageView header_arrow;

    public AnimatedHeader(ViewGroup container) {
        this.container = container;
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.dropdown_account_header, container, false);
        header_title = (TextView) view.findViewById(R.id.header_title);
        header_arrow = (ImageView) view.findViewById(R.id.header_arrow);
        container.addView(view);
    }

    @Override
    public void setupShowListener(final OnShowListener listener) {
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShow(container);
            }
        });
    }

    @Override
    public void onChoose(WechatAccount account) {
        header_title.setText(account.AcountShow);
    }

    @Override
    public void onChange(boolean isShow) {
        header_arrow.animate().rotation(isShow ? 180 : 0).setDuration(200).start();
    }
}
