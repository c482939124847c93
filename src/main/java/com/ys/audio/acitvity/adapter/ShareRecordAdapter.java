/*
 * Binds share records to RecyclerView rows: title, words, a rounded cover image, a selection box
 * and a creation time shown as a relative day label. Toggling the box flips the record's
 * isSelected and posts what=2 to the Handler. Tapping the row opens ActivityPlayer with the
 * record's fields as extras. The record list is the caller's, held by reference; deleateData
 * removes from it and animates the row out.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.ys.audio.R;
import com.ys.audio.acitvity.ActivityPlayer;
import com.ys.audio.bean.ShareRecordResp;
import com.ys.audio.customcontrol.SmoothCheckBoxV3;
import com.ys.audio.tools.TimeFormat;

import java.util.List;

/**
 * 分享记录的adapter
 */
public class ShareRecordAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list, not a copy, so removals here also change the caller's data.
     */
    private List<ShareRecordResp.DataBean> mDatas;
    private Context mContext;
    Handler mHandler;

    public ShareRecordAdapter(List<ShareRecordResp.DataBean> datas, Context context, Handler handler) {
        mDatas = datas;
        mContext = context;
        mHandler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharerecord, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The raw server string is set first; every branch below then overwrites it.
        myViewHolder.time.setText(mDatas.get(position).getCreate_time());
        // Each date is compared with today's midnight and with points one and two days earlier
        // (86400000 ms per day). Example: with midnight at T, a record at T-3600000 is not >= T
        // but is >= T-86400000, so it shows as yesterday plus its time.
        long createDateMills = TimeFormat.getServerSrringToDate(mDatas.get(position).getCreate_time());
        long todayDateMills = TimeFormat.getTodayZero();
        long yesterdayDateMills = todayDateMills - 86400000L;
        long beforeyesterdayDateMills = todayDateMills - 172800000L;
        if (TimeFormat.isThisYear(createDateMills)) {// 是今年
            if (createDateMills >= todayDateMills) {//是今天内
                // split(" ")[1] takes the part after the first space, so create_time must contain
                // a space or the index throws.
                myViewHolder.time.setText("今天" + " " + mDatas.get(position).getCreate_time().split(" ")[1]);
            } else if (createDateMills >= yesterdayDateMills) {
                myViewHolder.time.setText("昨天" + " " + mDatas.get(position).getCreate_time().split(" ")[1]);
            } else if (createDateMills >= beforeyesterdayDateMills) {
                myViewHolder.time.setText("前天" + " " + mDatas.get(position).getCreate_time().split(" ")[1]);
            } else {
                // Older dates in the current year are formatted without the year; dates from other
                // years fall to the raw string.
                myViewHolder.time.setText(TimeFormat.getDayStringWitoutYear(createDateMills));
            }
        } else {// 非今年
            myViewHolder.time.setText(mDatas.get(position).getCreate_time());
        }
        myViewHolder.title.setText(mDatas.get(position).getShare_title());
        myViewHolder.content.setText(mDatas.get(position).getWords());
        // Glide applies a 20-pixel corner radius to the cover image.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(mContext).load(mDatas.get(position).getCover_url()).apply(requestOptions).into(myViewHolder.logo);
        // The checkbox is set on every bind because recycled rows keep the previous record's
        // checked state.
        if (mDatas.get(position).isSelected) {
            myViewHolder.checkBox.setChecked(true);
        } else {
            myViewHolder.checkBox.setChecked(false);
        }
        // Flips the flag and posts what=2; the adapter does not redraw here. The captured position
        // is the one from this bind.
        myViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDatas.get(position).isSelected) {
                    mDatas.get(position).isSelected = false;
                } else {
                    mDatas.get(position).isSelected = true;
                }
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });
        // Builds an explicit Intent for ActivityPlayer from the record's fields.
        // FLAG_ACTIVITY_NEW_TASK is required when mContext is not an Activity.
        myViewHolder.layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityPlayer.class);
                intent.putExtra("id", mDatas.get(position).getId());
                intent.putExtra("path", mDatas.get(position).getVoice_url());
                intent.putExtra("cover", mDatas.get(position).getCover_url());
                intent.putExtra("author", mDatas.get(position).getAuthor());
                intent.putExtra("content", mDatas.get(position).getWords());
                intent.putExtra("weburl", mDatas.get(position).getVoice_share_url());
                intent.putExtra("title", mDatas.get(position).getShare_title());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only notifies; the caller must already have inserted the record into the shared list at
     * position.
     */
    public void addData(int position) {
        notifyItemInserted(position);

    }

    /**
     * Removes before notifying, so the item count already matches when RecyclerView animates the
     * removal.
     */
    public void deleateData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Looks up the row's views once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, time;
        ImageView logo;
        RelativeLayout layout_setting;
        SmoothCheckBoxV3 checkBox;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            content = itemView.findViewById(R.id.content);
            time = itemView.findViewById(R.id.time);
            logo = itemView.findViewById(R.id.logo);
            layout_setting = itemView.findViewById(R.id.layout_setting);

        }
    }
}
