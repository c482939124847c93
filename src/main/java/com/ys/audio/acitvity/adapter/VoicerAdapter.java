package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.ys.audio.bean.AudioVoicer;

import java.util.List;

/**
 * Grid of TTS voices. A tap makes the voice the only selected one and sends what=4097 with its
 * index in arg1; the listen label sends what=4098 with the index, to play the voice's sample.
 */
public class VoicerAdapter extends RecyclerView.Adapter {

    private List<AudioVoicer> mDatas;
    Context context;
    Handler handler;
    public VoicerAdapter(List<AudioVoicer> voicers, Context context, Handler handler){
        this.mDatas = voicers;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voicer, parent, false);
        return new VoicerAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        AudioVoicer voicer = mDatas.get(position);
        // Entries read like "小燕（女声，普通话）": the grid shows the part before the bracket.
        myViewHolder.voicer_name.setText(voicer.Name.split("（")[0]);
        // sex is 0 for a female voice and 1 for a male one.
        myViewHolder.voicer_sex.setText(voicer.sex == 1 ? "男声" : "女声");
        if (voicer.select) {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#24D6AB"));
            myViewHolder.voicer_name.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            myViewHolder.container.setBackgroundColor(Color.parseColor("#F2F2F2"));
            myViewHolder.voicer_name.setTextColor(Color.parseColor("#333333"));
        }
        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).select = (i == position);
                }
                notifyDataSetChanged();
                sendIndex(4097, position);
            }
        });
        myViewHolder.voicer_listen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendIndex(4098, position);
            }
        });
    }

    private void sendIndex(int what, int position) {
        Message message = new Message();
        message.what = what;
        message.arg1 = position;
        handler.sendMessage(message);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView voicer_name, voicer_sex, voicer_listen;
        RelativeLayout container;
        public MyViewHolder(View itemView) {
            super(itemView);
            voicer_name = (TextView) itemView.findViewById(R.id.voicer_name);
            voicer_sex = (TextView) itemView.findViewById(R.id.voicer_sex);
            voicer_listen = (TextView) itemView.findViewById(R.id.voicer_listen);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
        }
    }
}
