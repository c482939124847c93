package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.PaymentRespBean;

import java.util.List;

/**
 * Horizontal list of pay methods on the VIP screen; a tap makes the method the only chosen one
 * and sends what=0x0011 with its index in arg1, so the screen can pick up its code.
 */
public class PayMethodV2Adapter extends RecyclerView.Adapter {

    private List<PaymentRespBean.DataBean.PaymentBean> mDatas;
    Context context;
    Handler handler;
    public PayMethodV2Adapter(List<PaymentRespBean.DataBean.PaymentBean> paymentBeans, Context context, Handler handler){
        this.mDatas = paymentBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method_v2, parent, false);
        return new PayMethodV2Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        PaymentRespBean.DataBean.PaymentBean bean = mDatas.get(position);
        myViewHolder.pay_title.setText(bean.getTitle());
        Glide.with(context).load(bean.getImage()).into(myViewHolder.pay_icon);
        if (bean.isIs_choose()) {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#E3F2FD"));
            myViewHolder.pay_title.setTextColor(Color.parseColor("#2270FB"));
        } else {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
            myViewHolder.pay_title.setTextColor(Color.parseColor("#666666"));
        }
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setIs_choose(i == position);
                }
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 0x0011;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pay_title;
        ImageView pay_icon;
        RelativeLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);
            pay_title = (TextView) itemView.findViewById(R.id.pay_title);
            pay_icon = (ImageView) itemView.findViewById(R.id.pay_icon);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
