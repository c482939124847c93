/*
 * Feeds an ExpandableListView from a list of FatherData groups, each holding a list of audio
 * items, and reacts to taps on the rows. Child rows show an item's time, duration, playing
 * animation and selection box, plus swipe actions. Selection lives in two places: each child's
 * isSelected flag and the group's isSelect flag. Toggling a child recomputes its group's flag, and
 * toggling a group writes its value to every child. Apart from delete, which removes the file and
 * the list entry here, each tap only posts a Message to the Handler, using the what codes 2817, 8,
 * 5 and 4.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ditclear.swipelayout.SwipeDragLayout;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleTwo;
import com.ys.audio.tools.TimeFormat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class QQAudioExPandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Holds the caller's group list by reference, never a copy, so the selection and delete code
     * below change the caller's own data.
     */
    private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
    private LayoutInflater mInflater;
    /**
     * Receives every user action from the rows, so it must be non-null; each click listener calls
     * sendMessage on it.
     */
    Handler handler;
    private Context context;
    public QQAudioExPandableListViewAdapter(Context context, ArrayList<FatherData> data, Handler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = data;
        this.handler=handler;
    }
    /**
     * Replaces the list reference and redraws. Because the new list is not copied, later edits to
     * it appear on the next layout pass.
     */
    public void flashData(ArrayList<FatherData> data){
        this.data_list=data;
        this.notifyDataSetChanged();
    }

    @Override
    //获取子项
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the child at childPosition in the group's own list; both indices must be in
        // range or the list throws.
        return data_list.get(groupPosition).getList()
                .get(childPosition);
    }

    @Override
    //获取子项ID
    public long getChildId(int groupPosition, int childPosition) {
        // The child index serves as its id, so hasStableIds() returns false. After a
        // delete, ids shift to different items.
        return childPosition;
    }

    @Override
    //获取子项数量
    public int getChildrenCount(int groupPosition) {
        // Reads the size of the group's list each time, so deletes made by the listeners are
        // picked up on the next layout pass.
        return data_list.get(groupPosition).getList()
                .size();
    }

    @Override
    //子项view显示
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = null;
        final HolderView holder;
        // Views are looked up once per inflated row and cached in HolderView; recycled rows reuse
        // the cached holder from the tag. The two keyed tags store the group and child positions
        // from when the row was inflated.
        if (convertView == null) {
            holder = this.new HolderView();
            view = mInflater.inflate(
                    R.layout.item_swipe_qqaudio_content, parent, false);
            holder.user_flag=(TextView)view.findViewById(R.id.user_flag);
            holder.audio_len = (TextView) view.findViewById(R.id.audio_len);
            holder.audio_name = (TextView) view.findViewById(R.id.audio_name);
            holder.audio_icon = (CircleImageView) view.findViewById(R.id.audio_icon);
            holder.audio_content = (VoiceButtonStyleTwo) view.findViewById(R.id.audio_content);
            holder.audio_select = (SmoothCheckBox) view.findViewById(R.id.audio_select);
            holder.wechat_share_layout=(RelativeLayout)view.findViewById(R.id.wechat_share_layout);
            holder.wechat_add_layout=(RelativeLayout)view.findViewById(R.id.wechat_add_layout);
            holder.swipeDragLayout = (SwipeDragLayout) view.findViewById(R.id.swip_layout_collect);
            holder.edit = (TextView) view.findViewById(R.id.edit);
            holder.delete = (TextView) view.findViewById(R.id.delete);
            view.setTag(holder);
            view.setTag(R.id.alarm_clock_father_tv,groupPosition);
            view.setTag(R.id.item_container,childPosition);
        } else {
            view = convertView;
            holder = (HolderView) view.getTag();
        }
        // The checkbox is set on every bind, in both directions, because a recycled row still
        // shows the checked state of the row it last displayed.
        if(data_list.get(groupPosition).getList()
                .get(childPosition).isSelected){
            holder.audio_select.setChecked(true);
        }else{
            holder.audio_select.setChecked(false);
        }
        //是否需要微信朋友圈
        holder.wechat_add_layout.setVisibility(View.GONE);
        //时间
        holder.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList()
                .get(childPosition).timestamp));
        // The duration goes to the voice button and to the text label with a trailing double
        // quote; for example, 12 shows as 12".
        int len=data_list.get(groupPosition).getList()
                .get(childPosition).duration;
        holder.audio_content.setVoiceLengthText(len);
        holder.audio_len.setText(len+"\"");
        // The playing animation follows isPlaying, so flipping that flag and redrawing starts or
        // stops it.
        if(data_list.get(groupPosition).getList()
                .get(childPosition).isPlaying){
            holder.audio_content.start();
        }else{
            holder.audio_content.stop();
        }
        // Only names that do not end in ".slk" (checked case-insensitively) load the amr mipmap
        // into the icon; ".slk" rows leave the icon as it is.
        if(!data_list.get(groupPosition).getList()
                .get(childPosition).name.toLowerCase().endsWith(".slk")){
            Glide.with(context).load(R.mipmap.amr).into(holder.audio_icon);
            holder.audio_content.setVoiceLengthText(data_list.get(groupPosition).getList()
                    .get(childPosition).duration);
        }
        // Selecting a child sets its flag and then scans the group. The group flag becomes true
        // only when every child is selected. Example: a group of 3 with 2 already selected, where
        // selecting the third lets the scan reach j=2 and set the group true. Deselecting always
        // clears the group flag. Either way the list redraws and what=2817 is posted.
        holder.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!data_list.get(groupPosition).getList()
                        .get(childPosition).isSelected){
                    data_list.get(groupPosition).getList()
                            .get(childPosition).isSelected=true;
                    // The first unselected child stops the scan with the group set false; the
                    // group is set true only at the last index when that child is selected.
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        if(!data_list.get(groupPosition).getList()
                        .get(j).isSelected){
                            data_list.get(groupPosition).setIsSelect(false);
                            break;
                        }else{
                            if(j==data_list.get(groupPosition).getList().size()-1&&
                                    data_list.get(groupPosition).getList()
                                            .get(j).isSelected)
                                data_list.get(groupPosition).setIsSelect(true);
                        }
                    }
                }else{
                    data_list.get(groupPosition).getList()
                            .get(childPosition).isSelected=false;
                    data_list.get(groupPosition).setIsSelect(false);
                }
                notifyDataSetChanged();
                Message msg=new Message();
                msg.what=2817;
                handler.sendMessage(msg);
            }
        });
        // Sharing passes the item's file path and name in the Bundle under "path" and "name", with
        // what=8.
        holder.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
             //分享微信
                String path=data_list.get(groupPosition).getList()
                        .get(childPosition).path;
                String fileName=data_list.get(groupPosition).getList()
                        .get(childPosition).name;
                Message msg1=new Message();
                Bundle  data=new Bundle();
                data.putString("path",path);
                data.putString("name",fileName);
                msg1.setData(data);
                msg1.what=8;
                handler.sendMessage(msg1);
            }
        });
        // A tap on the voice button posts what=5 with the group index in arg1 and the child index
        // in arg2; this adapter does not start playback itself.
        holder.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg=new Message();
                msg.what=5;
                msg.arg1=groupPosition;
                msg.arg2=childPosition;
                handler.sendMessage(msg);
            }
        });
        // Edit only posts what=4 with a fixed toast text in the Bundle.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle  data=new Bundle();
                data.putString("toast","edit clicked");
                Message msg=new Message();
                msg.what=4;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
        // Delete builds the toast text first, because it reads the item's name before the item is
        // removed. It then closes the swipe, deletes the file from disk if it exists, and updates
        // the model. This listener does not call notifyDataSetChanged; it ends by posting what=4
        // with the toast Bundle.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle  data=new Bundle();
                data.putString("toast",data_list.get(groupPosition).getList()
                        .get(childPosition).name+"被取删除");
                holder.swipeDragLayout.close();
                File file=new File(data_list.get(groupPosition).getList()
                        .get(childPosition).path);
                if(file.exists()){
                    file.delete();
                }
                // With more than one child, only the item is removed and the group flag is
                // recomputed from the children that remain. With a single child, the whole group
                // is dropped, so no empty header is left behind.
                if(data_list.get(groupPosition).getList().size()>1){
                    // Removes by object, not by index, so the first element equal to the item at
                    // childPosition is the one taken out.
                    data_list.get(groupPosition).getList().remove(data_list.get(groupPosition).getList()
                            .get(childPosition));
                    boolean allSelected=true;
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        if(!data_list.get(groupPosition).getList().get(j).isSelected){
                            allSelected=false;
                            break;
                        }
                    }
                    data_list.get(groupPosition).setIsSelect(allSelected);
                }else{
                    data_list.remove(data_list.get(groupPosition));
                }
                Message msg=new Message();
                msg.what=4;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });
        // The title defaults to the item's userName; names containing ".mp3" (case-insensitive)
        // show the file name instead.
        String audio_titlename=data_list.get(groupPosition).getList()
                .get(childPosition).userName;
        if(data_list.get(groupPosition).getList()
                .get(childPosition).name.toLowerCase().contains(".mp3")){
            audio_titlename=data_list.get(groupPosition).getList()
                    .get(childPosition).name;
        }
        holder.user_flag.setText(audio_titlename);
        return view;
    }

    /**
     * Caches a child row's views so the findViewById lookups run only when a row is inflated.
     */
    private class HolderView {
        TextView audio_len, edit, delete,audio_name,user_flag;
        CircleImageView audio_icon;
        SwipeDragLayout swipeDragLayout;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        RelativeLayout wechat_share_layout,wechat_add_layout;
    }

    @Override
    //获取分组
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    //获取分组数量
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    //分组id
    public long getGroupId(int groupPosition) {
        // The group index serves as the group id, just as for children.
        return groupPosition;
    }

    @Override
    //分组view显示
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // Group headers use the same view-recycling pattern; the child tag is set to -1 to mark
        // the row as a header, not a child.
        View view = null;
        final HodlerViewFather holderview;
        if (convertView == null) {
            holderview = this.new HodlerViewFather();
            view = mInflater.inflate(
                    R.layout.activity_main_father, parent, false);
            holderview.titlev = (TextView) view.findViewById(R.id.alarm_clock_father_tv);
            holderview.group_state=(ImageView)view.findViewById(R.id.group_state);
            holderview.groupitemcount=(TextView)view.findViewById(R.id.groupitemcount);
            holderview.heander_list=(RelativeLayout)view.findViewById(R.id.heander_list);
            holderview.audio_select = (SmoothCheckBox) view.findViewById(R.id.audio_select);
            view.setTag(holderview);
            view.setTag(R.id.alarm_clock_father_tv,groupPosition);
            view.setTag(R.id.item_container,-1);
        } else {
            view = convertView;
            holderview = (HodlerViewFather) view.getTag();
        }
        // The expanded state picks the arrow icon and one of two background shades.
        if(isExpanded){
            holderview.group_state.setImageResource(R.mipmap.spinner_down);
            holderview.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }else{
            holderview.group_state.setImageResource(R.mipmap.spinner_up);
            holderview.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        // The header checkbox mirrors the group flag on every bind, for the same recycling reason
        // as child rows.
        if(data_list.get(groupPosition).getIsSelect()){
            holderview.audio_select.setChecked(true);
        }else{
            holderview.audio_select.setChecked(false);
        }
        holderview.groupitemcount.setText(""+data_list.get(groupPosition).getList().size());
        // Toggles the group flag and forces every child to the new value. Example: an unselected
        // group with 1 of 3 children selected ends with all 3 selected. It then redraws and posts
        // what=2817, the same code a child toggle posts.
        holderview.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data_list.get(groupPosition).getIsSelect()){
                    data_list.get(groupPosition).setIsSelect(false);
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        data_list.get(groupPosition).getList().get(j).isSelected=false;
                    }
                }else{
                    data_list.get(groupPosition).setIsSelect(true);
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        data_list.get(groupPosition).getList().get(j).isSelected=true;
                    }
                }
                notifyDataSetChanged();
                Message msg=new Message();
                msg.what=2817;
                handler.sendMessage(msg);
            }
        });
        holderview.titlev.setText(data_list.get(groupPosition).getTitle());
        return view;
    }

    /**
     * Caches a header row's views, filled only when the header is inflated.
     */
    private class HodlerViewFather {
        TextView titlev,groupitemcount;
        ImageView group_state;
        RelativeLayout heander_list;
        SmoothCheckBox audio_select;
    }
    @Override
    //返回假，id不稳定
    public boolean hasStableIds() {
        return false;
    }

    @Override
    //返回真 可选取
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
