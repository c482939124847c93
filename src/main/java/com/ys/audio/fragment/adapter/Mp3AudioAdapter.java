/*
 * Binds a list of AudioDataItem records into chat-style rows, each showing a formatted timestamp,
 * the item name, a length in seconds and a bubble whose width grows with that length. The length
 * is measured during binding by briefly preparing a throwaway MediaPlayer on the item's path.
 * Checkbox taps write isSelected straight back into the list given to the constructor. Bubble taps
 * post a message with what = 1 and arg1 = row position to the supplied Handler, so whoever owns
 * that handler reacts to the tap.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.library.bubbleview.BubbleTextView;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Mp3AudioAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so isSelected toggles and deleateData removals change the caller's own
     * list.
     */
    private List<AudioDataItem> mDatas;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    int width;
    /**
     * Receives the what = 1 bubble-tap messages, with the row position in arg1.
     */
    Handler mHandler;
    public Mp3AudioAdapter(List<AudioDataItem> mDatas, Context mContext, MediaPlayer mMediaPlayer,Handler handler) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        this.mMediaPlayer = mMediaPlayer;
        this.mHandler = handler;
        // Screen width in pixels caps the bubble width.
        final DisplayMetrics dm=mContext.getResources().getDisplayMetrics();
        width = dm.widthPixels;
    }


    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.wechataudio_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder holder1 = (MyViewHolder) holder;

        holder1.tv_timestamp.setText("" + getDateToString(mDatas.get(position).timestamp));
        holder1.bubbleTextView.setText("");

        holder1.tv_audioname.setText(mDatas.get(position).name);

        // A temporary player per bind reads the duration; prepare() is synchronous, and release()
        // in finally frees the native player even when setDataSource throws.
        MediaPlayer mediaPlayer = new MediaPlayer();
        int length = 0;
        try {        //设置音频文件到MediaPlayer对象中
            mediaPlayer.setDataSource(mDatas.get(position).path);
            mediaPlayer.prepare();
            int duration = mediaPlayer.getDuration();
            // Integer division truncates, so 2999 ms gives 2; if an IOException is thrown, length
            // stays 0 and the row shows 0'.
            length = duration / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }

        holder1.tv_audiolength.setText(length + "'");
        // Bubble width is the length in seconds plus 100 pixels, capped at 70% of screen width; on
        // a 1080-pixel screen the cap is 756, so 30 s gives 130 and 700 s gives 756.
        if (length + 100 < width * 0.7) {
            holder1.bubbleTextView.setWidth(length + 100);
        } else {
            holder1.bubbleTextView.setWidth((int) (width * 0.7));

        }
        // Restoring the checkbox from the item on every bind keeps recycled rows from showing
        // another row's selection.
        holder1.checkBox.setChecked(mDatas.get(position).isSelected);
        holder1.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and mirrors it on the box, so the list and the view stay
                // in step.
                if (mDatas.get(position).isSelected) {
                    mDatas.get(position).isSelected = false;
                    ((CheckBox) (v)).setChecked(false);
                } else {
                    mDatas.get(position).isSelected = true;
                    ((CheckBox) (v)).setChecked(true);
                }
            }
        });
        holder1.bubbleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 1;
                // arg1 carries the bound position so the handler can look up which item was
                // tapped.
                message.arg1 = position;
                mHandler.sendMessage(message);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_timestamp, tv_audioname, tv_audiolength;
        BubbleTextView bubbleTextView;
        CheckBox checkBox;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);

            tv_timestamp = itemView.findViewById(R.id.audio_timestamp_tv);
            tv_audiolength = itemView.findViewById(R.id.audio_length);
            tv_audioname = itemView.findViewById(R.id.audio_name);
            bubbleTextView = itemView.findViewById(R.id.audio_content);
            checkBox = itemView.findViewById(R.id.audio_select);
        }


    }

    /**
     * Only notifies RecyclerView; the caller must already have inserted the item into the shared
     * list at this position, or counts will disagree.
     */
    public void addData(int position) {
        //通知有新的数据进行了更新

        notifyItemInserted(position);

    }

    public void deleateData(int position) {
        // Removing before notifying keeps getItemCount consistent with the removal animation.
        mDatas.remove(position);
        //通知有数据进行了更新
        notifyItemRemoved(position);

    }

    /**
     * Converts epoch milliseconds into a local-time string; a new formatter is built per call
     * using the default locale and time zone.
     */
    public static String getDateToString(long milSecond) {

        Date date = new Date(milSecond);

        // HH is the 24-hour clock, so 13:05 and 01:05 print apart.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");

        return format.format(date);

    }

}
