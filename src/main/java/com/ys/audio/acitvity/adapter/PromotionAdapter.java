/*
 * Lists price menus from an order-status response as selectable items, each showing a title, a
 * price, an optional discount note taken from the remark, and a tag line. A click keeps everything
 * inside the adapter. It clears every entry's selected flag, sets the clicked one and calls
 * notifyDataSetChanged so all rows redraw their backgrounds. No message is sent to the stored
 * Handler.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.QueryOrderStatusBean;

import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter {

    private List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatas;
    Context context;
    Handler handler;
    public PromotionAdapter(List<QueryOrderStatusBean.DataBean.PriceMenusBean> menuBeans, Context context, Handler handler){
        this.mDatas = menuBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.priceresult_set,parent,false);
        PromotionAdapter.MyViewHolder viewHolder = new PromotionAdapter.MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates only MyViewHolder instances.
        MyViewHolder myViewHolder = (MyViewHolder) holder ;
        myViewHolder.item_title.setText(mDatas.get(position).getProduct_name());
        myViewHolder.price.setText(mDatas.get(position).getPrice()+"");

        // Remarks shorter than two characters hide cut_price. For example, "" or a one-character
        // remark shows nothing, while a remark such as "Save 5" is displayed.
        if(mDatas.get(position).getRemark().length() < 2){
            myViewHolder.cut_price.setVisibility(View.GONE);
        }else {
            myViewHolder.cut_price.setVisibility(View.VISIBLE);
            myViewHolder.cut_price.setText(mDatas.get(position).getRemark()+"");
        }

        myViewHolder.price_tips.setText(mDatas.get(position).getTag()+"");
        // Both branches set a background so that a recycled row does not keep the previous item's
        // selected look.
        if(mDatas.get(position).isSelected()){
            myViewHolder.item_layout.setBackgroundResource(R.drawable.item_payresult_selected_bg);
        }else {
            myViewHolder.item_layout.setBackgroundResource(R.drawable.item_payresult_bg);
        }
        myViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears all flags, then sets the clicked index, leaving exactly one item
                // selected. A full notifyDataSetChanged is used because the previously selected
                // row, wherever it is, also needs its background reset.
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(false);
                }
                mDatas.get(position).setSelected(true);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_title,cut_price,price_tips,price;
        RelativeLayout item_layout;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            cut_price = (TextView) itemView.findViewById(R.id.cut_price);
            price_tips = (TextView) itemView.findViewById(R.id.price_tips);
            price = (TextView) itemView.findViewById(R.id.price);
            item_layout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
        }
    }


}
