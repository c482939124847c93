/*
 * Shows audio items grouped under titled sections, each with a header, child rows and a footer,
 * and keeps the item and group selection flags in step. A header checkbox sets every child of its
 * group to the opposite of the group flag, then flips the flag. A child checkbox flips that child
 * and recomputes the group flag as "all children selected". After any selection change the Handler
 * receives message code 2. The row's adapter_bi view sends code 8, with the group and child
 * positions in arg1 and arg2.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.tools.TimeFormat;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {
    protected ArrayList<FatherData> mGroups;
    Handler handler;
    public GroupedListAdapter(Context context, ArrayList<FatherData> groups, Handler handl) {
        super(context);
        mGroups = groups;
        handler = handl;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups. getChildrenCount guards only against a null child
        // list, not a null group list.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<AudioDataItem> list = mGroups.get(groupPosition).getList();
        return list == null ? 0 : list.size();
    }

    /**
     * Every group gets a header and a footer, and the footer binds no data.
     */
    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return true;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.adapter_mp3_header;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.adapter_mp3_footer;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_mp3_child;
    }

    /**
     * Empties the very list object the caller passed in, then refreshes.
     */
    public void clear() {
        mGroups.clear();
        notifyDataChanged();
    }

    /**
     * Swaps in a new list reference, so later changes the caller makes to the old list no longer
     * show.
     */
    public void setGroups(ArrayList<FatherData> groups) {
        mGroups = groups;
        notifyDataChanged();
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {
        final FatherData group = mGroups.get(groupPosition);
        holder.setText(R.id.title, group.getTitle());

        if (group.getIsSelect()){
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(true);
        }else {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(false);
        }

        holder.get(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Children take the negation of the group flag before the flag itself flips. With
                // the group unselected, every child becomes selected and then the group becomes
                // selected; reversing these steps would copy the old state to the children.
                for(int i = 0; i < mGroups.get(groupPosition).getList().size(); i++){
                    mGroups.get(groupPosition).getList().get(i).isSelected = !mGroups.get(groupPosition).getIsSelect();
                }

                mGroups.get(groupPosition).setIsSelect(!mGroups.get(groupPosition).getIsSelect());
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
    }

    /**
     * Uses FileInputStream.available() as the size, and try-with-resources closes the stream. A
     * missing file is created empty as a side effect and reported as 0 bytes.
     */
    private static long getFileSize(File file) throws Exception {
        long size=0;
        if (file.exists()){
            try (FileInputStream fis=new FileInputStream(file)) {
                size=fis.available();
            }
        }else{
            file.createNewFile();
        }
        return size;

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        final AudioDataItem child = mGroups.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.name, child.name);
        holder.setText(R.id.time, TimeFormat.getTimeToString(child.timestamp));
        try {
            // Touches the disk on every bind. If this throws, child.size keeps the value it held
            // before.
            child.size = getFileSize(new File(child.path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The thresholds are decimal and strict, with integer division. For example, 1,500,000
        // bytes shows "1MB", and exactly 1000 shows "1000B".
        if (child.size > 1000000000){
            holder.setText(R.id.size, child.size / 1000000000 + "GB");
        }else if (child.size > 1000000){
            holder.setText(R.id.size, child.size / 1000000 + "MB");
        }else if (child.size > 1000){
            holder.setText(R.id.size, child.size / 1000 + "KB");
        }else {
            holder.setText(R.id.size, child.size + "B");
        }

        // duration is integer-divided by 1000 and followed by the seconds character, so 65,400
        // shows as 65.
        holder.setText(R.id.duration, child.duration / 1000 + "秒");

        if (child.isSelected){
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(true);
        }else {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(false);
        }


        holder.get(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroups.get(groupPosition).getList().get(childPosition).isSelected = !mGroups.get(groupPosition).getList().get(childPosition).isSelected;
                // The group flag is recomputed from all children each time. Selecting the last
                // unselected child marks the group selected, and deselecting any child clears it.
                boolean isSelectAll = true;
                for(int i = 0; i < mGroups.get(groupPosition).getList().size(); i++){
                    if (!mGroups.get(groupPosition).getList().get(i).isSelected){
                        isSelectAll = false;
                    }
                }
                mGroups.get(groupPosition).setIsSelect(isSelectAll);
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                notifyDataSetChanged();
            }
        });

        holder.get(R.id.adapter_bi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group and child indexes are the ones captured at bind time, and the owner
                // resolves them against its current groups.
                Message message = new Message();
                message.what = 8;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
    }
}
