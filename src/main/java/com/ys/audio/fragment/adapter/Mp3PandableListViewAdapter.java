/*
 * Shows audio items grouped under a date title in an expandable list. Each group header has a
 * select-all checkbox, and each child row has play, share, favorite, add, edit, delete and select
 * controls. Click listeners change the caller's FatherData list in place and then call
 * notifyDataSetChanged so the views are rebound. Most actions are reported to the owner as Message
 * objects on the supplied Handler, with the group and child positions usually in arg1 and arg2.
 * Delete is done here, and add is posted on the EventBus default bus.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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

/**
 * Group and child views are bound straight from data_list, and every listener reads the positions
 * captured at bind time. Any change to the list must therefore be followed by
 * notifyDataSetChanged, or those positions will no longer match the rows.
 */
public class Mp3PandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Receives every Message this adapter sends; the owner decides what each what code means.
     */
    Handler handler;
    private ArrayList<FatherData> data_list = new ArrayList<>();

    /**
     * The list is stored by reference, not copied, so selection, favorite and delete changes made
     * here show up in the caller's list too.
     */
    public Mp3PandableListViewAdapter(Context context, ArrayList<FatherData> data_list, Handler handler_temp) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler_temp;
    }

    /**
     * Swaps in a new group list and rebinds all visible rows. The old list is no longer touched
     * after this.
     */
    public void flashData(ArrayList<FatherData> data_list) {
        this.data_list = data_list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's child list must not be null. A position outside data_list throws
        // IndexOutOfBoundsException.
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The ids are positions, so hasStableIds() returns false. After a delete shifts positions,
        // an id can then point to a different item.
        return groupPosition;
    }

    /**
     * Child ids are unique only within a group: child 0 of every group gets id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather hodlerViewFather;
        // A recycled header keeps its HodlerViewFather in the default tag, so the findViewById
        // lookups run only once per inflated view.
        if (convertView == null) {
            hodlerViewFather = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.activity_main_father, parent, false);
            hodlerViewFather.titlev = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
            hodlerViewFather.group_state = (ImageView) convertView.findViewById(R.id.group_state);
            hodlerViewFather.groupitemcount = (TextView) convertView.findViewById(R.id.groupitemcount);
            hodlerViewFather.heander_list = (RelativeLayout) convertView.findViewById(R.id.heander_list);
            hodlerViewFather.audio_select = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            convertView.setTag(hodlerViewFather);
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, -1);
        } else {
            hodlerViewFather = (HodlerViewFather) convertView.getTag();
        }
        if (isExpanded) {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_down);
            hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
        } else {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_up);
            hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        // The checked state is set on every bind, because a recycled header may still show another
        // group's state.
        if (data_list.get(groupPosition).getIsSelect()) {
            hodlerViewFather.audio_select.setChecked(true);
        } else {
            hodlerViewFather.audio_select.setChecked(false);
        }
        // Toggles the group flag and sets every child in the group to the same value, so a whole
        // day is selected or cleared at once. The owner is then told with what=2817 that the
        // selection changed.
        hodlerViewFather.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getIsSelect()) {
                    data_list.get(groupPosition).setIsSelect(false);
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = false;
                    }
                } else {
                    data_list.get(groupPosition).setIsSelect(true);
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = true;
                    }
                }
                Mp3PandableListViewAdapter.this.notifyDataSetChanged();
                Message message = new Message();
                message.what = 2817;
                handler.sendMessage(message);
            }
        });
        // The title is parsed back into epoch milliseconds and compared with local midnight.
        // Example: if today's midnight is T, a group dated T minus one hour is below T but at
        // least T minus 86400000, so it gets the second label.
        long groupTime = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
        long todayZero = TimeFormat.getTodayZero();
        // Each step back is exactly 86400000 ms. The day boundaries are therefore fixed 24-hour
        // offsets from today's midnight.
        long yesterdayZero = todayZero - 24 * 60 * 60 * 1000;
        long dayBeforeYesterdayZero = todayZero - 2 * 24 * 60 * 60 * 1000;
        // Only dates in the current year get a relative label or a date without the year. Older
        // groups show the raw title string unchanged.
        if (TimeFormat.isThisYear(groupTime)) {
            if (groupTime >= todayZero) {
                hodlerViewFather.titlev.setText("今天");
            } else if (groupTime >= yesterdayZero) {
                hodlerViewFather.titlev.setText("昨天");
            } else if (groupTime >= dayBeforeYesterdayZero) {
                hodlerViewFather.titlev.setText("前天");
            } else {
                hodlerViewFather.titlev.setText(TimeFormat.getDayStringWitoutYear(groupTime));
            }
        } else {
            hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }
        // The count shows the group's current number of children, so it drops after a delete once
        // the list is rebound.
        hodlerViewFather.groupitemcount.setText("" + data_list.get(groupPosition).getList().size());
        return convertView;  //返回父亲列表
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_swipe_menu_content, parent, false);
            holderView.user_flag = (TextView) convertView.findViewById(R.id.user_flag);
            holderView.audio_name = (TextView) convertView.findViewById(R.id.audio_name);
            holderView.audio_icon = (CircleImageView) convertView.findViewById(R.id.audio_icon);
            holderView.audio_content = (VoiceButtonStyleTwo) convertView.findViewById(R.id.audio_content);
            holderView.audio_select = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            holderView.wechat_share = (TextView) convertView.findViewById(R.id.wechat_share);
            holderView.wechat_add = (TextView) convertView.findViewById(R.id.wechat_add);
            holderView.wechat_like = (TextView) convertView.findViewById(R.id.wechat_fav);
            holderView.user_flag_layput = (RelativeLayout) convertView.findViewById(R.id.user_flag_layput);
            holderView.swipeDragLayout = (SwipeDragLayout) convertView.findViewById(R.id.swip_layout_mp3);
            holderView.edit = (TextView) convertView.findViewById(R.id.edit);
            holderView.delete = (TextView) convertView.findViewById(R.id.delete);
            holderView.audio_len = (TextView) convertView.findViewById(R.id.audio_len);
            holderView.item_container = (RelativeLayout) convertView.findViewById(R.id.item_container);
            holderView.wechat_share_layout = (RelativeLayout) convertView.findViewById(R.id.wechat_share_layout);
            holderView.wechat_add_layout = (RelativeLayout) convertView.findViewById(R.id.wechat_add_layout);
            holderView.wechat_like_layout = (RelativeLayout) convertView.findViewById(R.id.wechat_fav_layout);
            holderView.like_icon = (ImageView) convertView.findViewById(R.id.like_icon);
            holderView.playbtn = (ImageView) convertView.findViewById(R.id.playbtn);
            convertView.setTag(holderView);
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, childPosition);
        } else {
            // get holder back...much faster than inflate
            holderView = (HolderView) convertView.getTag();
        }
        // The row's time label comes from the item's timestamp, not from its name; the name is
        // shown separately in user_flag below.
        holderView.audio_name.setText(TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        // Integer division drops the fraction: a duration of 2500 ms gives 2, shown as 2".
        int seconds = data_list.get(groupPosition).getList().get(childPosition).duration / 1000;  //时长
        if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
            holderView.audio_select.setChecked(true);
        } else {
            holderView.audio_select.setChecked(false);
        }
        holderView.audio_content.setVoiceLengthText(seconds);
        holderView.audio_len.setText(seconds + "\"");
        // The isPlaying flag drives start() or stop() on the voice button at every bind, so a
        // recycled row does not keep the previous item's playing state.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            holderView.audio_content.start();
        } else {
            holderView.audio_content.stop();
        }

        // A favorite value of 0 means not favorited. Any other value shows the favorited label and
        // icon.
        if (data_list.get(groupPosition).getList().get(childPosition).favorite == 0) {
            holderView.wechat_like.setText("收藏");
            Glide.with(context)
                    .load(R.mipmap.love_d)
                    .into(holderView.like_icon);
        } else {
            holderView.wechat_like.setText("已收藏");
            Glide.with(context)
                    .load(R.mipmap.love_s)
                    .into(holderView.like_icon);
        }

        // Flips favorite between 0 and 1 in memory only and sends what=3 with the positions. There
        // is no notifyDataSetChanged here, so the label and icon change only when the row is next
        // rebound.
        holderView.wechat_like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getList().get(childPosition).favorite == 0) {
                    data_list.get(groupPosition).getList().get(childPosition).favorite = 1;
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).favorite = 0;
                }
                Message message = new Message();
                message.what = 3;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        // The play button sends what=2563 with the row's positions. Playback itself is left to the
        // owner.
        holderView.playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 2563;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });

        holderView.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 4100;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        // Reads the JPUSH_CHANNEL entry from the application meta-data, falling back to
        // channel_default when the key is absent.
        holderView.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 读取渠道名，判断是否是华为渠道包
                String channelStr = null;
                try {
                    ApplicationInfo appInfo = context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    channelStr = appInfo.metaData.getString("JPUSH_CHANNEL", "channel_default");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // Either outcome sends what=2563 with the row's positions, the same message the
                // play button sends.
                if (channelStr != null && channelStr.toLowerCase().contains("huawei")) {
                    Message message = new Message();
                    message.what = 2563;
                    message.arg1 = groupPosition;
                    message.arg2 = childPosition;
                    handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 2563;
                    message.arg1 = groupPosition;
                    message.arg2 = childPosition;
                    handler.sendMessage(message);
                }
            }
        });

        // Edit sends what=4 with a fixed toast text in the bundle. This is the same what code the
        // delete handler uses.
        holderView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("toast", "edit clicked");
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        holderView.user_flag_layput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 7;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });

        // Toggles this child's selection and recomputes the group flag. Clearing a child always
        // clears the group. Setting one scans the children: the first unselected child clears the
        // group and stops the scan, and only a full pass reaching the last index sets it. Example:
        // states [true, true, false] stop at index 2 with the group cleared.
        holderView.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        if (data_list.get(groupPosition).getList().get(i).isSelected == false) {
                            data_list.get(groupPosition).setIsSelect(false);
                            break;
                        } else {
                            if (i == data_list.get(groupPosition).getList().size() - 1 && data_list.get(groupPosition).getList().get(i).isSelected == true) {
                                data_list.get(groupPosition).setIsSelect(true);
                            }
                        }

                    }
                }
                Mp3PandableListViewAdapter.this.notifyDataSetChanged();
                Message message = new Message();
                message.what = 2817;
                handler.sendMessage(message);
            }
        });
        holderView.wechat_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageSoundPool audioDataChangeMsg = new MessageSoundPool();
                audioDataChangeMsg.action = 1;
                audioDataChangeMsg.name = data_list.get(groupPosition).getList().get(childPosition).name;
                audioDataChangeMsg.path = data_list.get(groupPosition).getList().get(childPosition).path;
                EventBus.getDefault().post(audioDataChangeMsg);
            }
        });
        // Removes the database row by name, then deletes the file if it exists, then removes the
        // item from the list. A group whose only child is deleted is removed as a whole, so no
        // empty date header is left behind.
        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast text is built before removal, while the item can still be read at
                // these positions.
                Bundle bundle = new Bundle();
                bundle.putString("toast", data_list.get(groupPosition).getList().get(childPosition).name + "被删除");
                LocalDatabase.getInstance(context, Constants.databaseName).deleteMp3(data_list.get(groupPosition).getList().get(childPosition).name);
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                if (file.exists()) {
                    file.delete();
                }

                if (data_list.get(groupPosition).getList().size() == 1) {
                    data_list.remove(data_list.get(groupPosition));
                } else {
                    data_list.get(groupPosition).getList().remove(data_list.get(groupPosition).getList().get(childPosition));
                }
                // Rebinding here refreshes the positions captured by every listener, which shift
                // after a removal. The swipe menu is then closed on this recycled view before the
                // owner gets what=4.
                Mp3PandableListViewAdapter.this.notifyDataSetChanged();
                holderView.swipeDragLayout.close();
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        // Names containing any character in the checked range are cut to 19 characters plus "..."
        // once longer than 20. Other names are cut to 29 plus "..." once longer than 30. Example:
        // a 35-character Latin name becomes 29 characters followed by "...".
        String name = data_list.get(groupPosition).getList().get(childPosition).name;
        if (isChinese(name)) {
            if (name.length() > 20) {
                name = name.substring(0, 19) + "...";
            }
        } else {
            if (name.length() > 30) {
                name = name.substring(0, 29) + "...";
            }
        }

        holderView.user_flag.setText(name);

        return convertView;
    }


    /**
     * Returns true as soon as one character passes isChinese(char). A null name gives false, and
     * so does an empty one.
     */
    public boolean isChinese(String strName) {
        if (strName == null)
            return false;
        char[] ch = strName.toCharArray();
        for (char c : ch) {
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean isChinese(char c) {
        // The test is an inclusive numeric range on the UTF-16 char value, from 19968 to 40869.
        return c >= 19968 && c <= 40869;
    }

    /**
     * Caches one group header's views. It is kept in the header view's default tag.
     */
    private class HodlerViewFather {
        ImageView group_state;
        TextView titlev;
        TextView groupitemcount;
        RelativeLayout heander_list;
        SmoothCheckBox audio_select;
    }

    /**
     * Caches one child row's views, including the swipe layout that the delete handler closes.
     */
    private class HolderView {
        TextView wechat_share;
        TextView user_flag;
        TextView wechat_add;
        TextView wechat_like;
        TextView delete;
        TextView edit;
        TextView audio_name;
        TextView audio_len;
        CircleImageView audio_icon;
        VoiceButtonStyleTwo audio_content;
        RelativeLayout user_flag_layput;
        RelativeLayout item_container;
        RelativeLayout wechat_share_layout;
        RelativeLayout wechat_add_layout;
        RelativeLayout wechat_like_layout;
        SwipeDragLayout swipeDragLayout;
        ImageView like_icon;
        ImageView playbtn;
        SmoothCheckBox audio_select;
    }
}
