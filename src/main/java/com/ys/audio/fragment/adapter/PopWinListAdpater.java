/*
 * Binds a list of PopListItem entries as popup rows, each showing a title, a check mark when
 * chosen and an arrow for its order direction. Clicking the row sends what=6 with the item's type
 * and current orderType to the owner's Handler. Clicking the arrow first flips orderType between 0
 * and 1, then sends the same message. The list is held by reference and changed in place.
 */
package com.ys.audio.fragment.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.PopListItem;

import java.util.List;

/**
 * Declared with the raw RecyclerView.Adapter type, so onBindViewHolder receives a plain ViewHolder
 * and casts it to this class's holder.
 */
public class PopWinListAdpater extends RecyclerView.Adapter {
    private List<PopListItem> mData = null;
    Handler handler;

    public PopWinListAdpater(List<PopListItem> data, Handler hander_temp) {
        mData = data;
        handler = hander_temp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent keeps the root layout params, so the item's declared width
        // and height are applied.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder)holder;

        // Type 2 hides the direction arrow. Other types show it again, so a recycled holder does
        // not stay hidden.
        if (mData.get(position).type == 2) {
            viewHolder.order_status.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.order_status.setVisibility(View.VISIBLE);
        }
        // An orderType of 0 shows the down arrow. Any other value shows the up arrow.
        if (mData.get(position).orderType == 0) {
            viewHolder.order_status.setImageResource(R.mipmap.order_down);
        } else {
            viewHolder.order_status.setImageResource(R.mipmap.order_up);
        }
        viewHolder.mTextView.setText(mData.get(position).title);
        // The check mark uses INVISIBLE rather than GONE, so the row keeps its layout width
        // whether or not the item is chosen.
        if (mData.get(position).isChoose) {//展示对钩
            viewHolder.correct_icon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.correct_icon.setVisibility(View.INVISIBLE);
        }
        // A row click reports the item's type and current orderType without changing them.
        viewHolder.item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 6;
                message.arg1 = mData.get(position).type;
                message.arg2 = mData.get(position).orderType;
                handler.sendMessage(message);
            }
        });

        // The flip changes the item in place but notifies no change, so the arrow image updates
        // only when the row is rebound. The message carries the orderType after the flip.
        viewHolder.order_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mData.get(position).orderType == 0) {
                    mData.get(position).orderType = 1;
                } else {
                    mData.get(position).orderType = 0;
                }
                Message message = new Message();
                message.what = 6;
                message.arg1 = mData.get(position).type;
                message.arg2 = mData.get(position).orderType;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;
        ImageView order_status;
        RelativeLayout item_container;
        ImageView correct_icon;

        public ViewHolder(View view) {
            super(view);
            order_status = (ImageView) view.findViewById(R.id.order_status);
            item_container = (RelativeLayout) view.findViewById(R.id.item_container);
            correct_icon = (ImageView)view.findViewById(R.id.correct_icon);
            mTextView = (TextView) view.findViewById(R.id.text_content);
        }
    }
}
