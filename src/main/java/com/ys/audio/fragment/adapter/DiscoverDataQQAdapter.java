/*
 * Fills a menu list with BannerInfo entries, each row showing an icon and a name, and turns a tap
 * on a row into an action chosen by the entry's id. onBindViewHolder sets the row's background,
 * loads its icon with Glide and installs a click listener. That listener does one of three things:
 * it starts a screen with FLAG_ACTIVITY_NEW_TASK, posts a message to the Handler supplied by the
 * owner, or opens a web page screen with the entry's link. The BannerInfo list is held by
 * reference, so the owner's changes show after it notifies the adapter.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.ActivityFiles;
import com.ys.audio.acitvity.ActivityPic;
import com.ys.audio.acitvity.ActivityQQAudio;
import com.ys.audio.acitvity.ActivityQQFiles;
import com.ys.audio.acitvity.ActivityQQPic;
import com.ys.audio.acitvity.ActivityQQVideo;
import com.ys.audio.acitvity.ActivityVideo;
import com.ys.audio.acitvity.WechatMusicActivity;
import com.ys.audio.acitvity.WechatWorkAudioActivity;
import com.ys.audio.bean.BannerInfo;

import java.util.List;

public class DiscoverDataQQAdapter extends RecyclerView.Adapter {
    /**
     * Used both to load images and to start activities, so it has to stay valid for as long as the
     * adapter is in use.
     */
    Context mContext;
    /**
     * Shared with the caller, not copied; every method reads it live, so a position always refers
     * to the list's current order.
     */
    private List<BannerInfo> mDatas;
    /**
     * Receives the message codes for ids 10086 and 10087. The listener calls sendMessage on it
     * directly, so it must be non-null whenever such entries are present.
     */
    Handler mHandler;

    public DiscoverDataQQAdapter(List<BannerInfo> datas, Context context, Handler handler) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHandler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that RecyclerView can attach the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Runs on every bind, including when a holder is reused for another position, so each property
     * it changes is set again on every path.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ((MyViewHolder) holder).container.setBackground(((MyViewHolder) holder).defaultBackground);
        // Only the fourth-from-last and the last rows get corner shapes. With 12 entries, position
        // 8 becomes bottom-left and position 11 becomes bottom-right. With fewer than 4 entries,
        // size - 4 is negative, so only the last row is shaped.
        if (position == mDatas.size() - 4) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }

        // A recycled holder is first reset to the layout's own background, so other positions
        // never keep a corner shape from an earlier bind.
        if (position == mDatas.size() - 1) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        }
        // The first nine positions take their icon from a bundled resource id, and later positions
        // load the remote banner image. Memory and disk caching are both turned off, so every bind
        // fetches the image again.
        if (position < 9) {
            Glide.with(mContext).load(mDatas.get(position).getResId()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
        } else {
            Glide.with(mContext).load(mDatas.get(position).getBanner_img()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
            // For id 10086 a second load targets the same ImageView. Glide replaces the earlier
            // request on that view, so the resource icon is what ends up shown.
            if(mDatas.get(position).getId() == 10086){
                Glide.with(mContext).load(mDatas.get(position).getResId()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
            }
        }

        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getBanner_name());

        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            // The listener keeps the position from this bind and looks the entry up again at tap
            // time, so it acts on whatever entry sits at that index then.
            @Override
            public void onClick(View v) {
                // Ids 0 through 8 each open a fixed screen and pass the entry's name as the
                // "title" extra. FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when mContext
                // is not an Activity.
                if (mDatas.get(position).getId() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityVideo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 3) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQAudio.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 4) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQPic.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 5) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQVideo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 6) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 7) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatMusicActivity.class);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 8) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatWorkAudioActivity.class);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 10086) {
                    // Ids 10086 and 10087 are handed to the owner as message codes 0x201 and 0x202
                    // instead of opening a screen. These checks must come before the id > 8 branch
                    // below, which would otherwise catch them and open a web page.
                    Message message = new Message();
                    message.what = 0x201;
                    mHandler.sendMessage(message);
                }else if (mDatas.get(position).getId() == 10087) {
                    Message message = new Message();
                    message.what = 0x202;
                    mHandler.sendMessage(message);
                }else if (mDatas.get(position).getId() != -1000
                        && mDatas.get(position).getId() > 8) {
                    // Any other id above 8 opens banner_href in the web view screen, passing the
                    // title and the needToken value. Ids that are negative, including -1000, match
                    // no branch, so tapping them does nothing.
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    intent.putExtra("url", mDatas.get(position).getBanner_href());
                    intent.putExtra("token",mDatas.get(position).getNeedToken());
                    mContext.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so the owner must call a notify method after changing
        // it.
        return mDatas.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds reuse them without searching
     * the layout again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView menu_name;
        ImageView menu_icon;
        Drawable defaultBackground;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            menu_name = (TextView) itemView.findViewById(R.id.menu_name);
            menu_icon = (ImageView) itemView.findViewById(R.id.menu_icon);
            // Taken at construction, before any bind has changed the background, so it is the
            // layout's own drawable that binds restore.
            defaultBackground = container.getBackground();
        }
    }
}
