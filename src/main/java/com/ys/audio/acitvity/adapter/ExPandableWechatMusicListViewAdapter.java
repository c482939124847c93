/*
 * Binds a list of FatherData groups, each holding a list of audio items, to an expandable list
 * with one header row per group and one swipeable row per recording. Most row buttons do no work
 * themselves: they build a Message with a `what` code, and usually the group and child positions
 * in arg1/arg2, and send it to the Handler given at construction. Delete is the exception: it
 * removes the file, its database row and the list item on the spot before it reports. Tapping a
 * row's container posts a MessageSoundPool on the default EventBus instead. Each child has an
 * isSelected flag and each group an isSelect flag; the two checkbox handlers keep these in step,
 * redraw, and then send code 2817.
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

public class ExPandableWechatMusicListViewAdapter extends BaseExpandableListAdapter {
	private Context	context;
	
	private LayoutInflater mInflater;
	/**
	 * The constructor replaces this empty list with the caller's list object, so deletions and
	 * selection changes made here are seen by whoever passed it in.
	 */
	private ArrayList<FatherData> data_list = new ArrayList<FatherData>();

	/**
	 * Every button except the row container reports through this handler, which is set once in the
	 * constructor.
	 */
	Handler handler=null;
	public ExPandableWechatMusicListViewAdapter(Context contexts,
			ArrayList<FatherData> data_lists,Handler handlers) {
		this.context = contexts;
		mInflater = LayoutInflater.from(context);
		this.data_list=data_lists;
		this.handler= handlers;
	}

	/**
	 * Swaps in a new backing list and redraws; the listeners of visible rows pick up positions in
	 * the new list the next time they are bound.
	 */
	public void flashData(ArrayList<FatherData> data_lists)
	{
		this.data_list=data_lists;
		notifyDataSetChanged();
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data_list.get(groupPosition).getList().get(childPosition);

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Ids are plain positions and hasStableIds returns false, so an id names a slot in the
		// list, not a particular recording.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition,final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final HolderView holdView;
		// Views are inflated only when the list has none to recycle; the holder caches the
		// findViewById lookups so rebinding reuses them.
		if (convertView == null) {
			holdView = new HolderView();

			convertView = mInflater.inflate(
					R.layout.item_swipe_wechatmusic_content, parent, false);
			holdView.user_flag = (TextView) convertView
					.findViewById(R.id.user_flag);
			holdView.audio_name=(TextView)convertView.findViewById(R.id.audio_name);
			holdView.audio_icon=(CircleImageView)convertView.findViewById(R.id.audio_icon);
			holdView.audio_content=(VoiceButtonStyleTwo)convertView.findViewById(R.id.audio_content);
			holdView.audio_select=(SmoothCheckBox)convertView.findViewById(R.id.audio_select);
			holdView.wechat_share=(TextView)convertView.findViewById(R.id.wechat_share);
			holdView.wechat_add=(TextView)convertView.findViewById(R.id.wechat_add);
			holdView.swipeDragLayout=(SwipeDragLayout)convertView.findViewById(R.id.swip_layout_collect);
			holdView.edit=(TextView)convertView.findViewById(R.id.edit);
			holdView.delete=(TextView)convertView.findViewById(R.id.delete);
			holdView.audio_len=(TextView) convertView.findViewById(R.id.audio_len);
			holdView.item_container = (RelativeLayout) convertView
					.findViewById(R.id.item_container);
			holdView.wechat_share_layout=(RelativeLayout) convertView.findViewById(R.id.wechat_share_layout);
			holdView.wechat_add_layout=(RelativeLayout) convertView.findViewById(R.id.wechat_add_layout);
			holdView.file_flag_layout= (RelativeLayout) convertView.findViewById(R.id.file_flag_layout);
			convertView.setTag(holdView);
			// These position tags are written only at inflation, not on each rebind.
			convertView.setTag(R.id.alarm_clock_father_tv,groupPosition);
			convertView.setTag(R.id.item_container,childPosition);
		} else {
			holdView = (HolderView) convertView.getTag();
		}

		// The checkbox is set from the model on every bind, because a recycled view still carries
		// the checked state of whatever item it showed last.
		if(data_list.get(groupPosition).getList().get(childPosition).isSelected){
			holdView.audio_select.setChecked(true);
		}else {
			holdView.audio_select.setChecked(false);
		}
		
		holdView.audio_name.setText(TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
		int duration=data_list.get(groupPosition).getList().get(childPosition).duration;
		holdView.audio_content.setVoiceLengthText(duration);
		// Shows the raw duration followed by a double-quote mark, so a duration of 12 displays as
		// 12".
		holdView.audio_len.setText(duration+"\"");
		
		
		// Starting or stopping on every bind keeps a recycled row from continuing the playing
		// state of a different item.
		if(data_list.get(groupPosition).getList().get(childPosition).isPlaying)
		{
			holdView.audio_content.start();
		}
		else 
		{
			holdView.audio_content.stop();
		}
		
		//添加到微信好友
		holdView.wechat_add_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Message message=new Message();
				// Code 770 carries only the positions; the handler has to look the item up itself.
				message.what=770;
				message.arg1=groupPosition;
				message.arg2=childPosition;
				handler.sendMessage(message);
			}
		});
		//分享到微信
		holdView.wechat_share_layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String file_path = data_list.get(groupPosition).getList().get(childPosition).path;
				String file_name=data_list.get(groupPosition).getList().get(childPosition).name;
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("path", file_path);
				data.putString("name", file_name);
				message.setData(data);
				// Code 8 carries the file path and name in the Bundle under "path" and "name", as
				// well as the positions in arg1/arg2.
				message.what = 8;
				message.arg1 = groupPosition;
				message.arg2 = childPosition;
				handler.sendMessage(message);
			}
		});
		//播放录音列表
		holdView.audio_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message message=new Message();
				// Code 5 asks the handler to play the item at arg1/arg2.
				message.what=5;
				message.arg1=groupPosition;
				message.arg2=childPosition;
				handler.sendMessage(message);
				
			}
		});
		//编辑item
		holdView.edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putString("toast","edit clicked");
				Message message = new Message();
				// Edit reuses code 4 with a fixed toast text and sends no positions.
				message.what = 4;
				message.setData(data);
				handler.sendMessage(message);
			}
		});
		
		//显示语音文件备注
		holdView.file_flag_layout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Message message = new Message();
				// Code 2565 asks the handler to show the note for the item at arg1/arg2.
				message.what = 2565;
				message.arg1=groupPosition;
				message.arg2=childPosition;
				handler.sendMessage(message);
			}
		});
		
		
		//删除item 
		holdView.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				// The toast text is built while the item is still in the list, because the removal
				// below would otherwise leave the index pointing at a different item or past the
				// end.
				data.putString("toast",data_list.get(groupPosition).getList().get(childPosition).name+"被删除");
				holdView.swipeDragLayout.close();
				// The file and its "wechatmusic" database row are removed only when the file exists,
				// but the swipe still closes and the handler is still told in either case.
				File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
				if(file.exists()){
					file.delete();
					LocalDatabase localDatabase =LocalDatabase.getInstance(context, Constants.databaseName);
					localDatabase.deleteWechatMusic(data_list.get(groupPosition).getList().get(childPosition).name);
				}
				// Removes by index (the int overload). The redraw that follows rebinds every row,
				// so later clicks capture the shifted positions.
				data_list.get(groupPosition).getList().remove(childPosition);
				ExPandableWechatMusicListViewAdapter.this.notifyDataSetChanged();
				
				Message message = new Message();
				message.what = 4;
				message.setData(data);
				handler.sendMessage(message);
			}
		});
		
				
		//通过EventBus发送该录音的音效池消息
		holdView.item_container.setOnClickListener(new View.OnClickListener(){
 
			@Override
			public void onClick(View v) {
				// Only the name and path of the tapped item travel with this event; no handler
				// message is sent.
				MessageSoundPool poolSoundMessage=new MessageSoundPool();
				poolSoundMessage.action=1;
				poolSoundMessage.name=data_list.get(groupPosition).getList().get(childPosition).name;
				poolSoundMessage.path=data_list.get(groupPosition).getList().get(childPosition).path;
			    EventBus.getDefault().post(poolSoundMessage);
			}
		});
		
		//checkbox点击事件
		holdView.audio_select.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unchecking a child always clears the group flag. Checking sets the group flag
				// and then clears it again if any sibling is still unchecked. Example: group of
				// three with two checked; checking the third leaves the group true, but if only
				// one sibling was checked it ends false.
				if(data_list.get(groupPosition).getList().get(childPosition).isSelected)
				{
					data_list.get(groupPosition).getList().get(childPosition).isSelected=false;
					data_list.get(groupPosition).setIsSelect(false);
				}
				else
				{
					data_list.get(groupPosition).getList().get(childPosition).isSelected=true;
					data_list.get(groupPosition).setIsSelect(true);
					for (int i = 0; i <data_list.get(groupPosition).getList().size(); i++) {
						if (!data_list.get(groupPosition).getList().get(i).isSelected) {
							data_list.get(groupPosition).setIsSelect(false);
						}
					}
				}
				// The redraw refreshes the group header checkbox, and message 2817 lets the
				// handler react to the new selection.
				ExPandableWechatMusicListViewAdapter.this.notifyDataSetChanged();
				Message message=new Message();
				message.what=2817;
				handler.sendMessage(message);
				
			}
		});
		
		String fileName=data_list.get(groupPosition).getList().get(childPosition).name;
		String flagName=data_list.get(groupPosition).getList().get(childPosition).userFlag;
		// userFlag is shown only when it is non-null and longer than one character; a null value,
		// or a flag such as "a", falls back to the file name.
		if(flagName!=null)
		{
			if(flagName==null||flagName.length()<=1)
			{
				holdView.user_flag.setText(fileName);
			}
			else {
				holdView.user_flag.setText(flagName);
			}
			
		}
		else {
			holdView.user_flag.setText(fileName);
		}
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		// Child count is the live size of the group's list, so removing an item in delete shrinks
		// it before the redraw.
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

	/**
	 * Group views are inflated and recycled like child views, and their holder, state and listener
	 * are refreshed on every bind.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final HodlerViewFather hodlerViewFather;
		if(convertView==null){
			hodlerViewFather = new HodlerViewFather();
			convertView = mInflater.inflate(R.layout.item_useraudio_father, parent,
					false);

			hodlerViewFather.titlev = (TextView) convertView
					.findViewById(R.id.alarm_clock_father_tv);
			hodlerViewFather.group_state=(ImageView) convertView.findViewById(R.id.group_state);
			hodlerViewFather.checkBox=(SmoothCheckBox) convertView.findViewById(R.id.audio_select);
			hodlerViewFather.groupitemcount=(TextView) convertView.findViewById(R.id.groupitemcount); 
			hodlerViewFather.heander_list=(RelativeLayout) convertView.findViewById(R.id.heander_list);
			convertView.setTag(hodlerViewFather);
			convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
			// A child-position tag of -1 marks this view as a group header rather than a child
			// row.
			convertView.setTag(R.id.item_container, -1);
		}else{
			hodlerViewFather=(HodlerViewFather) convertView.getTag();
		}
		
		// The arrow image and background shade follow the expanded state on every bind, since a
		// recycled header may have been shown in the other state.
		if (isExpanded) {
		   hodlerViewFather.group_state.setImageResource (R.mipmap.spinner_down);
		   hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
		}else{
		   hodlerViewFather.group_state.setImageResource (R.mipmap.spinner_up);
		   hodlerViewFather.heander_list.setBackgroundColor(Color.parseColor("#f6f6f6"));
		}
		hodlerViewFather.groupitemcount.setText(""+data_list.get(groupPosition).getList().size());
		// The header checkbox reflects only the group flag, which the checkbox handlers keep in
		// step with the children.
		if(data_list.get(groupPosition).getIsSelect()){
			hodlerViewFather.checkBox.setChecked(true);
		}else {
			hodlerViewFather.checkBox.setChecked(false);
		}
		
		// The title is parsed to a time in milliseconds so it can be compared with midnight
		// boundaries: yesterdayZero is todayZero minus 86,400,000 and dayBeforeYesterdayZero is
		// todayZero minus 172,800,000.
		long groupTime=TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
		
		long todayZero = TimeFormat.getTodayZero();
		long yesterdayZero = todayZero - 24 * 3600000;
		long dayBeforeYesterdayZero = todayZero - 2 * 24 * 3600000;
		
		// Within the current year, the three most recent days get a Chinese word for today,
		// yesterday or the day before, followed by the title from its first space onward, space
		// included. Older dates drop the first five characters of the title. Titles from other
		// years are shown in full.
		if(TimeFormat.isThisYear(groupTime))
		{
			if (groupTime >= todayZero)
				hodlerViewFather.titlev.setText("今天"+ data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
			else if (groupTime >= yesterdayZero)
				hodlerViewFather.titlev.setText("昨天"+ data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
			else if (groupTime >= dayBeforeYesterdayZero)
				hodlerViewFather.titlev.setText("前天"+ data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ")));
			else
				hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
		}
		else {
			hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
		}
		

		// Toggles the whole group from its current flag: if it is selected, every child and the
		// group are cleared, otherwise all are set. An empty group just flips its own flag.
		hodlerViewFather.checkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			if (data_list.get(groupPosition).getIsSelect()) {
                 for (int i = 0; i <data_list.get(groupPosition).getList().size(); i++) {
	                 data_list.get(groupPosition).getList().get(i).isSelected=false;
	             }
                 data_list.get(groupPosition).setIsSelect(false);
			   }else{
				 for (int i = 0; i <data_list.get(groupPosition).getList().size(); i++) {
					 data_list.get(groupPosition).getList().get(i).isSelected=true;
	             }
				 data_list.get(groupPosition).setIsSelect(true);
			}
			// Redrawing here is what updates the child checkboxes, since each child row reads
			// isSelected when it is bound.
			ExPandableWechatMusicListViewAdapter.this.notifyDataSetChanged();
			Message message=new Message();
			message.what=2817;
			handler.sendMessage(message);
		}
	});		
		return convertView;

}

	@Override
	public boolean hasStableIds() {
		// Returning false matches the position-based ids above, which change whenever items are
		// removed or the list is replaced.
		return false;
	}

	/**
	 * Caches the views of a group header so rebinding skips the lookups; instances are stored as
	 * the view's default tag.
	 */
	private class HodlerViewFather{
		TextView titlev;
		ImageView group_state;
		SmoothCheckBox checkBox;
		TextView groupitemcount;
		RelativeLayout heander_list;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver its own child click events in addition to the
		// per-view listeners set in getChildView.
		return true;
	}
	
	/**
	 * Caches every view of a recording row; getChildView stores it as the default tag and casts it
	 * back when the view is reused.
	 */
	private class HolderView
	{
		TextView user_flag;
		TextView audio_name;
		CircleImageView audio_icon;
		VoiceButtonStyleTwo audio_content;
		SmoothCheckBox audio_select;
		TextView wechat_share;
		TextView wechat_add;
		SwipeDragLayout swipeDragLayout;
		TextView edit;
		TextView delete;
		TextView audio_len;
		RelativeLayout item_container,wechat_share_layout,wechat_add_layout,file_flag_layout;
	}

}
