/*
 * Binds a list of dated groups of audio items to an expandable list, one header row per group and
 * one swipeable row per item. Group rows show an expand arrow, the item count and a day label
 * computed from the group title. Child rows show the item's time, its duration in seconds, its
 * play animation and a label. Taps on a child row send codes and positions or a Bundle to the
 * shared Handler, post a sound event on the default EventBus, or clear the item's favorite flag in
 * LocalDatabase. Click listeners look the item up in data_list at click time, so they read
 * whatever list is current then.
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

public class ExPandableListViewAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups indexed by groupPosition, each holding its children in getList() indexed by
	 * childPosition. The constructor stores the caller's list itself, so a null list would make
	 * getGroupCount throw on first use.
	 */
	private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Receives every click message; the adapter only fills what, arg1/arg2 or a Bundle, and the
	 * handler decides what each code means.
	 */
	Handler handler;

	public ExPandableListViewAdapter(Context context, ArrayList<FatherData> data_list,
									 Handler handler) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.data_list = data_list;
		this.handler = handler;
	}

	/**
	 * Swaps in the new list reference and asks the list to rebind, which calls getGroupView and
	 * getChildView again for the visible rows.
	 */
	public void flashData(ArrayList<FatherData> data_list) {
		this.data_list = data_list;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data_list.get(groupPosition).getList().get(childPosition);
	}

	/**
	 * Ids are positions, which change when items move between refreshes, so hasStableIds returns
	 * false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View childrenView;
		final HolderView holder;
		// Only a fresh row is inflated; its views are cached in a HolderView tag so reused rows
		// skip the findViewById calls.
		if (convertView == null) {
			holder = new HolderView();
			childrenView = mInflater.inflate(
					R.layout.item_swipe_like_content, parent, false);
			holder.user_flag = (TextView) childrenView
					.findViewById(R.id.user_flag);
			holder.audio_name = (TextView) childrenView
					.findViewById(R.id.audio_name);
			holder.audio_icon = (CircleImageView) childrenView
					.findViewById(R.id.audio_icon);
			holder.audio_content = (VoiceButtonStyleTwo) childrenView
					.findViewById(R.id.audio_content);
			holder.audio_select = (SmoothCheckBox) childrenView
					.findViewById(R.id.audio_select);
			holder.wechat_share = (TextView) childrenView
					.findViewById(R.id.wechat_share);
			holder.wechat_add = (TextView) childrenView
					.findViewById(R.id.wechat_add);
			holder.swipeDragLayout = (SwipeDragLayout) childrenView
					.findViewById(R.id.swip_layout_collect);
			holder.edit = (TextView) childrenView.findViewById(R.id.edit);
			holder.delete = (TextView) childrenView.findViewById(R.id.delete);
			holder.item_container = (RelativeLayout) childrenView
					.findViewById(R.id.item_container);
			holder.wechat_share_layout = (RelativeLayout) childrenView
					.findViewById(R.id.wechat_share_layout);
			holder.wechat_add_layout = (RelativeLayout) childrenView
					.findViewById(R.id.wechat_add_layout);
			childrenView.setTag(holder);
			childrenView.setTag(R.id.alarm_clock_father_tv,groupPosition);
			childrenView.setTag(R.id.item_container,childPosition);
		} else {
			holder = (HolderView) convertView.getTag();
			childrenView = convertView;

		}

		// Reused rows keep their old visibility, so the checkbox is hidden again on every bind.
		holder.audio_select.setVisibility(View.GONE);

		holder.audio_name.setText(TimeFormat.getTimeToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
		int timeLength;
		// Names containing "amr" (any case) keep duration as is; all others are divided by 1000
		// with integer truncation, e.g. 5300 becomes 5.
		if(data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("amr")){
			timeLength = data_list.get(groupPosition).getList().get(childPosition).duration;
		}else{
			timeLength = data_list.get(groupPosition).getList().get(childPosition).duration/1000;
		}

		holder.audio_content.setVoiceLengthText(timeLength);
		// A reused row may still be animating for another item, so play state is set explicitly in
		// both branches.
		if(data_list.get(groupPosition).getList().get(childPosition).isPlaying){
			holder.audio_content.start();
		}else{
			holder.audio_content.stop();
		}
		// Listeners are replaced on each bind so the captured positions match the item now shown
		// in this row; this one sends code 770 with group and child in arg1 and arg2.
		holder.wechat_add_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Message msg2 = new Message();
				msg2.what = 770;
				msg2.arg1 = groupPosition;
				msg2.arg2 = childPosition;
				handler.sendMessage(msg2);
			}
		});

		// Sends code 8 with the item's path and name in a Bundle under the keys "path" and "name".
		holder.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String path = data_list.get(groupPosition).getList().get(childPosition).path;
				String name = data_list.get(groupPosition).getList().get(childPosition).name;

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("path",path);
				bundle.putString("name",name);
				msg.setData(bundle);
				msg.what = 8;
				handler.sendMessage(msg);
			}
		});

		// Sends code 5 with the positions, leaving playback decisions to the handler.
		holder.audio_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

                Message msg = new Message();
				msg.what = 5;
				msg.arg1 = groupPosition;
				msg.arg2 = childPosition;
				handler.sendMessage(msg);
			}
		});

		// Uses code 4 with a "toast" string, the same shape the delete action sends, so the
		// handler treats both alike.
		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Bundle bundle = new Bundle();
				bundle.putString("toast","edit clicked");

				Message message = new Message();
				message.what = 4;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

		// Builds the toast text before the update, closes the swipe, then sets the favorite flag
		// to 0 by name: "amr" names go to updateFavorite, others to updateFavoriteMp3. data_list
		// is not changed here, so the row stays until flashData supplies a new list.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Bundle bundle = new Bundle();
				bundle.putString("toast", data_list.get(groupPosition).getList().get(childPosition).name + "被取消收藏");
				holder.swipeDragLayout.close();
				if(data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains("amr")){
					LocalDatabase.getInstance(context, Constants.databaseName).updateFavorite(data_list.get(groupPosition).getList().get(childPosition).name,0);
				}else{
					LocalDatabase.getInstance(context, Constants.databaseName).updateFavoriteMp3(data_list.get(groupPosition).getList().get(childPosition).name,0);
				}
				Message message = new Message();
				message.what = 4;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		});

		// Bypasses the Handler and posts a MessageSoundPool with action 1, the item name and path
		// to the default EventBus, reaching any subscriber registered for that type.
		holder.item_container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//通知PlayPool播放MP3
				MessageSoundPool messageSoundPool = new MessageSoundPool();
				messageSoundPool.action = 1;
				messageSoundPool.name = data_list.get(groupPosition).getList().get(childPosition).name;
				messageSoundPool.path = data_list.get(groupPosition).getList().get(childPosition).path;
				EventBus.getDefault().post(messageSoundPool);
			}
		});


		// The label defaults to userName and becomes the file name when the name contains ".mp3"
		// in any case, e.g. "Clip.MP3".
		String user_flag = data_list.get(groupPosition).getList().get(childPosition).userName;

		if(data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".mp3")){
			user_flag = data_list.get(groupPosition).getList().get(childPosition).name;
		}
		holder.user_flag.setText(user_flag);

		return childrenView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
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
	 * Group rows use the same inflate-once, HodlerViewFather-tag caching as child rows.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View groupView;
		HodlerViewFather father;
		if (convertView == null) {
			father = new HodlerViewFather();
			groupView = mInflater.inflate(R.layout.activity_main_father, parent,
					false);
			father.titlev = (TextView) groupView
					.findViewById(R.id.alarm_clock_father_tv);
			father.group_state = (ImageView) groupView
					.findViewById(R.id.group_state);
			father.groupitemcount = (TextView) groupView
					.findViewById(R.id.groupitemcount);
			father.heander_list = (RelativeLayout) groupView
					.findViewById(R.id.heander_list);
			father.audio_select = (SmoothCheckBox) groupView
					.findViewById(R.id.audio_select);
			groupView.setTag(father);
			groupView.setTag(R.id.alarm_clock_father_tv,groupPosition);
			groupView.setTag(R.id.item_container,-1);
		} else {
			groupView = convertView;
			father = (HodlerViewFather) convertView.getTag();
		}

		father.audio_select.setVisibility(View.GONE);

		// Expanded groups get the down arrow and a gray background, collapsed ones the up arrow
		// and white, set on every bind because rows are reused.
		if (isExpanded) {
			father.group_state.setImageResource(R.mipmap.spinner_down);
			father.heander_list.setBackgroundResource(R.color.color_f6f6f6);
		} else {
			father.group_state.setImageResource(R.mipmap.spinner_up);
			father.heander_list.setBackgroundResource(R.color.white);
		}
		// The count is the live size of the group's child list, turned into text by string
		// concatenation.
		father.groupitemcount.setText(data_list.get(groupPosition).getList()
				.size() + "");


		// The title is parsed to milliseconds and compared with midnight boundaries 86,400,000 ms
		// apart. A group at 15:00 yesterday is below todayZero but at or above yesterdayZero, so
		// it gets the yesterday label. Groups older than two days but in this year get a
		// month-and-day string.
		long groupTime = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
		long todayZero = TimeFormat.getTodayZero();
		long yesterdayZero = todayZero - 24*60*60*1000;
		long dayBeforeYesterdayZero = todayZero - 48*60*60*1000;
		if(TimeFormat.isThisYear(groupTime)){
			//本年，显示XX月X日
			if(groupTime >= todayZero){
				father.titlev.setText("今天");
			}else if(groupTime >= yesterdayZero){
				father.titlev.setText("昨天");
			}else if(groupTime >= dayBeforeYesterdayZero){
				father.titlev.setText("前天");
			}else{
				father.titlev.setText(TimeFormat.getDayAndHourStringWitoutYear(groupTime));
			}

		}else{
			//非本年，显示带年份的标题
			father.titlev.setText(data_list.get(groupPosition).getTitle());
		}

		return groupView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returning true lets child click events reach the list's item listeners as well as the row's
	 * own click handlers.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Cached views of a group header row, stored as the row's tag.
	 */
	private class HodlerViewFather {
		TextView titlev;
		ImageView group_state;
		TextView groupitemcount;
		RelativeLayout heander_list;
		SmoothCheckBox audio_select;
	}

	/**
	 * Cached views of a child row, stored as the row's tag and reused while the row is recycled.
	 */
	private class HolderView {
		TextView user_flag;
		TextView audio_name;
		CircleImageView audio_icon;
		TextView wechat_share;
		TextView wechat_add;
		SwipeDragLayout swipeDragLayout;
		TextView edit;
		TextView delete;
		VoiceButtonStyleTwo audio_content;
		SmoothCheckBox audio_select;
		RelativeLayout item_container;
		RelativeLayout wechat_share_layout;
		RelativeLayout wechat_add_layout;
	}

}
