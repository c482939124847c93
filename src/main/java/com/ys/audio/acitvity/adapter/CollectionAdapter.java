/*
 * A RecyclerView adapter that shows header rows and content rows from one shared AudioDataItem
 * list. getItemViewType picks the row kind from each item's isHeader flag, and onCreateViewHolder
 * and onBindViewHolder use that kind to choose the holder. Tapping a header sets isShow on every
 * item and posts message 3 to the handler. Content rows are expanded or collapsed from isShow
 * through setVisibility.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {

    // 数据集
    private List<AudioDataItem> mDatas;
    // 两种不同的布局
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    Context context;
    /**
     * Receives message 3 after a header tap.
     */
    Handler handler;

    // 初始化，传入数据集
    public CollectionAdapter(List<AudioDataItem> mDatas, Context context, Handler handler) {
        this.mDatas = mDatas;
        this.context=context;
        this.handler=handler;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建ViewHolder，返回每个item的布局
        if (viewType == VIEW_TYPE_ITEM_TIME) {//title
            // attachToRoot is false because RecyclerView attaches the row view itself.
            return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title, parent, false));
        }
        //content
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_swipe_menu_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定数据
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TIME) {
            // The cast holds because this position reported the header type, and
            // onCreateViewHolder pairs that type with TitleHolder.
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.mTextTitle.setText(mDatas.get(position).title);
            titleHolder.title_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks every item, headers included, as shown. No notify call follows here,
                    // so the new flags are applied when rows are next bound.
                    for (int i = 0; i < mDatas.size(); i++) {
                        AudioDataItem item=mDatas.get(i);
                        item.isShow=true;
                    }
                    Message msg=new Message();
                    msg.what=3;
                    handler.sendMessage(msg);
                }
            });

        } else {//content
            AudioDataItem item = mDatas.get(position);

            // A collapsed row stays in the list and keeps its position but takes no space on
            // screen.
            if (item .isShow) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                setVisibility(true,myViewHolder.item_container);
                myViewHolder.audio_name.setText(mDatas.get(position)+ "元");
            }else {
                MyViewHolder myViewHolder = (MyViewHolder) holder;
                setVisibility(false, myViewHolder.item_container );// 不可见
            }
        }
    }

    // 告诉RecyclerView有多少行
    @Override
    public int getItemCount() {
        // The count covers header and content rows together, one row per list entry.
        return mDatas.size();
    }

    // 定义ViewHolder
    class MyViewHolder extends RecyclerView.ViewHolder {
         TextView audio_name;
        CircleImageView userlogo_setting;
        public RelativeLayout item_container;
        public MyViewHolder(View view) {
            super(view);

            // 初始化View
            audio_name =  view.findViewById(R.id.audio_name);
            userlogo_setting=view.findViewById(R.id.audio_icon);
            // This container is the view that setVisibility expands or collapses.
            item_container = view.findViewById(R.id.item_container);

        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;
        LinearLayout title_holder;
        SliderLayout sliderLayout;
        PagerIndicator pagerIndicator;
        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_title_name);
            title_holder=itemView.findViewById(R.id.title_holder);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of [header, content, content], positions 0, 1 and 2 report types 0, 1 and 1.
        if (mDatas.get(position).isHeader) {
            return VIEW_TYPE_ITEM_TIME;
        }
        return VIEW_TYPE_ITEM_CONTENT;
    }
    /**
     * Hiding needs both GONE and a 0x0 size so the collapsed row takes no space; showing restores
     * match_parent width and wrap_content height.
     */
    public void setVisibility(boolean visible, View view) {
        // A new params object is set on every call, so any margins the layout file gave the view
        // are replaced with none.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (visible) { // 需要显示
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else { // 不需要显示
            view.setVisibility(View.GONE);
            lp.height = 0;
            lp.width = 0;
        }
        view.setLayoutParams(lp);
    }


}
