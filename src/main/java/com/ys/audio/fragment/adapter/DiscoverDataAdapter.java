/*
 * Fills a grid of Discover menu tiles from a list of BannerInfo, each tile showing an icon loaded
 * by Glide from a resource id and the item's name, and opens a screen when a tile is tapped.
 * onCreateViewHolder inflates item_discover_menu into a MyViewHolder, which saves the container's
 * starting background. onBindViewHolder then sets the tile's corner background, icon and text, and
 * attaches a click listener. The listener maps the item's id to one activity, started with the
 * item's name as the "title" extra, or, for two ids, sends a message code to the Handler given to
 * the constructor instead of starting anything.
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
import com.ys.audio.acitvity.ActivityFiles;
import com.ys.audio.acitvity.ActivityPic;
import com.ys.audio.acitvity.ActivityQQAudio;
import com.ys.audio.acitvity.ActivityQQFiles;
import com.ys.audio.acitvity.ActivityQQPic;
import com.ys.audio.acitvity.ActivityQQVideo;
import com.ys.audio.acitvity.ActivityVideo;
import com.ys.audio.acitvity.InfoWebviewActivity;
import com.ys.audio.acitvity.WechatFavAudioActivityV2;
import com.ys.audio.acitvity.WechatMusicActivity;
import com.ys.audio.acitvity.WechatWorkAudioActivity;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.tools.Constants;

import java.util.List;

public class DiscoverDataAdapter extends RecyclerView.Adapter{

    /**
     * One item per tile, in display order; this is the caller's own list object, not a copy, so
     * getItemCount and the click handler see whatever it holds at that moment.
     */
    private List<BannerInfo> mDatas;
    /**
     * Receives the message codes sent for ids 10086 and 10087; those are the only places this
     * adapter uses it.
     */
    Handler mHandler;
    Context mContext;

    /**
     * Only stores the three references; nothing is copied or loaded until the RecyclerView asks
     * for views.
     */
    public DiscoverDataAdapter(List<BannerInfo> datas,Context mContext,Handler mHandler) {
        this.mContext=mContext;
        mDatas = datas;
        this.mHandler=mHandler;
    }

    @Override
    public DiscoverDataAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; the parent is
        // passed only so the layout's size parameters resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);
        return new DiscoverDataAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only the items at size()-4 and size()-1 get the rounded bottom corners, so the grid is
        // assumed to be four columns wide with a full last row. For example, with 12 items,
        // positions 8 and 11 get them. Other positions get back the holder's original background.
        if(position == mDatas.size()-4){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        } else if(position == mDatas.size()-1){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        } else {
            ((MyViewHolder)holder).container.setBackground(((MyViewHolder)holder).defaultBackground);
        }
        // Memory and disk caching are both turned off, so the resource id is decoded again on
        // every bind rather than being served from Glide's caches.
        Glide.with(mContext).load(mDatas.get(position).getResId()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder)holder).menu_icon);
        ((MyViewHolder)holder).menu_name.setText(mDatas.get(position).getBanner_name());
        ((MyViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the item again at click time, using the position captured
                // when the holder was bound. Ids 0 through 10 each open their own screen, 10086
                // and 10087 post to the handler, and any other id does nothing.
                if(mDatas.get(position).getId()==0){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not
                    // an Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==1){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityVideo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);

                }else  if(mDatas.get(position).getId()==2){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==3){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityQQAudio.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==4){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityQQPic.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==5){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityQQVideo.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==6){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityQQFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==7){
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatMusicActivity.class);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==8){
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatWorkAudioActivity.class);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==9){
                    Intent intent = new Intent();
                    // Unlike the other tiles, id 9 ignores the item's own name. It opens a web
                    // view with the fixed URL Constants.URL_qun and a fixed title string.
                    intent.setClass(mContext, InfoWebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", Constants.URL_qun);
                    intent.putExtra("title","微信群语音合并转发操作指引");
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==10){
                    Intent intent = new Intent();
                    intent.setClass(mContext, WechatFavAudioActivityV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title",mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else  if(mDatas.get(position).getId()==10086){
                    // Nothing is started here. The Handler's owner decides what message code 513
                    // (and 514 for id 10087) means, and the message is delivered on that Handler's
                    // thread.
                    Message message=new Message();
                    message.what=513;
                    mHandler.sendMessage(message);
                }else  if(mDatas.get(position).getId()==10087){
                    Message message=new Message();
                    message.what=514;
                    mHandler.sendMessage(message);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's current size, so the caller must call a notify method after
        // changing the list for the grid to stay consistent.
        return mDatas.size();
    }

    /**
     * Caches the three views looked up once per inflated item, plus the container's initial
     * background, so rebinding does no view lookups.
     */
    class MyViewHolder extends  RecyclerView.ViewHolder{

        TextView menu_name;
        ImageView menu_icon;
        RelativeLayout container;
        Drawable defaultBackground;
        public MyViewHolder(View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.container);
            // This is read in the constructor, before any bind has replaced it with a corner
            // drawable. Restoring it later in onBindViewHolder clears a corner background left on
            // a recycled holder.
            defaultBackground=container.getBackground();
            menu_name=(TextView)itemView.findViewById(R.id.menu_name);
            menu_icon=(ImageView)itemView.findViewById(R.id.menu_icon);
        }
    }
}
