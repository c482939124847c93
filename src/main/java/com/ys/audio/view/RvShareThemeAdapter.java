package com.ys.audio.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ys.audio.bean.UploadVoiceResp;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.WxShareUtils;

import java.util.List;

/**
 * Share targets for an uploaded recording. Types 0 and 1 share the recording's web page to a
 * WeChat friend or to Moments, with the cover bitmap as thumbnail, and then send message 1 to
 * close the sheet. Types 2 and 3 send message 513 (QQ friend) or 514 (QQ Zone), which the sheet
 * shares and closes itself.
 */
public class RvShareThemeAdapter extends RecyclerView.Adapter<RvShareThemeAdapter.RvViewHolder> {

    private List<ShareDataBean> mList;
    Context context;
    Handler handler;
    UploadVoiceResp.DataBean shareData;
    Bitmap thumb;

    public RvShareThemeAdapter(List<ShareDataBean> list, Context context, Handler handler,
                               UploadVoiceResp.DataBean shareData, Bitmap thumb) {
        this.mList = list;
        this.context = context;
        this.handler = handler;
        this.shareData = shareData;
        this.thumb = thumb;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_theme, parent, false);
        return new RvViewHolder(item);
    }

    @Override
    public void onBindViewHolder(final RvViewHolder holder, final int position) {
        holder.mTextView.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getIcon()).into(holder.iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = mList.get(position).getShareType();
                Message message = new Message();
                if (type == 0 || type == 1) {
                    WxShareUtils.shareWeb(context, Constants.APPID, shareData.getVoice_share_url(),
                            shareData.getShare_title(), shareData.getWords(), thumb, type == 1);
                    message.what = 1;
                } else if (type == 2) {
                    message.what = 513;
                } else {
                    message.what = 514;
                }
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
