/*
 * Shows the same title-and-icon rows as RvAdapter. A tap on the icon posts an EventBottomSetting
 * carrying that item's share type on the default EventBus, leaving the action to whichever
 * subscriber handles it. It then sends message 1 to the handler supplied by the owner.
 */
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
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.eventbusmsg.EventBottomSetting;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RvShareSettingAdapter extends RecyclerView.Adapter<RvShareSettingAdapter.RvViewHolder> {

    private List<ShareDataBean> mList = null;
    Context context;
    Handler handler;

    public RvShareSettingAdapter(List<ShareDataBean> list, Context context, Handler handler) {
        this.mList = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_window_settingitem, parent, false);
        return new RvViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final RvViewHolder holder, final int position) {

        holder.mTextView.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getIcon()).into(holder.iv);

        // Only the icon takes clicks, not the whole row. The listener is rebuilt on every bind
        // with that bind's position.
        holder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries only the share type, so subscribers decide what each value
                // means. It is posted before message 1 is sent.
                EventBus.getDefault().post(new EventBottomSetting(mList.get(position).getShareType()));

                Message message = new Message();
                message.what = 1;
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

        /**
         * Unlike RvAdapter's holder, no root view is kept, because only the icon is clickable.
         */
        RvViewHolder(View itemView) {
            super(itemView);

            this.iv = (ImageView) itemView.findViewById(R.id.logo);
            this.mTextView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
