/*
 * Adapts a list of FatherData groups, each holding a list of AudioDataItem file entries, for an
 * ExpandableListView. Group rows turn a dash-containing title into a relative day label, show the
 * child count, and carry a checkbox that selects or clears every child at once. Child rows choose
 * an icon from the file name and show the name, a formatted timestamp and a label. Their share,
 * delete and edit buttons report to the supplied Handler through message codes 0x08 and 0x04. The
 * delete button changes the shared data_list in place before posting its message; it does not call
 * notifyDataSetChanged itself.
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Description：扩展的Adapter
 */
public class FilesExPandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * The constructor and flashData assign the caller's list object, so the initial empty list is
     * replaced and any removal or selection change made here is visible through the caller's
     * reference.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();
    /**
     * Receives every event raised by the rows: what 0x08 with "path" and "name" for sharing, and
     * what 0x04 with a "toast" string for delete and edit.
     */
    Handler handler;

    public FilesExPandableListViewAdapter(Context context, ArrayList<FatherData> data_list, Handler handler) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }



    /**
     * Swaps in the new list by reference, without copying, and redraws every row against it.
     */
    public void flashData(ArrayList<FatherData> data_list) {
        this.data_list = data_list;
        notifyDataSetChanged();
    }


    /**
     * The child id is its position, so ids shift when an earlier child is removed; hasStableIds
     * therefore returns false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    /**
     * Builds a child row on first use and otherwise reuses the holder stored in the recycled
     * view's tag, then rebinds all text, icon and listeners for the entry at the given positions.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderView holderView;
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_swipe_files_content, parent, false);
            holderView.user_flag = (TextView) convertView.findViewById(R.id.user_flag);
            holderView.audio_name = (TextView) convertView.findViewById(R.id.audio_name);
            holderView.audio_icon = (CircleImageView) convertView.findViewById(R.id.audio_icon);
            holderView.audio_content = (TextView) convertView.findViewById(R.id.audio_content);
            holderView.audio_select = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            holderView.wechat_share = (ImageButton) convertView.findViewById(R.id.wechat_share);
            holderView.swipeDragLayout = (SwipeDragLayout) convertView.findViewById(R.id.swip_layout_collect);
            holderView.edit = (TextView) convertView.findViewById(R.id.edit);
            holderView.delete = (TextView) convertView.findViewById(R.id.delete);


            convertView.setTag(holderView);
            // These keyed position tags are written only when the view is first inflated, so a
            // recycled view keeps the group and child positions it was created for.
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, childPosition);
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        //解析图片类型
        if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".doc")
                || data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".docx")) {
            // The first matching branch wins: only .doc and .docx are tested as suffixes, and the
            // rest are substring tests on the lower-cased name, so "notes.pdf.txt" gets the pdf
            // icon because "pdf" is tested before ".txt".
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
            // Reached when no branch matches, including names with no extension at all.
            Glide.with(context).load(R.mipmap.unknown_type).into(holderView.audio_icon);
        }

        // audio_content shows the file name, while audio_name shows the entry's timestamp
        // formatted by TimeFormat.
        holderView.audio_content.setText(data_list.get(groupPosition).getList().get(childPosition).name);
        holderView.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        // The listener captures the final positions and reads path and name only when clicked, so
        // it sends whatever entry sits at those positions at that moment.
        holderView.wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("path", path);
                bundle.putString("name", name);
                msg.setData(bundle);
                msg.what = 0x08;
                handler.sendMessage(msg);
            }
        });
        // Removes the entry from the file system and from data_list, then posts a toast message.
        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The toast text is built before removal because the name is read from the entry
                // that is about to be removed.
                bundle.putString("toast",
                        data_list.get(groupPosition).getList().get(childPosition).name + "被取消收藏");
                // The swipe layout is closed before any removal, so it closes even when the delete
                // later returns early.
                holderView.swipeDragLayout.close();

                // The file is deleted only if it exists; a missing file still has its entry
                // removed from the list, and a file that cannot be deleted keeps it.
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                if (file.exists() && !file.delete()) {
                    return;
                }
                // When the group holds only this child, the whole group is removed so no header
                // with a count of 0 remains; otherwise the child is removed by object, which
                // removes the first element equal to it.
                if (data_list.get(groupPosition).getList().size() == 1) {
                    data_list.remove(data_list.get(groupPosition));
                } else {
                    data_list.get(groupPosition).getList().remove(data_list.get(groupPosition).getList().get(childPosition));
                }
                // Posted only after the list has changed; the 0x04 handler receives just the toast
                // text.
                Message msg = new Message();
                msg.what = 0x04;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        // Edit only posts a fixed toast string, using the same 0x04 code as delete.
        holderView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("toast",
                        "edit clicked");
                Message msg = new Message();
                msg.what = 0x04;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });

        // The label defaults to the entry's userName, but for any name containing ".mp3" the file
        // name is shown instead, so "a.mp3" is labelled "a.mp3".
        String create_by = data_list.get(groupPosition).getList().get(childPosition).userName;
        if (data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".mp3")) {
            create_by = data_list.get(groupPosition).getList().get(childPosition).name;
        }
        //标签
        holderView.user_flag.setText(create_by);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is read live from the group's list, so it reflects removals made by the delete
        // button.
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports itself selectable, so child clicks reach the list's child click
        // listener.
        return true;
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
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    @Override
    public long getGroupId(int groupPosition) {
        // Like child ids, group ids are positions and shift when an earlier group is removed.
        return groupPosition;
    }

    /**
     * Description 类容箱的容器
     */
    private class HolderView {
        /**
         * Shows the per-entry label chosen in getChildView.
         */
        TextView user_flag;

        /**
         * audio_name holds the formatted timestamp and audio_content holds the file name.
         */
        TextView audio_name, audio_content;

        ImageButton wechat_share;

        SwipeDragLayout swipeDragLayout;

        TextView edit, delete;

        CircleImageView audio_icon;

        SmoothCheckBox audio_select;
    }

    /**
     * Description 父成员容器
     */
    private class HodlerViewFather {
        /**
         * Shows the group title or its relative day label.
         */
        TextView titlev;
        ImageView group_state;
        /**
         * Shows the number of children followed by "条".
         */
        TextView groupitemcount;
        /**
         * Found through the audio_select id in the group layout; toggles the selection of the
         * whole group.
         */
        SmoothCheckBox groupselect;
        RelativeLayout heander_list;
    }

    /**
     * Builds or reuses a group header and binds its expand state, child count, selection checkbox
     * and title for the group at groupPosition.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //如果为空，创建视图
        HodlerViewFather hodlerViewFather = null;
        if (convertView == null) {
            hodlerViewFather = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.itme_files_father, parent, false);
            hodlerViewFather.titlev = (TextView) convertView.findViewById(R.id.alarm_clock_father_tv);
            hodlerViewFather.group_state = (ImageView) convertView.findViewById(R.id.group_state);
            hodlerViewFather.groupitemcount = (TextView) convertView.findViewById(R.id.groupitemcount);
            hodlerViewFather.heander_list = (RelativeLayout) convertView.findViewById(R.id.heander_list);
            hodlerViewFather.groupselect = (SmoothCheckBox) convertView.findViewById(R.id.audio_select);
            convertView.setTag(hodlerViewFather);

            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            // Storing -1 under the item_container key marks this as a group row, since child rows
            // store their child position under the same key.
            convertView.setTag(R.id.item_container, -1);
        } else {
            hodlerViewFather = (HodlerViewFather) convertView.getTag();
        }
        // Expanded and collapsed groups use different arrow images and background colours.
        if (isExpanded) {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_down);
            hodlerViewFather.heander_list.setBackgroundResource(R.color.color_e8e8e8);
        } else {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_up);
            hodlerViewFather.heander_list.setBackgroundResource(R.color.divider_color_f1f1f1);
        }
        hodlerViewFather.groupitemcount.setText(data_list.get(groupPosition).getList().size() + "条");


        //设置是否被选中
        if (data_list.get(groupPosition).getIsSelect()) {
            hodlerViewFather.groupselect.setChecked(true);
        } else {
            hodlerViewFather.groupselect.setChecked(false);
        }
        //设置父亲节点点击事件
        hodlerViewFather.groupselect.setOnClickListener(new View.OnClickListener() {
            // A click flips the group flag and writes the new value into every child's isSelected,
            // overwriting any child selected individually, then redraws all rows so the children
            // show it.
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
                notifyDataSetChanged();

            }
        });


        // Only titles containing "-" are parsed as dates; any other title is shown unchanged.
        if (data_list.get(groupPosition).getTitle().contains("-")) {
            long time = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
            long today = TimeFormat.getTodayZero();
            // 86400000 ms is one day, so yesterday and qiantian mark the starts of the two
            // previous days; 86400000 * 2 = 172800000 still fits in an int, so the product does
            // not overflow.
            long yesterday = today - 86400000;
            long qiantian = today - 86400000 * 2;
            // Within this year, the bands are checked from newest down, so any time at or after
            // today's zero, a later date included, is labelled 今天.
            if (TimeFormat.isThisYear(time)) {
                if (time >= today) {
                    hodlerViewFather.titlev.setText("今天");
                } else if (time >= yesterday) {
                    hodlerViewFather.titlev.setText("昨天");
                } else if (time >= qiantian) {
                    hodlerViewFather.titlev.setText("前天");
                } else {
                    // Older dates this year drop the first five characters; for a title that
                    // begins with a four-digit year and a dash, this leaves the month and day.
                    hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
                }

            } else {
                // Dates outside this year keep the full title, year included.
                hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
            }

        } else {
            hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }
        return convertView;
    }

}
