package com.ys.audio.acitvity.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleTwo;
import com.ys.audio.tools.TimeFormat;

import java.util.List;

/**
 * Draggable list of favourite WeChat voices. Every tap is passed to the handler: 5 plays or stops
 * ("name", "path"), 770 forwards the original file, 8 shares it, 2817 after a selection change.
 */
public class WechatFavDragAndSwipeAdapter extends BaseQuickAdapter<AudioDataItem, BaseViewHolder> implements DraggableModule {

    Handler handler;
    Activity context;

    public WechatFavDragAndSwipeAdapter(List<AudioDataItem> data, Handler handler, Activity context) {
        super(R.layout.item_wechatfav_drag, data);
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioDataItem item) {
        holder.setText(R.id.user_flag, item.userName);
        holder.setText(R.id.audio_name, TimeFormat.getTimeString(item.timestamp));
        holder.setText(R.id.audio_len, item.duration + "\"");
        VoiceButtonStyleTwo voiceButton = (VoiceButtonStyleTwo) holder.getView(R.id.audio_content);
        voiceButton.setVoiceLengthText(item.duration);
        if (item.isPlaying) {
            voiceButton.start();
        } else {
            voiceButton.stop();
        }
        ((SmoothCheckBox) holder.getView(R.id.audio_select)).setChecked(item.isSelected);
        holder.getView(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);
            }
        });
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen decides play or stop and sets isPlaying itself.
                sendItem(5, item);
            }
        });
        holder.getView(R.id.wechat_add_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItem(770, item);
            }
        });
        holder.getView(R.id.wechat_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendItem(8, item);
            }
        });
    }

    private void sendItem(int what, AudioDataItem item) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("name", item.name);
        bundle.putString("path", item.path);
        msg.what = what;
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
