/*
 * Fills a list of share targets, each row showing a ShareDataBean's title and its icon loaded by
 * Glide, and turns a tap on a row into a WeChat web-page share. Types 0 and 1 share the invite URL
 * saved in preferences and differ only in the last flag passed to WxShareUtils.shareWeb. Types 2
 * to 4 and any other type share nothing. Every tap, whatever its type, then sends message 1 to the
 * handler supplied by the owner.
 */
package com.ys.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.WxShareUtils;

import java.util.List;

public class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> {

    /**
     * The adapter keeps the caller's list object, so later changes to that list appear only after
     * the caller notifies the adapter.
     */
    private List<ShareDataBean> mList = null;
    Context context;
    Handler handler;

    public RvAdapter(List<ShareDataBean> list, Context context, Handler handler) {
        this.mList = list;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_window_item, parent, false);
        return new RvViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RvViewHolder holder, final int position) {

        // Glide loads the icon into the holder's image view asynchronously.
        holder.mTextView.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getIcon()).into(holder.iv);

        // A new listener is set on each bind and captures that bind's position, so a tap reads the
        // item at that index in mList.
        holder.rl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("eee", mList.get(position).getShareType()+"-----");
                // 微信分享
                if (mList.get(position).getShareType() == 0) {
                    // The launcher icon is decoded again on every tap and used as the share
                    // thumbnail.
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    String webpage = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", "");
                    // Type 0 passes false as the last shareWeb argument and type 1 passes true;
                    // the rest of the two calls is identical.
                    WxShareUtils.shareWeb(context, Constants.APPID, webpage, "语音导出分享", "一款微信语音转发软件，支持一键转发微信语音，多群转发导出语音", thumb, false);
                } else if (mList.get(position).getShareType() == 1) {
                    // 朋友圈
                    Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                    String webpage = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", "");
                    WxShareUtils.shareWeb(context, Constants.APPID, webpage, "语音导出分享", "一款微信语音转发软件，支持一键转发微信语音，多群转发导出语音", thumb, true);
                } else if (mList.get(position).getShareType() == 2) {

                } else if (mList.get(position).getShareType() == 3) {

                } else if (mList.get(position).getShareType() == 4) {

                }

                // Sent after every branch, including the types that share nothing, so the owner's
                // handler learns of every tap.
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
        RelativeLayout rl_root;

        /**
         * The three views are looked up once per holder from bottom_window_item and reused on
         * every bind.
         */
        RvViewHolder(View itemView) {
            super(itemView);
            this.iv = itemView.findViewById(R.id.logo);
            this.mTextView = itemView.findViewById(R.id.title);
            this.rl_root = itemView.findViewById(R.id.rl_root);
        }
    }
}
