/*
 * Shows friends as toggle labels. Tapping a label flips that friend's isSelect flag in the shared
 * list and redraws every row. On bind, selected labels get the checked shape and white text, and
 * the others get the normal shape and dark grey text. Selection state lives only in the
 * WechatFriend objects, so the caller reads it back from its own list.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.WechatFriend;

import java.util.List;

public class FilterFriendAdapter extends RecyclerView.Adapter {
    Context mContext;
    private List<WechatFriend> mDatas;

    public FilterFriendAdapter(List<WechatFriend> datas, Context context) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public FilterFriendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filterfriend, parent, false);
        return new FilterFriendAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        ((MyViewHolder) holder).firendname.setText(mDatas.get(position).Flag == mDatas.get(position).Nickname ? mDatas.get(position).Flag : mDatas.get(position).Nickname);

        // Both branches set the background and the text colour, because a reused holder may still
        // show the previous row's state.
        if (mDatas.get(position).isSelect) {
            ((MyViewHolder) holder).firendname.setBackgroundResource(R.drawable.shape_filter_checked);
            ((MyViewHolder) holder).firendname.setTextColor(0xffffffff);
        } else {
            ((MyViewHolder) holder).firendname.setBackgroundResource(R.drawable.shape_filter_normal);
            ((MyViewHolder) holder).firendname.setTextColor(Color.parseColor("#FF333333"));
        }

        ((MyViewHolder) holder).firendname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled in place, then notifyDataSetChanged rebinds all rows, which
                // is how the new colours appear. The position used here is the one from the bind
                // that installed this listener.
                mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView firendname;

        public MyViewHolder(View itemView) {
            super(itemView);
            firendname = (TextView) itemView.findViewById(R.id.firendname);
        }
    }
}
