/*
 * Backs an expandable list of audio items grouped under day titles, binding each FatherData group
 * to a header row and each AudioDataItem child to a swipeable row. The adapter keeps the list
 * reference given to the constructor or to flashData and reads it on every bind, so the caller and
 * the adapter work on the same objects. Clicks go outward: most send a Message to the supplied
 * Handler carrying a what code and either the positions or a Bundle. A row tap posts a
 * MessageSoundPool on EventBus, and delete clears the favorite flag in LocalDatabase. Selection
 * flags live on the data objects, and each group flag is kept in step with its children before the
 * list is redrawn.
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 采集列表数据源
 */

public class ExPandableUserAudioListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Receives every click message; the listeners call sendMessage on it with no null check.
     */
    Handler handler;
    private LayoutInflater mInflater;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter shares that
     * instance rather than holding its own copy.
     */
    private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
    private Context context;

    public ExPandableUserAudioListViewAdapter(Context context, ArrayList<FatherData> data_list, Handler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    /**
     * 更新数据源
     */
    public void flashData(ArrayList<FatherData> val) {
        // Swaps the reference without copying. notifyDataSetChanged then makes the list view call
        // the group and child methods again against the new list.
        this.data_list = val;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so hasStableIds reports false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflation and the findViewById lookups run only when there is no recycled view;
        // otherwise the cached holder is read back from the plain tag.
        View retVal = convertView;
        final HolderView childrenView;
        if (null == convertView) {
            childrenView = new HolderView();
            retVal = mInflater.inflate(R.layout.item_swipe_useraudio_content, parent, false);
            childrenView.user_flag = (TextView) retVal.findViewById(R.id.user_flag);

            childrenView.audio_name = (TextView) retVal.findViewById(R.id.audio_name);

            childrenView.audio_icon = (CircleImageView) retVal.findViewById(R.id.audio_icon);
            childrenView.audio_content = (VoiceButtonStyleTwo) retVal.findViewById(R.id.audio_content);
            childrenView.audio_select = (SmoothCheckBox) retVal.findViewById(R.id.audio_select);
            childrenView.wechat_share = (TextView) retVal.findViewById(R.id.wechat_share);
            childrenView.wechat_add = (TextView) retVal.findViewById(R.id.wechat_add);

            childrenView.swipeDragLayout = (SwipeDragLayout) retVal.findViewById(R.id.swip_layout_collect);
            childrenView.edit = (TextView) retVal.findViewById(R.id.edit);
            childrenView.delete = (TextView) retVal.findViewById(R.id.delete);
            childrenView.audio_len = (TextView) retVal.findViewById(R.id.audio_len);
            childrenView.item_container = (RelativeLayout) retVal.findViewById(R.id.item_container);
            childrenView.wechat_share_layout = (RelativeLayout) retVal.findViewById(R.id.wechat_share_layout);
            childrenView.wechat_add_layout = (RelativeLayout) retVal.findViewById(R.id.wechat_add_layout);
            retVal.setTag(childrenView);
            // Positions are stored under view-id keys, apart from the holder tag read back below,
            // and are written only when the row is inflated.
            retVal.setTag(R.id.alarm_clock_father_tv, groupPosition);
            retVal.setTag(R.id.item_container, childPosition);

        } else {
            childrenView = (HolderView) retVal.getTag();
        }


        // Set on every bind because a recycled row may still show the checked state of the item it
        // displayed before.
        if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
            childrenView.audio_select.setChecked(true);
        } else {
            childrenView.audio_select.setChecked(false);
        }

        // The name field shows the item's formatted timestamp, not its file name.
        childrenView.audio_name
                .setText((TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp)));
        int seconds = 0;
        // Names containing "amr" are treated as already holding seconds; other durations are
        // divided by 1000 with integer truncation, so 5300 becomes 5 and shows as 5".
        if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("amr")) {

            seconds = data_list.get(groupPosition).getList().get(childPosition).duration;
        } else {
            seconds = data_list.get(groupPosition).getList().get(childPosition).duration / 1000;
        }
        childrenView.audio_content.setVoiceLengthText(seconds);
        childrenView.audio_len.setText(seconds + "\"");
        // Starts or stops the voice button on every bind so a recycled row matches this item's
        // isPlaying flag.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            childrenView.audio_content.start();
        } else {
            childrenView.audio_content.stop();
        }

        // Listeners are set again on each bind and capture this call's final positions, so a click
        // always refers to the item currently shown in the row.
        childrenView.wechat_add_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Code 0x302 carries the group index in arg1 and the child index in arg2.
                msg.what = 0x302;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        childrenView.wechat_share_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share message sends the item's path and name in a Bundle under code 0x8
                // instead of positions.
                String path = data_list.get(groupPosition).getList().get(childPosition).path;
                String filename = data_list.get(groupPosition).getList().get(childPosition).name;
                Message message = new Message();
                Bundle b = new Bundle();
                b.putString("path", path);
                b.putString("name", filename);
                message.setData(b);
                message.what = 0x8;
                handler.sendMessage(message);
            }
        });


        childrenView.audio_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // Same shape as the 0x302 message: group in arg1, child in arg2, under code 0x5.
                msg.what = 0x5;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        childrenView.edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit sends only a fixed toast text under code 0x4, the same code that delete
                // uses.
                Bundle b = new Bundle();
                b.putString("toast", "edit clicked");
                Message message = new Message();
                message.what = 0x4;
                message.setData(b);
                handler.sendMessage(message);
            }
        });

        childrenView.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // The toast text is the item name followed by a fixed suffix.
                b.putString("toast",
                        data_list.get(groupPosition).getList().get(childPosition).name + "被取消收藏");
                // Closes the swipe menu before the database update so the row is no longer left
                // open.
                childrenView.swipeDragLayout.close();

                // Picks the database method with the same "amr" test used for duration, and writes
                // 0 to the item's favorite flag. The adapter does not remove the item from
                // data_list itself.
                if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("amr")) {
                    LocalDatabase.getInstance(context, Constants.databaseName).updateFavorite(data_list.get(groupPosition)
                            .getList().get(childPosition).name, 0);

                } else {
                    LocalDatabase.getInstance(context, Constants.databaseName).updateFavoriteMp3(data_list.get(groupPosition)
                            .getList().get(childPosition).name, 0);
                }


                Message message = new Message();
                message.what = 0x4;
                message.setData(b);
                handler.sendMessage(message);


            }
        });


        childrenView.item_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row tap bypasses the Handler and posts action 1 with the item's name and path
                // on the default EventBus.
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 1;
                messageSoundPool.name = data_list.get(groupPosition).getList().get(childPosition).name;
                messageSoundPool.path = data_list.get(groupPosition).getList().get(childPosition).path;
                EventBus.getDefault().post(messageSoundPool);

            }
        });

        // Toggles this child. Clearing it always clears the group flag. Setting it sets the group
        // flag, and the loop clears it again if any sibling is still unselected, so the group is
        // marked only when all children are selected. Example: with three children, two already
        // selected, tapping the third leaves the group flag true; tapping one of them afterwards
        // makes both flags false.
        childrenView.audio_select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    data_list.get(groupPosition).setIsSelect(true);
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        if (data_list.get(groupPosition).getList().get(i).isSelected == false) {
                            data_list.get(groupPosition).setIsSelect(false);
                        }
                    }

                }
                // Redraws so the header checkbox reflects the new group flag, then sends 0xB01
                // with no arguments to report that the selection changed.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 0xB01;
                handler.sendMessage(message);
            }
        });


        // Shows the user name, except for names containing ".mp3", which show the file name
        // instead.
        String username = data_list.get(groupPosition).getList().get(childPosition).userName;
        if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".mp3")) {
            username = data_list.get(groupPosition).getList().get(childPosition).name;
        }
        childrenView.user_flag.setText(username);


        return retVal;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group count and child counts are read straight from the shared list, so they follow any
        // change to it after notifyDataSetChanged.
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
    public long getGroupId(final int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View retVal = convertView;
        HodlerViewFather fatherhodler;
        // Header rows are recycled the same way as child rows. The item_container key holds -1
        // here, while child rows hold their child position under that key.
        if (null == convertView) {
            fatherhodler = new HodlerViewFather();
            retVal = mInflater.inflate(R.layout.item_useraudio_father, parent, false);
            fatherhodler.titlev = (TextView) retVal.findViewById(R.id.alarm_clock_father_tv);
            fatherhodler.group_state = (ImageView) retVal.findViewById(R.id.group_state);
            fatherhodler.checkBox = (SmoothCheckBox) retVal.findViewById(R.id.audio_select);
            fatherhodler.groupitemcount = (TextView) retVal.findViewById(R.id.groupitemcount);
            fatherhodler.heander_list = (RelativeLayout) retVal.findViewById(R.id.heander_list);
            retVal.setTag(fatherhodler);
            retVal.setTag(R.id.alarm_clock_father_tv, groupPosition);
            retVal.setTag(R.id.item_container, -1);
        } else {
            fatherhodler = (HodlerViewFather) retVal.getTag();
        }

        // The arrow image and background shade both follow the expanded state on every bind.
        if (isExpanded) {
            fatherhodler.group_state.setImageResource(R.mipmap.spinner_down);
            fatherhodler.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            fatherhodler.group_state.setImageResource(R.mipmap.spinner_up);
            fatherhodler.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        // Shows how many children the group holds.
        fatherhodler.groupitemcount.setText(data_list.get(groupPosition).getList().size() + "");

        // Reflects the group flag that the child and header click handlers keep up to date.
        if (data_list.get(groupPosition).getIsSelect()) {
            fatherhodler.checkBox.setChecked(true);
        } else {
            fatherhodler.checkBox.setChecked(false);
        }
        // The title is parsed to a timestamp and compared with boundaries built from today's
        // midnight. Yesterday starts 86,400,000 ms earlier and the day before 172,800,000 ms
        // earlier. A time at or after a boundary gets that day's label, checked from today
        // backwards.
        long userDateTimeStamp = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
        long todayDateTimeStamp = TimeFormat.getTodayZero();
        long yesterdayStamp = todayDateTimeStamp - (24 * 60 * 60 * 1000);
        long beforeyesterdayStamp = todayDateTimeStamp - (24 * 60 * 60 * 1000) - (24 * 60 * 60 * 1000);

        if (TimeFormat.isThisYear(userDateTimeStamp)) {
            if (userDateTimeStamp >= todayDateTimeStamp) {
                fatherhodler.titlev.setText("今天");
            } else if (userDateTimeStamp >= yesterdayStamp) {
                fatherhodler.titlev.setText("昨天");
            } else if (userDateTimeStamp >= beforeyesterdayStamp) {
                fatherhodler.titlev.setText("前天");
            } else {
                // Other days in the current year drop the first five characters of the title;
                // titles from other years are shown in full.
                fatherhodler.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
            }
        } else {
            fatherhodler.titlev.setText(data_list.get(groupPosition).getTitle());
        }


        // Sets every child to the opposite of the current group flag, then flips the group flag. A
        // fully selected group is cleared, and anything else becomes fully selected.
        fatherhodler.checkBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getIsSelect()) {
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = false;
                    }
                    data_list.get(groupPosition).setIsSelect(false);

                } else {
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = true;
                    }
                    data_list.get(groupPosition).setIsSelect(true);
                }
                // Redraws the child checkboxes and reports the change with the same 0xB01 code the
                // child checkbox uses.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 0xB01;
                handler.sendMessage(message);

            }
        });

        return retVal;
    }

    @Override
    public boolean hasStableIds() {
        // Matches getGroupId and getChildId, which return positions and so change when the list
        // changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Allowing child selection lets the list view's own child-click handling fire as well as
        // the per-view listeners.
        return true;
    }

    /**
     * Caches the child row's views so findViewById runs only when the row is inflated.
     */
    private class HolderView {
        CircleImageView audio_icon;
        TextView audio_name, audio_len;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        SwipeDragLayout swipeDragLayout;
        TextView edit;
        TextView delete;
        TextView user_flag;
        TextView wechat_add;
        TextView wechat_share;
        RelativeLayout item_container;
        RelativeLayout wechat_share_layout;
        RelativeLayout wechat_add_layout;
    }

    /**
     * Caches the group header's views, looked up once per inflated header.
     */
    private class HodlerViewFather {
        TextView titlev;
        TextView groupitemcount;
        ImageView group_state;
        SmoothCheckBox checkBox;
        RelativeLayout heander_list;
    }


}
