/*
 * Lists recorded audio clips in chat-bubble style, each row showing a relative timestamp, a name,
 * a duration in seconds, a selection check box and a bubble whose width grows with clip length.
 * Selection is stored on each AudioDataItem, so it survives view recycling. Tapping a bubble plays
 * nothing here; it sends message what=1 with the row position to the owner's Handler. Screen width
 * is read once in the constructor and used for every bubble width.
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

import androidx.recyclerview.widget.RecyclerView;

import com.github.library.bubbleview.BubbleTextView;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.tools.AudioTools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WechatAudioAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private List<AudioDataItem> mDatas;
    Handler mHandler;
    int width;
    public WechatAudioAdapter( List<AudioDataItem> datas,Context context, MediaPlayer player ,Handler handler){
        mDatas = datas;
        mContext = context;
        mMediaPlayer = player;
        mHandler = handler;

        // Only widthPixels is used; it is read once here and reused for every row's bubble width.
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        width = dm.widthPixels;

    }
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View view= LayoutInflater.from( parent.getContext() ).inflate( R.layout.wechataudio_item,parent ,false);
        MyViewHolder holder=new MyViewHolder( view );
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).tv_timestamp.setText(""+getDateToString(mDatas.get(position).timestamp));

        // The full date is the default label. It becomes time only for clips after today's
        // midnight, or 昨天 (yesterday) plus time for clips after yesterday's midnight. Example: a
        // clip from 09:00 yesterday shows "昨天,09:00:00", and anything older keeps the full date.
        // The comparison is strict, so a clip exactly at midnight falls into the older bucket.
        long clipTime = mDatas.get(position).timestamp;
        if(clipTime - getMillisMidnight(0) > 0){
            ((MyViewHolder) holder).tv_timestamp.setText(""+getTimeToString(mDatas.get(position).timestamp));
        }else{
            if( mDatas.get(position).timestamp- getMillisMidnight(-1) > 0){
                ((MyViewHolder) holder).tv_timestamp.setText("昨天,"+getTimeToString(mDatas.get(position).timestamp));
            }
        }

        ((MyViewHolder) holder).bubbleTextView.setText("");

        ((MyViewHolder) holder).tv_audioname.setText(mDatas.get(position).name);

        int length = 0;
        try {
            // The getAmrDuration result is used as whole seconds. If reading the file throws
            // IOException, length stays 0 and the row still binds with a 0' label and the minimum
            // bubble.
            length = AudioTools.getAmrDuration(mDatas.get(position).path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Capped at 60 so the bubble never passes its maximum: width = (length/60 *
        // screenWidth/2)/2 + 100 px. On a 1080 px screen, a 30 s clip gives 270/2 + 100 = 235 px,
        // 60 s or more gives 370 px and 0 s gives 100 px.
        if(length > 60){
            length = 60;
        }
        ((MyViewHolder) holder).tv_audiolength.setText(length +"\'" );

        ((MyViewHolder) holder).bubbleTextView.setWidth((int) ((float)length / 60.0 *width /2.0) / 2 + 100);

        ((MyViewHolder) holder).checkBox.setChecked(mDatas.get(position).isSelected);


        ((MyViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips isSelected on the item and mirrors it on the view. Because bind re-applies
                // isSelected, the choice survives recycling.
                if(mDatas.get(position).isSelected){
                    mDatas.get(position).isSelected = false;
                    ((CheckBox)view).setChecked(false);
                }else{
                    mDatas.get(position).isSelected = true;
                    ((CheckBox)view).setChecked(true);
                }
            }
        });

        ((MyViewHolder) holder).bubbleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // arg1 carries the bound row's index so the handler can find the clip at that
                // index in the list.
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });



    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only signals the insertion; the item must already be in the shared list at this position.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * Removes before notifying, so getItemCount already reports the new size.
     */
    public void deleateData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        BubbleTextView bubbleTextView;
        TextView tv_timestamp,tv_audiolength,tv_audioname;
        CheckBox checkBox ;
        public MyViewHolder( View view) {
            super( view );
            tv_timestamp = view.findViewById(R.id.audio_timestamp_tv);
            tv_audiolength = view.findViewById(R.id.audio_length);
            tv_audioname = view.findViewById(R.id.audio_name);
            bubbleTextView = view.findViewById(R.id.audio_content);
            checkBox = view.findViewById(R.id.audio_select);
        }
    }

    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        return sf.format(d);
    }

    public static String getTimeToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        return sf.format(d);
    }
    /**
     * Returns local midnight of the day shifted by plus days from now: 0 gives the start of today,
     * -1 the start of yesterday. Adding to DAY_OF_YEAR rolls across month and year ends before the
     * time fields are zeroed.
     */
    private Long getMillisMidnight(int plus) {
        Calendar midnight = Calendar.getInstance();

        midnight.add(Calendar.DAY_OF_YEAR, plus);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return midnight.getTimeInMillis();
    }

}
