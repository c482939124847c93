/*
 * Feeds an expandable list of saved audio clips grouped under date titles, where each group is a
 * FatherData holding a list of AudioDataItem rows. Row and header views are inflated once, and
 * holder objects stored as view tags let them be reused; each call rebinds them from data_list.
 * Most user actions are not handled here but are forwarded as Message objects to the handler
 * supplied by the owner. A tap on the row body instead posts a MessageSoundPool on the default
 * EventBus. Selection lives in both the items' isSelected flags and each group's isSelect flag,
 * and the click listeners keep the two in step before calling notifyDataSetChanged.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class ExPandableFavAudioListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied, by the constructor and flashData, so the caller's list is the
     * one that the delete and selection clicks mutate.
     */
    private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
    /**
     * Receives the action messages from row and header clicks; the owner decides what each what
     * code does.
     */
    Handler handler;

    public ExPandableFavAudioListViewAdapter(Context context, ArrayList<FatherData> data_list, Handler handler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    // ----------------------重新刷新数据----------------------
    public void flashData(ArrayList<FatherData> data_list) {
        // Swaps in the new list by reference; the notify that follows makes the list view query
        // the counts again and rebind the visible rows.
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    // ----以下两个方法获得数据---
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for positions outside data_list or the group's list, as
        // do the other position lookups here.
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just positions, so an id names a different row once items are removed or
        // reordered; hasStableIds therefore reports false.
        return childPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks to its own listener as well as to the
        // per-view listeners set in getChildView.
        return true;
    }

    // -----------加载子ITEM
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderView childrenView;
        // A null convertView means nothing can be recycled, so the layout is inflated and each
        // subview is looked up once; later calls reuse the holder from the tag.
        if (convertView == null) {
            childrenView = new HolderView();
            // 只需为型号设置布局，这样我可以重用
            convertView = mInflater.inflate(R.layout.item_swipe_useraudio_content, parent, false);
            childrenView.user_flag = (TextView) convertView.findViewById(R.id.user_flag);
            childrenView.audio_name = (TextView) convertView.findViewById(R.id.audio_name);
            childrenView.audio_icon = (CircleImageView) convertView.findViewById(R.id.audio_icon);
            childrenView.audio_content = (VoiceButtonStyleTwo) convertView.findViewById(R.id.audio_content);
            childrenView.audio_select = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);

            childrenView.wechat_share = (TextView) convertView.findViewById(R.id.wechat_share);
            childrenView.wechat_add = (TextView) convertView.findViewById(R.id.wechat_add);
            childrenView.swipeDragLayout = (SwipeDragLayout) convertView.findViewById(R.id.swip_layout_collect);
            childrenView.edit = (TextView) convertView.findViewById(R.id.edit);
            childrenView.delete = (TextView) convertView.findViewById(R.id.delete);
            childrenView.audio_len = (TextView) convertView.findViewById(R.id.audio_len);
            childrenView.item_container = (RelativeLayout) convertView.findViewById(R.id.item_container);

            childrenView.wechat_share_layout = (RelativeLayout) convertView.findViewById(R.id.wechat_share_layout);
            childrenView.wechat_add_layout = (RelativeLayout) convertView.findViewById(R.id.wechat_add_layout);
            convertView.setTag(childrenView);
            // These keyed tags are written only here, when the view is inflated; header views
            // store -1 under the child key instead.
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, childPosition);
        }
        // 重用转型
        else {
            childrenView = (HolderView) convertView.getTag();
        }

        // Each bound field is set on both branches so a recycled view does not keep the check
        // state, text or animation of the row it showed before.
        if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
            childrenView.audio_select.setChecked(true);
        } else {
            childrenView.audio_select.setChecked(false);
        }
        // The row title is the recording time formatted from timestamp, not the item name.
        String time = TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp);
        childrenView.audio_name.setText(time);

        int len = data_list.get(groupPosition).getList().get(childPosition).duration;
        childrenView.audio_content.setVoiceLengthText(len);
        // Example: a duration of 7 shows as 7 followed by a double quote mark beside the voice
        // button.
        childrenView.audio_len.setText(len + "\"");

        // isPlaying drives the button animation, so playback state must be kept in the items and
        // the adapter refreshed for the animation to start or stop.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            childrenView.audio_content.start();
        } else {
            childrenView.audio_content.stop();
        }

        // Listeners are recreated on every bind because they capture this call's groupPosition and
        // childPosition; the handler gets them in arg1 and arg2 under what 770.
        childrenView.wechat_add_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 770;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        // Sends path and name in a Bundle rather than positions, so the receiver does not have to
        // look the item up again.
        childrenView.wechat_share_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String audioPath = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;

                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("path", audioPath);
                data.putString("name", name);
                msg.setData(data);
                msg.what = 8;
                handler.sendMessage(msg);
            }
        });

        // Tapping the voice button sends what 5 with the positions, leaving playback and the
        // isPlaying update to the handler.
        childrenView.audio_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });


        childrenView.edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only posts a toast text under what 4; no item data is attached.
                Bundle data = new Bundle();
                data.putString("toast", "edit clicked");
                Message msg = new Message();
                msg.what = 4;
                msg.setData(data);
                handler.sendMessage(msg);

            }
        });

        childrenView.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The toast text is built before the item is removed, because after removal this
                // position no longer yields its name.
                data.putString("toast", data_list.get(groupPosition).getList().get(childPosition).name + "被删除");
                // Closes the swiped-open row before the list is redrawn.
                childrenView.swipeDragLayout.close();
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                // The database row is removed whether or not the file still exists on disk, and
                // the item is removed from data_list so the redraw no longer lists it.
                if (file.exists()) {
                    file.delete();
                }
                // Deletion is matched by item name in the audiofav table, and it must run before
                // the remove below because it reads the item by position.
                LocalDatabase.getInstance(context, Constants.databaseName).deleteDataByName(data_list.get(groupPosition).getList().get(childPosition).name, "audiofav");
                data_list.get(groupPosition).getList().remove(childPosition);
                // The group check is recomputed after removal and is set only if every remaining
                // item is selected. An emptied group also ends up checked, since the loop never
                // runs and allSelected stays true.
                boolean allSelected = true;
                for (int j = 0; j < data_list.get(groupPosition).getList().size(); j++) {
                    if (!data_list.get(groupPosition).getList().get(j).isSelected) {
                        allSelected = false;
                        break;
                    }
                }
                data_list.get(groupPosition).setIsSelect(allSelected);
                // Redraws the list, so later rows move up one position and the header count drops
                // by one.
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 4;
                msg.setData(data);
                handler.sendMessage(msg);
            }
        });

        childrenView.item_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Action 1 with the clip's name and path goes to EventBus subscribers rather than
                // to the handler; the adapter does not play audio itself.
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 1;
                String audiopath = data_list.get(groupPosition).getList().get(childPosition).path;
                String audioname = data_list.get(groupPosition).getList().get(childPosition).name;
                messageSoundPool.name = audioname;
                messageSoundPool.path = audiopath;
                EventBus.getDefault().post(messageSoundPool);
            }
        });

        // 实现checkbox多选的效果
        childrenView.audio_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // select current item
                if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;

                    // 当都被选择之后更新为选择择上面的check
                    data_list.get(groupPosition).setIsSelect(true);
                    // Example: with three items of which two were selected, checking the third
                    // leaves none unselected, so the group stays true; if one is still unselected,
                    // the group goes back to false.
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        if (!data_list.get(groupPosition).getList().get(i).isSelected) {
                            data_list.get(groupPosition).setIsSelect(false);
                        }
                    }
                }
                notifyDataSetChanged();

                Message msg = new Message();
                // what 2817 is sent after each checkbox toggle, from rows and headers alike, with
                // no positions attached.
                msg.what = 2817;
                handler.sendMessage(msg);

            }
        });
        String name = data_list.get(groupPosition).getList().get(childPosition).userName;
        String path_name = data_list.get(groupPosition).getList().get(childPosition).name;
        // If the item name contains .mp3 in any letter case, the name itself is the label;
        // otherwise userName is shown. Example: a name of Song.MP3 displays Song.MP3, while a name
        // without that extension displays userName.
        boolean isMp3File = path_name.toLowerCase().contains(".mp3");
        String showname = isMp3File ? data_list.get(groupPosition).getList().get(childPosition).name : name;

        childrenView.user_flag.setText(showname);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Reads the live list size, so a deletion shows up as soon as notifyDataSetChanged runs.
        return data_list.get(groupPosition).getList().size();
    }

    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    public int getGroupCount() {
        return data_list.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather titleView;
        if (convertView == null) {
            titleView = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.item_useraudio_father, parent, false);
            titleView.titlev = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
            titleView.group_state = (ImageView) convertView.findViewById(R.id.group_state);
            titleView.checkBox = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            titleView.groupitemcount = (TextView) convertView.findViewById(R.id.groupitemcount);
            titleView.heander_list = (RelativeLayout) convertView.findViewById(R.id.heander_list);
            convertView.setTag(titleView);
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, -1);
        }
        // 重用转型
        else {
            titleView = (HodlerViewFather) convertView.getTag();
        }

        // Expanded headers show the down arrow on the darker grey background; collapsed ones show
        // the up arrow on the lighter one.
        if (isExpanded) {
            titleView.group_state.setImageResource(R.mipmap.spinner_down);
            titleView.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            titleView.group_state.setImageResource(R.mipmap.spinner_up);
            titleView.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }

        // Shows the live item count, converted to text by concatenating with an empty string.
        titleView.groupitemcount.setText(data_list.get(groupPosition).getList().size() + "");
        if (data_list.get(groupPosition).getIsSelect()) {
            titleView.checkBox.setChecked(true);
        } else {
            titleView.checkBox.setChecked(false);
        }
        // The title string is parsed back to a millisecond time and then compared with midnight
        // today, yesterday and the day before.
        long timestamp = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
        long today = TimeFormat.getTodayZero();
        // 24 * 60 * 60 * 1000 is one day in milliseconds, 86,400,000. Doubled it is 172,800,000,
        // which still fits in an int before being widened to long.
        long yesterday = today - 24 * 60 * 60 * 1000;// 昨天
        long tdbyesterday = today - 2 * 24 * 60 * 60 * 1000;// 前天

        // Titles in the current year get relative labels; titles from other years are shown
        // unchanged.
        if (TimeFormat.isThisYear(timestamp)) {
            if (timestamp >= today) {
                // Replaces everything before the first space with the today label, keeping the
                // space and what follows. The title must contain a space, since indexOf returns -1
                // otherwise and substring then throws.
                String title = "今天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" "));
                titleView.titlev.setText(title);
            } else if (timestamp >= yesterday) {
                String title = "昨天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" "));
                titleView.titlev.setText(title);
            } else if (timestamp >= tdbyesterday) {
                String title = "前天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" "));
                titleView.titlev.setText(title);
            } else {
                // Earlier dates in the current year drop the first five characters of the title.
                String tt = data_list.get(groupPosition).getTitle().substring(5);
                titleView.titlev.setText(tt);
            }

        } else {
            titleView.titlev.setText(data_list.get(groupPosition).getTitle());
        }


        // The header checkbox sets or clears isSelected on every item of the group to match the
        // opposite of the current group flag, then flips that flag.
        titleView.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (data_list.get(groupPosition).getIsSelect()) {
                    for (int k = 0; k < data_list.get(groupPosition).getList().size(); k++) {
                        data_list.get(groupPosition).getList().get(k).isSelected = false;
                    }
                    data_list.get(groupPosition).setIsSelect(false);

                } else {
                    for (int k = 0; k < data_list.get(groupPosition).getList().size(); k++) {
                        data_list.get(groupPosition).getList().get(k).isSelected = true;
                    }
                    data_list.get(groupPosition).setIsSelect(true);
                }
                notifyDataSetChanged();

                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);
            }
        });

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Holds the child row subviews, so findViewById runs only when a row is inflated.
     */
    private class HolderView {
        TextView user_flag;
        TextView audio_name;
        CircleImageView audio_icon;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        TextView wechat_share;
        TextView wechat_add;
        TextView edit;
        TextView delete;
        TextView audio_len;
        SwipeDragLayout swipeDragLayout;
        RelativeLayout item_container;
        RelativeLayout wechat_share_layout;
        RelativeLayout wechat_add_layout;
    }

    /**
     * Holds the header subviews and is stored as the header view's tag.
     */
    private class HodlerViewFather {
        TextView titlev;
        ImageView group_state;
        SmoothCheckBox checkBox;
        TextView groupitemcount;
        RelativeLayout heander_list;
    }
}
