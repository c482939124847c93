/*
 * Shows a list of price packages in a RecyclerView, one row per menu entry, with its name, price,
 * a struck-through old price and an optional remark badge. Each row's look follows the entry's
 * selected flag. A row click makes that entry the only selected one in the shared list and posts a
 * message with what = 1 to the supplied Handler. The adapter does not notify RecyclerView itself,
 * so rows show the new selection only once they are rebound.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.bean.ProductListRespBean;

import java.util.List;

public class PricesetPromotionAdapter extends RecyclerView.Adapter {

    /**
     * The backing list is stored by reference in the constructor, so selection flags written here
     * land in the same objects the caller holds.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mDatas;
    Context context;
    Handler handler;
    public PricesetPromotionAdapter(List<ProductListRespBean.DataBean.MenuBean> menuBeans, Context context, Handler handler){
        this.mDatas = menuBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.price_set_promotion,parent,false);
        PricesetPromotionAdapter.MyViewHolder viewHolder = new PricesetPromotionAdapter.MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder creates nothing but MyViewHolder instances.
        MyViewHolder myViewHolder = (MyViewHolder) holder ;
        myViewHolder.set_name.setText(mDatas.get(position).getProduct_name());
        myViewHolder.price.setText(mDatas.get(position).getPrice()+"");

        myViewHolder.orgin_price.setText(mDatas.get(position).getOld_price()+"");
        // The strike-through flag is added to the existing paint flags, so flags the TextView
        // paint had before (such as antialiasing) are kept.
        myViewHolder.orgin_price.setPaintFlags(myViewHolder.orgin_price.getPaintFlags() | Paint. STRIKE_THRU_TEXT_FLAG ); //中划线

        // Both branches set the background and the name colour, because a recycled holder keeps
        // whatever styling the previous row gave it.
        if(mDatas.get(position).getSelected()){
            myViewHolder.container.setBackgroundResource(R.drawable.price_selected);
            myViewHolder.set_name.setTextColor(Color.parseColor("#995600"));
        }else {
            myViewHolder.container.setBackgroundResource(R.drawable.price_unselected);
            myViewHolder.set_name.setTextColor(Color.parseColor("#757575"));
        }
        // The badge shows only for a non-null remark whose string form is non-empty. For example,
        // remark "Hot" shows the badge, while a null remark or one that prints as "" hides
        // flag_container.
        if(mDatas.get(position).getRemark()!=null){
            if(mDatas.get(position).getRemark().toString().length() > 0){
                myViewHolder.flag_container.setVisibility(View.VISIBLE);
                myViewHolder.price_flag.setText(mDatas.get(position).getRemark().toString());
            }else {
                myViewHolder.flag_container.setVisibility(View.GONE);
            }
        }else {
            myViewHolder.flag_container.setVisibility(View.GONE);
        }
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears every entry and sets only the clicked index, so at most one entry is
                // selected. For example, clicking position 2 in a four-item list leaves only index
                // 2 true.
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(false);
                    if(i ==position){
                        mDatas.get(i).setSelected(true);
                    }
                }

                // A message with what = 1 tells the Handler's owner that the selection changed. No
                // data is attached, so the receiver must read the flags from the shared list.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView set_name,price,price_flag,orgin_price;
        RelativeLayout container,flag_container;
        public MyViewHolder(View itemView) {
            super(itemView);
            set_name = (TextView) itemView.findViewById(R.id.set_name);
            price = (TextView) itemView.findViewById(R.id.price);
            price_flag = (TextView) itemView.findViewById(R.id.price_flag);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            flag_container = (RelativeLayout) itemView.findViewById(R.id.flag_container);
            orgin_price = (TextView) itemView.findViewById(R.id.orgin_price);
        }
    }

}
