/*
 * Shows SoundPoolBean entries as a list where at most one row is highlighted, using each bean's
 * showname and its isSelected flag. Tapping a row changes those flags directly in the list passed
 * in, so the caller sees the same selection, and then redraws every row.
 */
package com.ys.audio.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.SoundPoolBean;

import java.util.List;

public class FloatCircleContentAdapter extends RecyclerView.Adapter {
    Context mContext;
    /**
     * Held by reference, not copied, so changes made through the click handler show up in the
     * caller's list.
     */
    private List<SoundPoolBean> mDatas;

    public FloatCircleContentAdapter(List<SoundPoolBean> mDatas, Context mContext) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_float_content, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).showname);
        // Unselected rows are set to a fully transparent color, because a recycled view could
        // still have the highlight from another row.
        if (mDatas.get(position).isSelected) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.color.divider_color_f4f4f4);
        } else {
            ((MyViewHolder) holder).container.setBackgroundColor(Color.parseColor("#00000000"));
        }
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected clears it, so no row stays highlighted.
                if (mDatas.get(position).isSelected) {
                    mDatas.get(position).isSelected = !mDatas.get(position).isSelected;
                } else {
                    // Otherwise every flag is cleared before the tapped one is set, which keeps
                    // the list to at most one selected entry.
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isSelected = false;
                    }
                    mDatas.get(position).isSelected = true;
                }
                // The whole list is redrawn because the row that lost its highlight can be
                // anywhere in the list.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Holds the row's container, which shows the highlight and takes the tap, and the name text
     * view.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView menu_name;

        public MyViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.container);
            menu_name = (TextView) view.findViewById(R.id.name);
        }

    }

}
