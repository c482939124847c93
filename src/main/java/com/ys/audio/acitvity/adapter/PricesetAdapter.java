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

/**
 * Adapter for the VIP price packages; tapping an item makes it the only selected one and sends
 * what=0x0001 to the handler, which redraws the grid.
 */
public class PricesetAdapter extends RecyclerView.Adapter {

    private List<ProductListRespBean.DataBean.MenuBean> mDatas;
    Context context;
    Handler handler;
    public PricesetAdapter(List<ProductListRespBean.DataBean.MenuBean> menuBeans, Context context, Handler handler){
        this.mDatas = menuBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_price_set, parent, false);
        return new PricesetAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ProductListRespBean.DataBean.MenuBean bean = mDatas.get(position);
        myViewHolder.set_name.setText("" + bean.getProduct_name());
        myViewHolder.price.setText("￥" + bean.getPrice());
        myViewHolder.orgin_price.setText("￥" + bean.getOld_price());
        myViewHolder.orgin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线

        if (bean.getSelected()) {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#FFF3E0"));
            myViewHolder.set_name.setTextColor(Color.parseColor("#995600"));
        } else {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#F5F5F5"));
            myViewHolder.set_name.setTextColor(Color.parseColor("#757575"));
        }
        // The badge shows only for a non-empty remark, so a recycled row does not keep an old one.
        if (bean.getRemark() != null && bean.getRemark().toString().length() > 0) {
            myViewHolder.flag_container.setVisibility(View.VISIBLE);
            myViewHolder.price_flag.setText(bean.getRemark().toString());
        } else {
            myViewHolder.flag_container.setVisibility(View.GONE);
        }
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelected(i == position);
                }
                Message message = new Message();
                message.what = 0x0001;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView set_name, price, price_flag, orgin_price;
        RelativeLayout container, flag_container;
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
