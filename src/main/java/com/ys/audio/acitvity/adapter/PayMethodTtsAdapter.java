package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.PaymentRespBean;

import java.util.List;

/**
 * One-column list of pay methods on the TTS package screen; a tap makes the method the only
 * chosen one and sends what=17 with its index in arg1.
 */
public class PayMethodTtsAdapter extends RecyclerView.Adapter {

    private List<PaymentRespBean.DataBean.PaymentBean> mDatas;
    Context context;
    Handler handler;
    public PayMethodTtsAdapter(List<PaymentRespBean.DataBean.PaymentBean> paymentBeans, Context context, Handler handler){
        this.mDatas = paymentBeans;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method_tts, parent, false);
        return new PayMethodTtsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        PaymentRespBean.DataBean.PaymentBean bean = mDatas.get(position);
        myViewHolder.pay_title.setText(bean.getTitle());
        Glide.with(context).load(bean.getImage()).into(myViewHolder.pay_icon);
        myViewHolder.pay_check.setChecked(bean.isIs_choose());
        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setIs_choose(i == position);
                }
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 17;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        };
        myViewHolder.container.setOnClickListener(choose);
        myViewHolder.pay_check.setOnClickListener(choose);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView pay_title;
        ImageView pay_icon;
        RadioButton pay_check;
        RelativeLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);
            pay_title = (TextView) itemView.findViewById(R.id.pay_title);
            pay_icon = (ImageView) itemView.findViewById(R.id.pay_icon);
            pay_check = (RadioButton) itemView.findViewById(R.id.pay_check);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
