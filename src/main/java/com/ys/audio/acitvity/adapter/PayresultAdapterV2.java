package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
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

/**
 * Price menus on the second order result screen, the same rows as PayresultAdapter; a tap
 * makes the item the only selected one and redraws the list.
 */
public class PayresultAdapterV2 extends RecyclerView.Adapter {

    private List<QueryOrderStatusBean.DataBean.PriceMenusBean> mDatas;
    Context context;
    Handler handler;
    public PayresultAdapterV2(List<QueryOrderStatusBean.DataBean.PriceMenusBean> menuBeans, Context context, Handler handler){
        this.mDatas = menuBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payresult_price, parent, false);
        return new PayresultAdapterV2.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        QueryOrderStatusBean.DataBean.PriceMenusBean bean = mDatas.get(position);
        myViewHolder.item_title.setText("" + bean.getProduct_name());
        myViewHolder.price.setText("" + bean.getPrice());
        // Remarks shorter than 2 characters hide the cut-price label.
        if (bean.getRemark() == null || bean.getRemark().length() < 2) {
            myViewHolder.cut_price.setVisibility(View.GONE);
        } else {
            myViewHolder.cut_price.setVisibility(View.VISIBLE);
            myViewHolder.cut_price.setText(bean.getRemark());
        }
        myViewHolder.price_tips.setText(bean.getTag() == null ? "" : "" + bean.getTag());
        if (bean.isSelected()) {
            myViewHolder.item_layout.setBackgroundColor(Color.parseColor("#FFF3E0"));
        } else {
            myViewHolder.item_layout.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        myViewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(i == position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_title, cut_price, price_tips, price;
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
