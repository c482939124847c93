/*
 * Backs an expandable list of videos in which each group is a FatherDataVideo header and each
 * child is a VideoDataBean with a selection flag. Rows are inflated once and reused through
 * holders kept as view tags. Each bind copies the selection flags into the checkboxes and loads
 * the thumbnail, or a bundled placeholder, with Glide. Checkbox clicks change the flags in the
 * shared dataList in place and post a message with what 2 to the handler. Image long presses post
 * what 7 carrying the path, and plain image clicks post what 9 carrying the positions.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ys.audio.R;
import com.ys.audio.bean.FatherDataVideo;
import com.ys.audio.bean.VideoDataBean;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.tools.TimeFormat;

import java.util.List;

public class MyVideoExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Receives every event this adapter produces as a Message, so it must be set before any row
     * can be clicked.
     */
    Handler mHandler;
    /**
     * Holds the caller's list by reference. Selection flags written here are seen by the caller,
     * and the caller's changes appear on the next bind.
     */
    List<FatherDataVideo> dataList;
    public MyVideoExpandableListAdapter(Context context, List<FatherDataVideo> datalist, Handler handler){
        mContext=context;
        dataList=datalist;
        mHandler=handler;
    }

    @Override
    public VideoDataBean getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException for positions outside the group or child list.
        return dataList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so they repeat across groups. hasStableIds returns
        // false, so they are not used to track items.
        return childPosition;
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Without a recycled row, a new one is inflated and its holder is stored as a tag for
        // later binds.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
            holder = new ViewHolder();
            holder.checkbox = (SmoothCheckBox) view.findViewById(R.id.checkbox);
            holder.image = (ImageView) view.findViewById(R.id.image);
            holder.text = (TextView) view.findViewById(android.R.id.text1);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            // Selection is reset from the data item on every bind. Otherwise a recycled row would
            // show the previous item's check.
            if (dataList.get(groupPosition).getList().get(childPosition).isSelected) {
                holder.checkbox.setChecked(true);
            } else {
                holder.checkbox.setChecked(false);
            }

            // fall back to a placeholder image when there is no thumbnail
            if("".equals(dataList.get(groupPosition).getList().get(childPosition).thumb)) {
                // Only an empty thumb string selects the bundled placeholder. A null thumb does
                // not equal the empty string and goes to the else branch.
                Glide.with(mContext).load(R.mipmap.wechat_video).into(holder.image);
            }else{
                Glide.with(mContext).load(dataList.get(groupPosition).getList().get(childPosition).thumb).into(holder.image);
            }
        }catch (Exception e){
            // Exceptions while binding are logged here, so the listeners below are still attached.
            Log.d("xxx",e.toString());

        }
        // Listeners are replaced on every bind so they capture this row's current positions rather
        // than those of an earlier item.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("xxx","clicked");
                // Unselecting a child always clears the group flag. Selecting one sets it, and the
                // loop then clears it if any child remains unselected. For example, in a group of
                // four where another child is still unchecked, the group ends up unselected.
                if (dataList.get(groupPosition).getList().get(childPosition).isSelected) {
                    dataList.get(groupPosition).setIsSelect(false);
                    dataList.get(groupPosition).getList().get(childPosition).isSelected = false;
                } else {
                    dataList.get(groupPosition).setIsSelect(true);
                    dataList.get(groupPosition).getList().get(childPosition).isSelected = true;
                    // the group stays selected only if every child is selected
                    for (int i = 0; i < dataList.get(groupPosition).getList().size(); i++) {
                        if (!dataList.get(groupPosition).getList().get(i).isSelected) {
                            dataList.get(groupPosition).setIsSelect(false);
                        }

                    }

                }
                // The message with what 2 reports that selection flags changed in place; the
                // adapter itself is not notified here.
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }

        });

        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Message message = new Message();
                Bundle data = new Bundle();
                // The long press sends the item's path, not its thumbnail, under the bundle key
                // msg.
                data.putString("msg", dataList.get(groupPosition).getList().get(childPosition).path);
                message.setData(data);
                message.what = 7;
                mHandler.sendMessage(message);
                // The long press is consumed, so releasing does not also fire the click listener
                // below.
                return true;
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only positions are sent, in arg1 and arg2, so the handler must resolve them
                // against this same list.
                Message message2 = new Message();
                message2.what = 9;
                message2.arg1 = groupPosition;
                message2.arg2 = childPosition;
                mHandler.sendMessage(message2);
            }
        });

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataList.get(groupPosition).getList().size();
    }



    @Override
    public FatherDataVideo getGroup(int groupPosition) {
        return dataList.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return dataList.size();
    }

    /**
     * Keeps a header row's views so a recycled header is rebound without new lookups.
     */
    class GroupHolder{
        TextView text;
        TextView groupitemcount;
        TextView count_group_item;
        SmoothCheckBox groupselect;
        RelativeLayout head_layout;
        ImageView image;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        GroupHolder holder = null;
        if (view == null) {
            holder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.header, parent, false);
            holder.text = (TextView) view.findViewById(R.id.texttitle);
            holder.groupitemcount = (TextView) view.findViewById(R.id.groupitemcount);
            holder.groupselect=(SmoothCheckBox)view.findViewById(R.id.audio_select);
            holder.image=(ImageView)view.findViewById(R.id.group_state);
            holder.head_layout=(RelativeLayout)view.findViewById(R.id.head_layout);
            holder.count_group_item=(TextView)view.findViewById(R.id.count_group_item);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }

        if(dataList.size()>0){
            // The group checkbox is set from the data flag on every bind because headers are
            // recycled across groups.
            if(dataList.get(groupPosition).getIsSelect()){
                holder.groupselect.setChecked(true);
            }else{
                holder.groupselect.setChecked(false);
            }
            holder.text.setText(dataList.get(groupPosition).getTitle());
            // date titles are shown relative to today where possible
            if(dataList.get(groupPosition).getTitle().contains("-")) {

                // The title time is compared with midnight today, and 86400000 is one day in
                // milliseconds. A time 30 hours before midnight today is below yesterday but at or
                // above beforeyesterday, so it gets the third label. The product 86400000 * 2 fits
                // in an int.
                long longtime = TimeFormat.getStringToDate(dataList.get(groupPosition).getTitle());
                long today = TimeFormat.getTodayZero();
                long yesterday = today - 86400000;
                long beforeyesterday = today - 86400000 * 2;
                if (TimeFormat.isThisYear(longtime)) {
                    if (longtime >= today) {
                        holder.text.setText("今天");
                    } else if (longtime >= yesterday) {
                        holder.text.setText("昨天");
                    } else if (longtime >= beforeyesterday) {
                        holder.text.setText("前天");
                    } else {
                        // Older dates from this year drop the first five characters of the title.
                        // For a title starting with a four-digit year and a dash, that removes the
                        // year.
                        holder.text.setText(dataList.get(groupPosition).getTitle().substring(5));
                    }
                } else {
                    // Dates outside the current year keep the whole title.
                    holder.text.setText(dataList.get(groupPosition).getTitle());
                }

            }else {
                holder.text.setText(dataList.get(groupPosition).getTitle());
            }
            holder.text.setTextColor(mContext.getResources().getColor(R.color.color_666666));
            // The badge shows the child count and is hidden when the group has no children.
            if(dataList.get(groupPosition).getList().size()>0){
                holder.groupitemcount.setText(""+dataList.get(groupPosition).getList().size());
                holder.groupitemcount.setVisibility(View.VISIBLE);
            }else{
                holder.groupitemcount.setVisibility(View.GONE);
            }
        }

        // A header click toggles the group and copies the new flag to every child, keeping group
        // and child flags consistent.
        holder.groupselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.get(groupPosition).getIsSelect()) {
                    dataList.get(groupPosition).setIsSelect(false);
                    for(int i=0;i<dataList.get(groupPosition).getList().size();i++) {
                        dataList.get(groupPosition).getList().get(i).isSelected=false;
                    }
                } else {
                    dataList.get(groupPosition).setIsSelect(true);
                    for(int i=0;i<dataList.get(groupPosition).getList().size();i++) {
                        dataList.get(groupPosition).getList().get(i).isSelected=true;
                    }

                }
                Message msg = new Message();
                msg.what = 2;
                mHandler.sendMessage(msg);
            }
        });


        // The arrow and background follow the expanded state and are set on every bind, since a
        // recycled header may have shown another group.
        if (isExpanded) {
            holder.image.setImageResource(R.mipmap.spinner_down);
            holder.head_layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
            Log.d("xxx","isExpanded "+groupPosition);
        } else {
            holder.image.setImageResource(R.mipmap.spinner_up);
            holder.head_layout.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }

        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not follow items across data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable so the list delivers child click events.
        return true;
    }


    class ViewHolder{
        TextView text;
        SmoothCheckBox checkbox;
        ImageView image;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // There is one child layout, so any recycled child row was inflated from
        // R.layout.item_video with a ViewHolder tag, and the cast in getChildView holds.
        return 0;
    }
    @Override
    public int getChildTypeCount() {
        return 1;
    }
    @Override
    public int getGroupType(int i) {
        // There is one header layout, so recycled headers always carry a GroupHolder tag.
        return 0;
    }
    @Override
    public int getGroupTypeCount() {
        return 1;
    }
}
