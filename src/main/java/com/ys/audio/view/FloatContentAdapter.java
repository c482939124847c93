package com.ys.audio.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;

import java.util.List;

/**
 * The floating window's list: the rows of FloatCircleContentAdapter, but the highlight follows the
 * entry that is playing and the taps go to the window's handler. A tap sends message 2 with the
 * position in arg1 (play it, or stop it if it is the one playing). A long press removes the entry
 * from the list and from the floatdata table, then sends message 7 with its position so playback
 * stops if it was the current entry.
 */
public class FloatContentAdapter extends FloatCircleContentAdapter {

    private List<SoundPoolBean> mDatas;
    Handler handler;

    public FloatContentAdapter(List<SoundPoolBean> mDatas, Context mContext, Handler handler) {
        super(mDatas, mContext);
        this.mDatas = mDatas;
        this.handler = handler;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.menu_name.setText(mDatas.get(position).showname);
        myHolder.container.setBackgroundColor(Color.parseColor(mDatas.get(position).isPlaying ? "#F4F4F4" : "#00000000"));
        myHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
        myHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                LocalDatabase.getInstance(mContext, Constants.databaseName).deleteFloatData(mDatas.get(position).path);
                mDatas.remove(position);
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = position;
                handler.sendMessage(msg);
                notifyDataSetChanged();
                return true;
            }
        });
    }
}
