/*
 * Backs an expandable list of file entries grouped under FatherData headers. Each group row shows
 * its item count, expanded state, a select-all checkbox and a date-aware title; each child row
 * shows a type icon, the file name, a formatted time and a size. Both kinds of row reuse recycled
 * views through holder objects kept in the view tag. The adapter holds the caller's list by
 * reference, so its listeners' edits (select toggles, deletions) are visible to the caller.
 * Sharing and toast requests are posted as Messages to the supplied Handler.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ditclear.swipelayout.SwipeDragLayout;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.tools.TimeFormat;

import java.io.File;
import java.util.ArrayList;

/**
 * 可展开收缩的listView_adapter
 */
public class FilesExPandableListViewAdapterV2 extends BaseExpandableListAdapter {
    /**
     * Groups in display order; each group's getList() holds its child items. The constructor and
     * flashData replace this reference; neither copies the list.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;


    /**
     * Receives the share and toast messages from the row buttons, so it must be non-null before
     * any of those buttons is clicked.
     */
    Handler handler;

    /**
     * Keeps the caller's list itself, so changes the caller makes to it appear after the next
     * notifyDataSetChanged.
     */
    public FilesExPandableListViewAdapterV2(Context context, ArrayList<FatherData> list, Handler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        data_list = list;
        this.handler = handler;
    }

    /**
     * Swaps in a new group list and asks the list view to rebind every visible row.
     */
    public void flashData(ArrayList<FatherData> list) {
        data_list = list;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        // Throws IndexOutOfBoundsException if either position is past the current lists.
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, so they repeat across groups and shift after a
        // removal.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        // Only a freshly inflated row builds a holder; a recycled convertView already carries one
        // in its default tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_swipe_files_contentv2, parent, false);
            holderView.audio_size = (TextView) convertView.findViewById(R.id.audio_size);
            holderView.audio_name = (TextView) convertView.findViewById(R.id.audio_name);
            holderView.audio_icon = (ImageView) convertView.findViewById(R.id.audio_icon);
            holderView.audio_content = (TextView) convertView.findViewById(R.id.audio_content);
            holderView.audio_select = convertView.findViewById(R.id.audio_select);
            holderView.wechat_share = (ImageButton) convertView.findViewById(R.id.wechat_share);
            holderView.swipeDragLayout = (SwipeDragLayout) convertView.findViewById(R.id.swip_layout_collect);
            holderView.edit = (TextView) convertView.findViewById(R.id.edit);
            holderView.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holderView);
            // Group and child positions are stored under resource-id keys when the row is first
            // inflated. Group rows use the same keys with -1 as the child position, which tells
            // the two kinds of row apart.
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, childPosition);
        } else {
            holderView = (HolderView) convertView.getTag();
        }

        // Final copy so the delete listener can close this row's swipe layout.
        final HolderView childrenView = holderView;


        // 显示音频的信息
        if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".doc")
                || data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".docx")) {
            // The icon comes from the first test in this chain that matches the lower-cased name.
            // Only the Word test checks the end of the name; the rest match anywhere in it. So
            // report_pdf_notes.txt gets the PDF icon before the .txt test is reached, and names
            // matching nothing get the unknown-type icon.
            Glide.with(context).load(R.mipmap.word).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("pdf")) {
            Glide.with(context).load(R.mipmap.pdf).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("zip")
                || data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("tar.gz")) {
            Glide.with(context).load(R.mipmap.zip).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("rar")) {
            Glide.with(context).load(R.mipmap.rar).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("mp4")) {
            Glide.with(context).load(R.mipmap.mp4).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("jpg")
                || data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("jpeg")) {
            Glide.with(context).load(R.mipmap.jpg).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".rmvb")) {
            Glide.with(context).load(R.mipmap.rmvb).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".avi")) {
            Glide.with(context).load(R.mipmap.avi).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".apk")) {
            Glide.with(context).load(R.mipmap.apk).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".cvs")) {
            Glide.with(context).load(R.mipmap.cvs).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".excel")) {
            Glide.with(context).load(R.mipmap.excel).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".gif")) {
            Glide.with(context).load(R.mipmap.gif).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".ipa")) {
            Glide.with(context).load(R.mipmap.ipa).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".png")) {
            Glide.with(context).load(R.mipmap.pngx).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".ppt")) {
            Glide.with(context).load(R.mipmap.ppt).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".txt")) {
            Glide.with(context).load(R.mipmap.txt).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".mp3")) {
            Glide.with(context).load(R.mipmap.mp3).into(holderView.audio_icon);
        } else if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".exe")) {
            Glide.with(context).load(R.mipmap.exe).into(holderView.audio_icon);
        } else {
            Glide.with(context).load(R.mipmap.unknown_type).into(holderView.audio_icon);
        }
        // The content field shows the file name, while the name field shows the item's timestamp
        // formatted as a date.
        holderView.audio_content.setText(data_list.get(groupPosition).getList().get(childPosition).name);
        holderView.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        // Size picks the largest unit whose quotient is positive. A whole-number size of 3,145,728
        // gives 3145728/1048576 = 3, shown as 3MB; 2048 gives 0 for MB and then 2, shown as 2KB;
        // 500 falls through to 500B. Quotients are truncated, so 1,999,999 shows as 1MB.
        if (data_list.get(groupPosition).getList().get(childPosition).size / (1024 * 1024) > 0) {
            holderView.audio_size.setText(data_list.get(groupPosition).getList().get(childPosition).size / (1024 * 1024) + "MB");
        } else if (data_list.get(groupPosition).getList().get(childPosition).size / 1024 > 0) {
            holderView.audio_size.setText(data_list.get(groupPosition).getList().get(childPosition).size / 1024 + "KB");
        } else {
            holderView.audio_size.setText(data_list.get(groupPosition).getList().get(childPosition).size + "B");
        }
        // Set on every bind because a recycled row would otherwise keep the previous item's
        // checked state.
        holderView.audio_select.setChecked(data_list.get(groupPosition).getList().get(childPosition).isSelected);

        // Listeners are reattached on every bind so they capture this row's current positions.
        holderView.wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Path and name are read at click time, from whatever item is then at these
                // positions.
                String path = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putString("name", name);
                message.setData(bundle);
                // Sent with what set to 8, with the path and name under those bundle keys.
                message.what = 8;
                handler.sendMessage((message));
            }
        });

        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Toast text is built before any removal, while the item is still at
                // childPosition.
                bundle.putString("toast", data_list.get(groupPosition).getList().get(childPosition).name + "被取消收藏");
                childrenView.swipeDragLayout.close();
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                // A missing file counts as already gone. Only a file that exists and fails to
                // delete stops here, leaving the list and the handler untouched.
                if (file.exists() && !file.delete()) {
                    return;
                }

                // Removing the last child drops the whole group so no empty header remains;
                // otherwise only this item is removed, by equality.
                if (data_list.get(groupPosition).getList().size() == 1) {
                    data_list.remove(data_list.get(groupPosition));
                } else {
                    data_list.get(groupPosition).getList().remove(data_list.get(groupPosition).getList().get(childPosition));
                }

                // Sent with what set to 4 and the toast text under the toast key.
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);

            }
        });
        holderView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Edit only reports fixed text through the same what 4 message; it changes no
                // data.
                bundle.putString("toast", "edit clicked");
                Message message = new Message();
                message.what = 4;
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts come from the live lists, so they drop as soon as a delete listener removes an
        // item.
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
        // Group ids are positions as well, so they are not stable across removals and hasStableIds
        // returns false.
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather holderViewFather = null;
        // Group rows follow the same holder reuse as child rows.
        if (convertView == null) {

            holderViewFather = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.itme_files_father, parent, false);
            holderViewFather.titlev = (TextView) convertView
                    .findViewById(R.id.alarm_clock_father_tv);
            holderViewFather.group_state = (ImageView) convertView
                    .findViewById(R.id.group_state);
            holderViewFather.groupitemcount = (TextView) convertView.findViewById(R.id.groupitemcount);
            holderViewFather.heander_list = (RelativeLayout) convertView.findViewById(R.id.heander_list);
            /*系列顶部的全选按钮*/
            holderViewFather.groupselect = convertView.findViewById(R.id.audio_select);

            convertView.setTag(holderViewFather);

            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, -1);
        } else {

            holderViewFather = (HodlerViewFather) convertView.getTag();
        }

        // Arrow icon and header background are reset on every bind to match the expanded state.
        if (isExpanded) {
            holderViewFather.group_state.setImageResource(R.mipmap.spinner_down);
            holderViewFather.heander_list.setBackgroundResource(R.color.color_e8e8e8);
        } else {
            holderViewFather.group_state.setImageResource(R.mipmap.spinner_up);
            holderViewFather.heander_list.setBackgroundResource(R.color.divider_color_f1f1f1);
        }
        // Count text is the child list size followed by a unit suffix.
        holderViewFather.groupitemcount.setText(data_list.get(groupPosition).getList().size() + "条");


        // The checkbox shows the group flag only; it is not derived from the children's flags.
        if (data_list.get(groupPosition).getIsSelect()) {
            holderViewFather.groupselect.setChecked(true);
        } else {
            holderViewFather.groupselect.setChecked(false);
        }

        holderViewFather.groupselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the group flag and sets every child's isSelected to the new value. It then
                // rebinds all rows so this box and the child checkboxes redraw.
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
                notifyDataSetChanged();
            }
        });

        // Titles containing a hyphen are parsed as dates in milliseconds; other titles are shown
        // unchanged.
        if (data_list.get(groupPosition).getTitle().contains("-")) {
            long time = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
            long today = TimeFormat.getTodayZero();
            // Day boundaries step back from the today value in steps of 86,400,000 ms. For a date
            // this year, times at or after today get the today label. The 24 hours before that get
            // the yesterday label, and the 24 hours before those get the day-before label.
            long yesterday = today - 24 * 3600 * 1000;
            long befoyes = today - 48 * 3600 * 1000;

            if (TimeFormat.isThisYear(time)) {
                if (time >= today) {
                    holderViewFather.titlev.setText("今天");
                } else if (time < today && time >= yesterday) {
                    holderViewFather.titlev.setText("昨天");
                } else if (time < yesterday && time >= befoyes) {
                    holderViewFather.titlev.setText("前天");
                } else {
                    // Older dates in this year drop the first five characters of the title.
                    holderViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
                }
            } else {
                // Dates from other years keep the full title.
                holderViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
            }
        } else {
            holderViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }
        return convertView;
    }


    @Override
    public boolean hasStableIds() {

        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Every child row can be clicked and selected by the list view.
        return true;
    }

    /**
     * Cached views of a group row, stored in its default tag.
     */
    private class HodlerViewFather {

        TextView titlev, groupitemcount;
        ImageView group_state;
        /*头部布局*/
        RelativeLayout heander_list;
        /*头部的全选按钮*/
        SmoothCheckBox groupselect;
    }

    /**
     * Cached views of a file row, stored in its default tag so recycled rows skip the findViewById
     * lookups.
     */
    private class HolderView {
        TextView audio_name;
        ImageView audio_icon;
        TextView audio_content;
        TextView audio_size;
        SwipeDragLayout swipeDragLayout;
        TextView edit, delete;
        /*微信分享按钮*/
        ImageButton wechat_share;
        /*item 的选择按钮*/
        SmoothCheckBox audio_select;

    }
}
