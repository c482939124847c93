/*
 * Renders a grouped list in which items flagged isHeader become pinned title rows and all others
 * become voice rows. Each voice row measures its clip length with a temporary MediaPlayer and
 * hands the path, name and shared player to a VoiceButton, then starts or stops it according to
 * the item's isPlaying flag. The share button consults stored preferences to decide whether to
 * open a system share chooser or post what = 3 to the Handler. Tapping the voice button posts what
 * = 1 with the row position. isPinnedPosition drives both the pinned-header base adapter and the
 * bind branch, so each row's holder class matches its view type.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.customcontrol.VoiceButton;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 功能描述：分组RV
 */
public class Mp3LinearRecyclerAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

    /**
     * Title类型
     */
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    /**
     * Content类型
     */
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    int width;
    /**
     * The same player instance is passed to every VoiceButton through setPlayPath, so all rows
     * play through one player.
     */
    private MediaPlayer mMediaPlayer;
    private List<AudioDataItem> mDataList;
    private Context mContext;
    Handler mHandler;

    public Mp3LinearRecyclerAdapter(List<AudioDataItem> mDataList, Context mContext, MediaPlayer mMediaPlayer,Handler handler) {
        this.mDataList = mDataList;
        this.mContext = mContext;
        this.mMediaPlayer = mMediaPlayer;
        this.mHandler = handler;
        DisplayMetrics dm=mContext.getResources().getDisplayMetrics();
        width = dm.widthPixels;
    }

    /**
     * Replaces the list wholesale and redraws all rows; a null list yields zero items through
     * getItemCount.
     */
    public void setData(List<AudioDataItem> list) {
        mDataList = list;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 marks header items and gets the title layout; every other type gets the
        // voice row layout.
        if (viewType == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title, parent, false));
        } else {
            return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mp3audio_item_final, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // 判断是否是表头
        if (isPinnedPosition(position)) {
            TitleHolder holder = (TitleHolder) viewHolder;
            holder.mTextTitle.setText(mDataList.get(position).title);
        } else {
            ContentHolder holder = (ContentHolder) viewHolder;
            holder.tv_audioname.setText("" + mDataList.get(position).name);
            MediaPlayer mediaPlayer = new MediaPlayer();
            int length = 0;
            try {        //设置音频文件到MediaPlayer对象中
                mediaPlayer.setDataSource(mDataList.get(position).path);
                mediaPlayer.prepare();
                int duration = mediaPlayer.getDuration();
                // Truncated to whole seconds; it stays 0 when the file cannot be opened.
                length = duration / 1000;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
            }
            holder.bubbleTextView.setVoiceLengthText(length);
            holder.bubbleTextView.setPlayPath(mDataList.get(position).path, mDataList.get(position).name, mMediaPlayer);
            // Reapplying the play state on each bind keeps a recycled button from carrying another
            // row's animation.
            if (mDataList.get(position).isPlaying) {
                holder.bubbleTextView.start();
            } else {
                holder.bubbleTextView.stop();
            }

            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Preferences are read at click time, so changes to mode, the share count or
                    // registration take effect without rebinding.
                    int type = (int) SharedPreferencesHelper.getInstance().getData("mode", 0);
                    String shareFile = mDataList.get(position).path;
                   int shareNum = (int) SharedPreferencesHelper.getInstance().getData("shareCountMp3", 0);
                    boolean registerstatus = (boolean) SharedPreferencesHelper.getInstance().getData("register_status", false);
                    // A registered user always gets the chooser; otherwise the first three shares
                    // go through and are counted, e.g. a count of 2 shares and stores 3, and the
                    // next click finds 3 and is blocked.
                    if (registerstatus) {
                        //获取FileProvider的Uri
                        File file = new File(shareFile);
                        // FileProvider turns the file path into a content URI that the receiving
                        // app can read; the authority string must match a provider declared in the
                        // manifest, or the call throws.
                        Uri uri = FileProvider.getUriForFile(
                                mContext,
                                "com.buusuu.audio.fileprovider",
                                file);

                        //创建分享的Intent
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        // A wildcard MIME type lets any app that accepts shared content appear in
                        // the chooser.
                        intent.setType("*/*");
                        mContext.startActivity(Intent.createChooser(intent, "分享到"));

                    } else {
                        if (shareNum < 3) {
                            File file = new File(shareFile);
                            Uri uri = FileProvider.getUriForFile(
                                    mContext,
                                    "com.buusuu.audio.fileprovider",
                                    file);

                            //创建分享的Intent
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.setType("*/*");
                            mContext.startActivity(Intent.createChooser(intent, "分享到"));
                            // The count rises once the chooser opens, whether or not the user
                            // finishes sharing.
                            shareNum++;
                            SharedPreferencesHelper.getInstance().putData("shareCountMp3", shareNum);

                        } else {
                            // When the free shares are used up, mode 0 asks the handler (what = 3)
                            // to respond; any other mode still shares but no longer counts.
                            if (type == 0) {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            } else {
                                //获取FileProvider的Uri
                                File file = new File(shareFile);
                                Uri uri = FileProvider.getUriForFile(
                                        mContext,
                                        "com.buusuu.audio.fileprovider",
                                        file);

                                //创建分享的Intent
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                intent.setType("*/*");
                                mContext.startActivity(Intent.createChooser(intent, "分享到"));

                            }
                        }
                    }


                }
            });

            holder.bubbleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Message message = new Message();
                    message.what = 1;
                    // arg1 holds the bound position so the handler can find the item to play.
                    message.arg1 = position;
                    mHandler.sendMessage(message);

                }
            });


        }

    }

    @Override
    public int getItemCount() {
        // Null-safe, so the adapter can exist before setData supplies a list.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mDataList.get(position).isHeader) {
            return VIEW_TYPE_ITEM_TIME;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    /**
     * The pinned-header base adapter calls this to decide which rows stick to the top; here that
     * means exactly the header items.
     */
    @Override
    public boolean isPinnedPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_ITEM_TIME;
    }

    /**
     * 功能描述：生成表头Holder
     */
    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_title_name);
        }
    }


    /**
     * 功能描述：生成列表Holder
     */
    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView tv_audioname;
        VoiceButton bubbleTextView;
        ImageButton share;

        ContentHolder(View itemView) {
            super(itemView);
            tv_audioname = itemView.findViewById(R.id.audio_name);
            bubbleTextView = itemView.findViewById(R.id.audio_content);
            share = itemView.findViewById(R.id.audio_select);
        }
    }

    /**
     * Returns midnight, in the default time zone, of today shifted by day days; for example, day =
     * -1 gives the start of yesterday.
     */
    private Long getMillisMidnight(int day) {
        Calendar carC = Calendar.getInstance();
        //当前日期加day, 负数表示减
        carC.add(Calendar.DATE, day);
        //小时设置为0
        carC.set(Calendar.HOUR_OF_DAY, 0);
        //秒设置为0
        carC.set(Calendar.SECOND, 0);
        //分钟设置为0
        carC.set(Calendar.MINUTE, 0);
        //毫秒设置为0
        carC.set(Calendar.MILLISECOND, 0);
        //获取时间戳(晚上0点)
        long millis = carC.getTimeInMillis();
        return millis;
    }
}
