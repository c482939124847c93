/*
 * Fills a second Discover grid from a list of BannerInfo, using the same item layout and
 * bottom-corner rule as DiscoverDataAdapter, plus a red dot shown when an item is flagged as
 * having a new message. Icons come from each item's banner image, except ids 3000 and 3001, which
 * use a local resource id. A tap on 3000 or 3001 opens ActivityTxt2Audio or ActivityTxtAudioList,
 * -1000 does nothing, and any other id opens WebviewActivity with the item's link. Opening a link
 * also clears that item's new-message flag, posts a MainAcitivityMsg on the default EventBus and
 * rebinds the whole list so the dot goes away.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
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
import com.ys.audio.acitvity.ActivityTxt2Audio;
import com.ys.audio.acitvity.ActivityTxtAudioList;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverDataOtherAdapter extends RecyclerView.Adapter{

    /**
     * One item per tile; this is the caller's list object itself, and the click handler changes
     * items in it by clearing their new-message flag.
     */
    private List<BannerInfo> mDatas;
    Handler mHandler;
    Context mContext;

    /**
     * Stores the references only; the list is not copied.
     */
    public DiscoverDataOtherAdapter(List<BannerInfo> datas,Context mContext,Handler mHandler) {
        this.mContext=mContext;
        mDatas = datas;
        this.mHandler=mHandler;
    }

    @Override
    public DiscoverDataOtherAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);
        return new DiscoverDataOtherAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d("xxx",mDatas.size()+"  other");
        // This uses the same four-column bottom-corner rule as DiscoverDataAdapter: positions
        // size()-4 and size()-1 get the rounded backgrounds. Every other position gets the
        // holder's original background back.
        ((MyViewHolder)holder).container.setBackground(((MyViewHolder)holder).defaultBackground);
        if(position == mDatas.size()-4){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }
        if(position == mDatas.size()-1){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        }
        // Every item first gets its banner image, loaded with memory and disk caching both off.
        Glide.with(mContext).load(mDatas.get(position).getBanner_img()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
        // For ids 3000 and 3001, this second load into the same ImageView replaces the
        // banner-image request, so these two tiles show their local resource instead.
        if(mDatas.get(position).getId()==3000){
            Glide.with(mContext).load(mDatas.get(position).getResId()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
        }
        if(mDatas.get(position).getId()==3001){
            Glide.with(mContext).load(mDatas.get(position).getResId()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).menu_icon);
        }
        // Visibility is set in both branches because holders are reused. A dot left visible on a
        // recycled view would otherwise appear on an item with no new message.
        if(mDatas.get(position).getNewMessage()){
            ((MyViewHolder) holder).red_dot.setVisibility(View.VISIBLE);
        }else{
            ((MyViewHolder) holder).red_dot.setVisibility(View.GONE);
        }
        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getBanner_name());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tiles with id -1000 keep a listener but do nothing when tapped.
                if(mDatas.get(position).getId()!=-1000){
                    if(mDatas.get(position).getId()==3000){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityTxt2Audio.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",mDatas.get(position).getBanner_name());
                        mContext.startActivity(intent);
                    }else  if(mDatas.get(position).getId()==3001){
                        Intent intent = new Intent();
                        intent.setClass(mContext, ActivityTxtAudioList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",mDatas.get(position).getBanner_name());
                        mContext.startActivity(intent);
                    }else{
                        // Every id other than 3000, 3001 and -1000 is treated as a web link. The
                        // item's href goes in as "url" and its getNeedToken value is passed
                        // unchanged as "token".
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title",mDatas.get(position).getBanner_name());
                        intent.putExtra("url",mDatas.get(position).getBanner_href());
                        intent.putExtra("token",mDatas.get(position).getNeedToken());
                        mContext.startActivity(intent);
                        // The flag is cleared only after the activity has been started, and only
                        // if it was set, so repeat taps don't post more events.
                        if(mDatas.get(position).getNewMessage()){
                            mDatas.get(position).setNewMessage(false);
                            MainAcitivityMsg mainAcitivityMsg = new MainAcitivityMsg();
                            // Type 3 tells EventBus subscribers to MainAcitivityMsg which kind of
                            // update this is; the handling is up to those subscribers.
                            mainAcitivityMsg.type = 3;
                            EventBus.getDefault().post(mainAcitivityMsg);
                            // Rebinding every item runs the red-dot check again, which now hides
                            // this tile's dot.
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends  RecyclerView.ViewHolder{

        TextView menu_name;
        ImageView menu_icon;
        ImageView red_dot;
        RelativeLayout container;
        Drawable defaultBackground;
        public MyViewHolder(View itemView) {
            super(itemView);
            red_dot=itemView.findViewById(R.id.new_message);
            container=itemView.findViewById(R.id.container);
            // Captured before any bind swaps in a corner drawable, so onBindViewHolder can always
            // restore the layout's own background on a recycled holder.
            defaultBackground=container.getBackground();
            menu_name=(TextView)itemView.findViewById(R.id.menu_name);
            menu_icon=(ImageView)itemView.findViewById(R.id.menu_icon);
        }
    }
}
