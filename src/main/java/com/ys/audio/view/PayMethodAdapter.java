package com.ys.audio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.PaymentRespBean;

import java.util.List;

/**
 * Payment methods of the pay sheet, each with its icon and title. A tap sends message 3 with the
 * tapped position in arg1, and the sheet's handler starts the order for that method.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.RvViewHolder> {

    private List<PaymentRespBean.DataBean.PaymentBean> mList;
    Context context;
    Handler handler;

    public PayMethodAdapter(List<PaymentRespBean.DataBean.PaymentBean> list, Context context, Handler handler) {
        this.mList = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_method, parent, false);
        return new RvViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RvViewHolder holder, final int position) {
        holder.mTextView.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getImage()).into(holder.iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message message = new Message();
                message.what = 3;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RvViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView mTextView;

        RvViewHolder(View itemView) {
            super(itemView);
            this.iv = itemView.findViewById(R.id.logo);
            this.mTextView = itemView.findViewById(R.id.title);
        }
    }
}
