/*
 * Binds a list of GameDataItem entries to rows that show the game name and an icon, which Glide
 * loads from gameIcon with its default caching.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.GameDataItem;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter{
    Context mContext;
    private List<GameDataItem> mDatas;
    public GameAdapter(List<GameDataItem> datas, Context context) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyViewHolder) holder).tv.setText(mDatas.get(position).gameName);
        // Loading into the holder's own ImageView lets Glide drop the earlier request when the
        // holder is reused, so a previous row's icon gets replaced.
        Glide.with(mContext).load(mDatas.get(position).gameIcon).into(((MyViewHolder) holder).iv);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        ImageView iv;
        public MyViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up by the id audio_timestamp_tv in game_item. If the layout
            // lacks that id, tv is null and setText in the bind throws.
            tv = (TextView) itemView.findViewById(R.id.audio_timestamp_tv);
            iv = (ImageView) itemView.findViewById(R.id.game_icon);
        }
    }
}
