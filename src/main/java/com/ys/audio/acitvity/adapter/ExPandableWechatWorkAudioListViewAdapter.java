/*
 * Drives an expandable list of audio recordings, where each group (FatherData) has a date-time
 * title and holds a list of AudioDataItem children. Each child row shows its recording time,
 * duration, a voice button animation, a selection checkbox and swipe actions. Clicks are sent as
 * Handler Messages that carry group and child positions in arg1/arg2, except a row-body tap, which
 * is posted to EventBus. Selection lives both in each item's isSelected and in the group's
 * isSelect: the group checkbox sets every child, and a child toggle recomputes the group flag.
 * Deleting removes the file, the database row and the list entry, then refreshes.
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

import com.ditclear.swipelayout.SwipeDragLayout;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleTwo;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.TimeFormat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExPandableWechatWorkAudioListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Receives every click message this adapter builds, so it must be set before rows are clicked.
     */
    Handler handler;

    private LayoutInflater mInflater;
    /**
     * The empty list is replaced by the constructor's argument, so the adapter works directly on
     * the caller's list object and its FatherData entries.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();

    public ExPandableWechatWorkAudioListViewAdapter(Context context, ArrayList<FatherData> data_list, Handler handler){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    /**
     * Swaps in a new group list and redraws; later edits made by the adapter go into this new
     * list.
     */
    public void flashData(ArrayList<FatherData> data_l){
        this.data_list = data_l;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Resolves a child by indexing into the group's list, so both positions must be in range.
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within one group; hasStableIds returns false, so the list does
        // not rely on them across changes.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: views are looked up once at inflation, cached in a
        // HolderView tag, and reused for later binds.
        HolderView childrenView;
        if(convertView == null){
            childrenView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_swipe_wechatmusic_content,parent,false);
            childrenView.user_flag = (TextView) convertView.findViewById(R.id.user_flag);
            childrenView.audio_name = (TextView) convertView.findViewById(R.id.audio_name);
            childrenView.audio_icon = (CircleImageView) convertView.findViewById(R.id.audio_icon);
            childrenView.audio_content = (VoiceButtonStyleTwo) convertView.findViewById(R.id.audio_content);
            childrenView.audio_select = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            childrenView.wechat_share = (TextView) convertView.findViewById(R.id.wechat_share);
            childrenView.wechat_add = (TextView) convertView.findViewById(R.id.wechat_add);
            childrenView.swipeDragLayout = convertView.findViewById(R.id.swip_layout_collect);
            childrenView.edit = (TextView) convertView.findViewById(R.id.edit);
            childrenView.delete = (TextView) convertView.findViewById(R.id.delete);
            childrenView.audio_len = (TextView) convertView.findViewById(R.id.audio_len);
            childrenView.item_container = (RelativeLayout) convertView.findViewById(R.id.item_container);
            childrenView.wechat_share_layout = convertView.findViewById(R.id.wechat_share_layout);
            childrenView.wechat_add_layout = convertView.findViewById(R.id.wechat_add_layout);
            childrenView.file_flag_layout = convertView.findViewById(R.id.file_flag_layout);
            convertView.setTag(childrenView);
            // These keyed tags are written only when the row is first inflated; the group view
            // writes -1 under the item_container key, which tells child rows apart from group
            // rows.
            convertView.setTag(R.id.alarm_clock_father_tv,groupPosition);
            convertView.setTag(R.id.item_container,childPosition);
        }else{
            childrenView =  (HolderView)convertView.getTag();
        }
        // Every bind resets the checkbox because a reused row may still show the state of another
        // item.
        if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
            childrenView.audio_select.setChecked( true);
        } else {
            childrenView.audio_select.setChecked( false);
        }
        // The main label shows the formatted timestamp, while the name is only used as a fallback
        // for the flag label below.
        childrenView.audio_name.setText(TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        String name = data_list.get(groupPosition).getList().get(childPosition).name;

        int audio_len = data_list.get(groupPosition).getList().get(childPosition).duration;
        childrenView.audio_content.setVoiceLengthText(audio_len);
        // The duration is shown with a trailing double-quote mark, e.g. a duration of 12 becomes
        // 12".
        childrenView.audio_len.setText(audio_len + "\"");
        // Starting or stopping on every bind keeps a reused row from animating for an item that is
        // not playing.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            childrenView.audio_content.start();
        } else {
            childrenView.audio_content.stop();
        }
        // Listeners are replaced on every bind so that they capture this bind's final
        // groupPosition and childPosition.
        childrenView.wechat_add_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 770;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        childrenView.wechat_share_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The path and name are read when the click happens, not when the row is bound,
                // and travel in the Bundle with code 8.
                String audio_filepath = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path",audio_filepath);
                bundle.putString("name",name);
                message.setData(bundle);
                message.what = 8;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        childrenView.audio_content.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        childrenView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This message carries only a toast text and no positions, so the receiver cannot
                // tell which item was edited.
                Bundle bundle = new Bundle();
                bundle.putString("toast","edit clicked");
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        childrenView.file_flag_layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 2565;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        // The toast text is built before any removal, so it still holds the deleted item's name.
        // The file, database row and list entry are removed only when the file exists. Otherwise
        // the row is just redrawn and the toast message is still sent.
        childrenView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("toast",data_list.get(groupPosition).getList().get(childPosition).name + "被删除");
                childrenView.swipeDragLayout.close();
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                if(file.exists()){
                    file.delete();
                    LocalDatabase ldb = LocalDatabase.getInstance(context, Constants.databaseName);
                    ldb.deleteWrokWechatAudio(data_list.get(groupPosition).getList().get(childPosition).name);
                    data_list.get(groupPosition).getList().remove(childPosition);
                    // After removal the group flag is recomputed. If the group is now empty the
                    // loop does not run, so allSelected stays true and the group is marked
                    // selected.
                    boolean allSelected = true;
                    for (int j = 0; j < data_list.get(groupPosition).getList().size(); j++) {
                        if (!data_list.get(groupPosition).getList().get(j).isSelected) {
                            allSelected = false;
                            break;
                        }
                    }
                    data_list.get(groupPosition).setIsSelect(allSelected);
                    //数据库操作，删除操作
                }
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // A tap on the row body does not go to the Handler. It posts a MessageSoundPool with
        // action 1 and the item's name and path on the default EventBus.
        childrenView.item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageSoundPool message = new MessageSoundPool();
                message.action = 1;
                message.name = data_list.get(groupPosition).getList().get(childPosition).name;
                message.path = data_list.get(groupPosition).getList().get(childPosition).path;
                EventBus.getDefault().post(message);
            }
        });
        // Deselecting clears the group flag directly. Selecting sets it and then the loop clears
        // it again if any sibling is unselected. For example, with three children of which two are
        // selected, selecting the third leaves the group selected.
        childrenView.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data_list.get(groupPosition).getList().get(childPosition).isSelected){
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                }else{
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    data_list.get(groupPosition).setIsSelect(true);
                    // the group stays selected only if every child is selected
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        if(!data_list.get(groupPosition).getList().get(j).isSelected){
                            data_list.get(groupPosition).setIsSelect(false);
                        }
                    }
                }
                // The redraw is needed so the group header checkbox shows the recomputed group
                // flag. Code 2817 is then sent without positions.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 2817;
                handler.sendMessage(message);
            }
        });
        // The flag label uses userFlag only when it is longer than one character. For example,
        // null or "A" both fall back to the item's name.
        String user_flag_text = data_list.get(groupPosition).getList().get(childPosition).userFlag;
        if(user_flag_text != null){
            childrenView.user_flag.setText(user_flag_text != null && user_flag_text.length() >1 ? user_flag_text : name);
        }else{
            childrenView.user_flag.setText(name);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group and child counts come straight from the backing lists, so changes to them show up
        // after notifyDataSetChanged.
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather hodlerViewFather;
        if(convertView == null){
            hodlerViewFather = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.item_useraudio_father,parent,false);
            hodlerViewFather.titlev = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
            hodlerViewFather.group_state = (ImageView)convertView.findViewById(R.id.group_state);
            hodlerViewFather.checkBox = (SmoothCheckBox)convertView.findViewById(R.id.audio_select);
            hodlerViewFather.groupitemcount = (TextView)convertView.findViewById(R.id.groupitemcount);
            hodlerViewFather.heander_list = (RelativeLayout)convertView.findViewById(R.id.heander_list);
            convertView.setTag(hodlerViewFather);
            convertView.setTag(R.id.alarm_clock_father_tv,groupPosition);
            convertView.setTag(R.id.item_container,-1);
        }else{
            hodlerViewFather = (HodlerViewFather) convertView.getTag();
        }
        // The expanded state picks the arrow icon and a slightly different header background.
        if(isExpanded){
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_down);
            hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }else{
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_up);
            hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        // The header shows the number of children as plain text.
        hodlerViewFather.groupitemcount.setText("" + data_list.get(groupPosition).getList().size());
        if(data_list.get(groupPosition).getIsSelect()){
            hodlerViewFather.checkBox.setChecked(true);
        }else{
            hodlerViewFather.checkBox.setChecked(false);
        }
        // The title is parsed to milliseconds and compared with local midnight today and one and
        // two days earlier, where 86400000 ms is one day.
        long stringtodate = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
        long todayzero = TimeFormat.getTodayZero();
        long yesterdayzero = todayzero-86400000;
        // 86400000*2 is evaluated in int as 172800000, which fits without overflow before it
        // widens to long.
        long daybeforeyesterdayzero = todayzero-86400000*2;
        // Within the current year, the three most recent days get a day label in Chinese followed
        // by the title from its first space onward. Older dates in the year drop the first five
        // title characters. Titles from other years are shown in full.
        if(TimeFormat.isThisYear(stringtodate)){
            if(stringtodate >= todayzero){
                hodlerViewFather.titlev.setText("今天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
            }else if(stringtodate >= yesterdayzero){
                hodlerViewFather.titlev.setText("昨天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
            }else if(stringtodate >= daybeforeyesterdayzero){
                hodlerViewFather.titlev.setText("前天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
            }else{
                hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
            }
        }else{
            hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }
        // The group checkbox flips all children to the opposite of the current group flag, so the
        // group and child states agree after any header click.
        hodlerViewFather.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data_list.get(groupPosition).getIsSelect()){
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        data_list.get(groupPosition).getList().get(j).isSelected = false;
                    }
                    data_list.get(groupPosition).setIsSelect(false);
                }else{
                    for(int j=0;j<data_list.get(groupPosition).getList().size();j++){
                        data_list.get(groupPosition).getList().get(j).isSelected = true;
                    }
                    data_list.get(groupPosition).setIsSelect(true);
                }
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 2817;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when items are deleted, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report as selectable so the list can deliver child click events.
        return true;
    }

    /**
     * Caches every child-row view found at inflation so that rebinding does no lookups.
     */
    private class HolderView {
        SwipeDragLayout swipeDragLayout;
        CircleImageView audio_icon;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        TextView audio_name,user_flag, delete,edit,wechat_share,wechat_add;
        TextView audio_len;
        RelativeLayout item_container,wechat_share_layout,wechat_add_layout,file_flag_layout;
    }

    /**
     * Caches the group-header views: arrow icon, group checkbox, title, count and header
     * background.
     */
    private class HodlerViewFather {
        ImageView group_state;
        SmoothCheckBox checkBox;
        TextView titlev,groupitemcount;
        RelativeLayout heander_list;
    }
}
