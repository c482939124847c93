package com.ys.audio.acitvity.workspace;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ys.audio.R;
import com.ys.audio.acitvity.drag_helper.ItemTouchHelperAdapter;
import com.ys.audio.acitvity.drag_helper.ItemTouchHelperViewHolder;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleTwo;
import com.ys.audio.tools.TimeFormat;

import java.util.Collections;
import java.util.List;

/**
 * Rows of the workspace. Taps are sent to the handler: 0x8 plays the row (arg1 = position), 2
 * after a selection change, 0x9 renames the sender ("name", "flag"). Touching the handle starts a
 * drag through the onStartDragListener; SimpleItemTouchHelper moves rows through onItemMove.
 */
public class ItemTouchAdapter extends RecyclerView.Adapter<ItemTouchAdapter.MyViewHolder> implements ItemTouchHelperAdapter {

    private List<AudioDataItem> mDatas;
    Handler handler;
    private ClickListener clickListener;
    private onStartDragListener dragListener;

    public ItemTouchAdapter(List<AudioDataItem> data, Handler handler) {
        this.mDatas = data;
        this.handler = handler;
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnstartDragListener(onStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workspace_audio, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final AudioDataItem item = mDatas.get(position);
        holder.user_flag.setText(TextUtils.isEmpty(item.userName) ? item.name : item.userName);
        holder.audio_name.setText(TimeFormat.getTimeString(item.timestamp));
        holder.audio_len.setText(item.duration + "\"");
        holder.audio_content.setVoiceLengthText(item.duration);
        if (item.isPlaying) {
            holder.audio_content.start();
        } else {
            holder.audio_content.stop();
        }
        holder.audio_select.setChecked(item.isSelected);
        holder.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the row and asks the screen to recount its select-all state.
                item.isSelected = !item.isSelected;
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
        holder.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 0x8;
                msg.arg1 = holder.getAdapterPosition();
                handler.sendMessage(msg);
            }
        });
        holder.user_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("name", item.userName);
                bundle.putString("flag", item.userFlag);
                msg.setData(bundle);
                msg.what = 0x9;
                handler.sendMessage(msg);
            }
        });
        holder.drag_handle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.startDrag(holder);
                }
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // The list is the screen's own, so merging voice clips follows the new order (MP3s are
        // merged in time order).
        Collections.swap(mDatas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        TextView user_flag, audio_name, audio_len;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        ImageView drag_handle;

        public MyViewHolder(View itemView) {
            super(itemView);
            user_flag = (TextView) itemView.findViewById(R.id.user_flag);
            audio_name = (TextView) itemView.findViewById(R.id.audio_name);
            audio_len = (TextView) itemView.findViewById(R.id.audio_len);
            audio_content = (VoiceButtonStyleTwo) itemView.findViewById(R.id.audio_content);
            audio_select = (SmoothCheckBox) itemView.findViewById(R.id.audio_select);
            drag_handle = (ImageView) itemView.findViewById(R.id.drag_handle);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public interface onStartDragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }
}
