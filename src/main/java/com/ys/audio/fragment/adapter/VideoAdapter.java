package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.VideoDataItem;
import com.ys.audio.fragment.VideoDetail;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter{
    Context mContext;
    /**
     * Kept by reference from the constructor, so getItemCount reads the owner's live size.
     */
    private List<VideoDataItem> mDatas;
    public VideoAdapter( List<VideoDataItem> datas,Context context){
        mContext = context ;
        mDatas = datas;
    }
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View view=LayoutInflater.from( parent.getContext() ).inflate( R.layout.video_item,parent ,false);
        MyViewHolder holder=new MyViewHolder( view );
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {
        ((MyViewHolder) holder).tv_copyright.setText(mDatas.get(position).copyright);
        ((MyViewHolder) holder).tv_time.setText(mDatas.get(position).time);
        // Glide loads the item's url straight into the thumbnail with its default caching, unlike
        // the settings menu icons.
        Glide.with(mContext).load(mDatas.get(position).url).into(((MyViewHolder) holder).iv);
        ((MyViewHolder) holder).iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideoDetail.class);
                // NEW_TASK lets the start succeed when mContext is not an Activity;
                // EXCLUDE_FROM_RECENTS keeps the detail screen out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                Bundle bundle = new Bundle();
                // The same url used for the thumbnail is handed over, so VideoDetail receives an
                // image address under the key img.
                bundle.putString("img",mDatas.get(position).url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_copyright,tv_time;
        ImageView iv;
        public MyViewHolder( View view) {
            super( view );
            tv_copyright = view.findViewById(R.id.video_copyright);
            tv_time = view.findViewById(R.id.video_time);
            iv = view.findViewById(R.id.video_imageview);
        }
    }
}
