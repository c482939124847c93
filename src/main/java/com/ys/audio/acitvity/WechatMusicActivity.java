/*
 * Lists the voice files recorded in the local database, grouped by day and hour, and lets the user
 * play, select, delete, rename, merge, share or forward them. A worker thread scans the account
 * music folders under each discovered root, queries the database and posts message 257. The
 * main-thread handler then refills datas, the single list the expandable adapter holds, so the
 * list and the views change only on the main thread. Later regroupings (date filter, account
 * switch, rename, delete) call setData directly inside the handler, using filterStartTime,
 * filterEndTime and accountOrderType. Play state lives in playGroupIndex and playChildIndex, and
 * merges and shares go through files under AUDIO_PLAY_TEMP_PATH.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.permission.FloatPermission;
import com.library.OnPopupItemClickListener;
import com.library.PopupView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.ExPandableWechatMusicListViewAdapter;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.bean.eventbusmsg.MessageUIEvent;
import com.ys.audio.bean.eventbusmsg.WorkspaceRefreshEvent;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileNameCheck;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.DateTimePicker;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatMusicActivity extends Activity implements View.OnClickListener {
	ImageView ivback;
	RelativeLayout refresh_layout;

	MediaPlayer mMediaPlayer;
	Button combine_audio, delete_all;
	RelativeLayout footer_menu, filter_layout;
	/**
	 * Built once by initProgressDialog. It is shown before a scan started from onCreate or the
	 * refresh button, and message 257 dismisses it when the scan posts its result.
	 */
	CustomDialogProgressV2.Builder progressDialog;
	/**
	 * Holds the text of whichever input dialog was confirmed last: a new label from the rename
	 * dialog, the merge output name or the share file name. The merge button also passes it to the
	 * workspace screen, where it can still be null if no dialog has been confirmed yet.
	 */
	String mFilename;
	RefreshLayout refreshLayout;
	PopupView dropDownButton3;

	RelativeLayout selectall_layout;
	TextView selectall_tv,title_setting;
	String userName;
	RegisterAttionDialog commomDialog;

	/**
	 * Epoch-millisecond bounds that setData passes to queryWechatMusicByTime. They are set in
	 * onCreate and by the date picker; setDataInit does not read them.
	 */
	long filterStartTime;
	long filterEndTime;

	List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();
	/**
	 * Group and child index of the item now playing; -1 in both means nothing is playing. Message
	 * 5 compares the tapped pair with these to choose between stop and play.
	 */
	int playGroupIndex = -1;
	int playChildIndex = -1;
	int tabIndex = 0;
	String showmFilename;
	boolean selectAllFlag = false;
	/**
	 * The list bound to the adapter. It is cleared and refilled in place rather than replaced, so
	 * the adapter keeps seeing the current groups.
	 */
	private ArrayList<FatherData> datas = new ArrayList<FatherData>();
	ExPandableWechatMusicListViewAdapter adapter;
	ExpandableListView myExpandableListView;
	/**
	 * 0 shows every account. A value n above 0 keeps only items whose privateDir contains
	 * accountlist.get(n - 1), so accountlist must already hold at least n entries when setData or
	 * setDataInit runs.
	 */
	int accountOrderType = 0;
	List<String> accountlist;
	/**
	 * Labels for the account drop-down, rebuilt by initSomeData.
	 */
	private List<CharSequence> names = new ArrayList<CharSequence>();
	String userFlag;
	TextView jump_wechat;

	protected RecyclerView.LayoutManager mLayoutManager;
	protected RecyclerView.ItemDecoration mItemDecoration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// OR-ing the flag into the current visibility asks for dark status bar icons while keeping
		// the other system UI flags set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int option = getWindow().getDecorView().getSystemUiVisibility();
			option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			getWindow().getDecorView().setSystemUiVisibility(option);
		}

		setContentView(R.layout.activity_wechatmusic_layout);
		
		// EventBus throws if the same subscriber registers twice, so registration is guarded.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		ivback = (ImageView) this.findViewById(R.id.back);

		ivback.setOnClickListener(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Defaults the filter to about the last three years, counted as 3 × 12 × 30 = 1080 days,
		// or 93,312,000,000 ms. The L suffix makes the product a long; as an int it would overflow
		// past 2,147,483,647.
		filterStartTime = System.currentTimeMillis() - 3L * 12 * 30 * 24 * 60 * 60
				* 1000;
		filterEndTime = System.currentTimeMillis();
		initProgressDialog();
		initView();
		// Shown before the scan starts, so that message 257 has an open dialog to dismiss.
		progressDialog.show();
		// The folder scan and database query run off the UI thread. setDataInit builds the groups
		// there and posts message 257, which puts them into datas and finishes the UI work on the
		// main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				setDataInit();

			}
		}).start();
		// The adapter is bound to datas while the list is still empty, because message 257 cannot
		// be handled until onCreate returns. Message 257 later fills that same list and calls
		// notifyDataSetChanged.
		setAdapter();

		if (datas.size() > 0) {

			if (datas.size() > 0)
				myExpandableListView.expandGroup(0);
		}
		mMediaPlayer = new MediaPlayer();
		// When a track ends, every isPlaying flag is cleared and both indices return to -1. The
		// next tap on the same item therefore starts it instead of being read as a stop.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						datas.get(i).getList().get(j).isPlaying = false;
					}
				}
				playGroupIndex = -1;
				playChildIndex = -1;
				adapter.notifyDataSetChanged();

			}
		});
		// Builds the account menu from the database before the scan finishes. Message 257 builds
		// it again afterwards so that newly found accounts appear.
		initSomeData();

	}

	/**
	 * The first call creates the adapter over datas and the handler and attaches it to the list.
	 * Later calls pass datas to flashData instead of creating another adapter.
	 */
	private void setAdapter() {


		if (adapter == null) {
			adapter = new ExPandableWechatMusicListViewAdapter(WechatMusicActivity.this, datas, handler);
			// 加载数据
			myExpandableListView.setAdapter(adapter);

		} else {
			adapter.flashData(datas);

		}

	}

	/**
	 * Regroups on the calling thread, the handler, using items in the filterStartTime to
	 * filterEndTime range, and appends to datas, so callers clear datas first. For keys A, A, B:
	 * the first key change flushes an empty pending list, which is skipped. The change to B
	 * flushes [A, A], the last item closes [B], and the reverse yields B then A.
	 */
	private void setData() {
		if (datas == null) {
			datas = new ArrayList<FatherData>();
		}
		List<AudioDataItem> mDatatmp;
		mDatatmp = LocalDatabase.getInstance(WechatMusicActivity.this,
				Constants.databaseName).queryWechatMusicByTime(filterStartTime,
				filterEndTime);
		Collections.sort(mDatatmp);
		List<AudioDataItem> tempList = new ArrayList<AudioDataItem>();
		String oldstrTime = "0";
		for (int i = 0; i < mDatatmp.size(); i++) {
			String strTime = "";
			strTime = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);

			if (!oldstrTime.equals(strTime)) {

				FatherData data = new FatherData();
				List<AudioDataItem> tempListdd = new ArrayList<AudioDataItem>();
				for (int nn = 0; nn < tempList.size(); nn++) {
					if (accountOrderType > 0) {
						if (tempList.get(nn).privateDir
								.contains(accountlist.get(accountOrderType - 1))) {
							tempListdd.add(tempList.get(nn));
						}
					} else {
						tempListdd.add(tempList.get(nn));
					}
				}

				data.setTitle(oldstrTime);

				data.setList(tempListdd);
				// A group left empty by the account filter is dropped.
				if (tempListdd.size() > 0) {
					data.timestamp = TimeFormat.getStringToDate(oldstrTime);
					datas.add(data);
				}
				oldstrTime = strTime;
				tempList.clear();
				oldstrTime = strTime;
			}
			// The account filter is applied as items enter the pending list; the check at flush
			// time repeats it on the same items.
			if (accountOrderType > 0) {
				if (mDatatmp.get(i).privateDir
						.contains(accountlist.get(accountOrderType - 1))) {
					tempList.add(mDatatmp.get(i));
				}
			} else {
				tempList.add(mDatatmp.get(i));
			}

			// The final group takes tempList itself rather than a copy; it is not cleared
			// afterwards because the loop ends here.
			if (i == mDatatmp.size() - 1 && tempList.size() > 0) {
				FatherData data = new FatherData();
				data.setTitle(strTime);

				data.setList(tempList);
				data.timestamp =  TimeFormat.getStringToDate(strTime);
				datas.add(data);
			}

		}
		// Reversing flips the sorted order, so the group that sorted last is shown first.
		Collections.reverse(datas);
	}

	/**
	 * Runs on a worker thread. It scans every music folder under every discovered root and
	 * account, then regroups the full history (time 0 to now) into a new list and posts it with
	 * 257, which puts it into datas on the main thread.
	 */
	private void setDataInit() {
		ArrayList FloderList = new ArrayList();
		// Account folder names found under every root are pooled into one list, and each name is
		// then tried under each root. With 2 roots and 3 names, getMusicFiles runs 6 times.
		List<String> rootPathList = FolderParsing.getWechatFolderList();
		List<String> wechatUsers = new ArrayList<String>();
		for (int i = 0 ; i < rootPathList.size();i++){
			List<String> wechatUserstmp = FolderParsing.getWechatFolder(rootPathList.get(i)+"/");
			for (int j = 0 ; j < wechatUserstmp.size();j++){
				wechatUsers.add(wechatUserstmp.get(j));
			}
		}

		for (int j = 0; j < wechatUsers.size(); j++) {
			for (int i = 0 ; i < rootPathList.size();i++) {
				Log.d("xxx", rootPathList.get(i)+"/"+wechatUsers.get(j) +"/music/");
			
				FolderParsing.getMusicFiles(
						rootPathList.get(i)+"/"+wechatUsers.get(j) + "/music/",
						FloderList);
			}
		}
		if (datas == null) {
			datas = new ArrayList<FatherData>();
		}
		// Groups are built in a local list; case 257 copies them into datas on the main thread,
		// because the adapter holds that same list instance.
		ArrayList<FatherData> newDatas = new ArrayList<FatherData>();

		// Unlike setData, the query range here is 0 to now, so a range chosen in the date picker
		// is not applied to a rescan; the account choice in accountOrderType still is.
		List<AudioDataItem> mDatatmp = null;
		mDatatmp = LocalDatabase.getInstance(WechatMusicActivity.this,
				Constants.databaseName).queryWechatMusicByTime(0,
				System.currentTimeMillis());
		Log.d("xxx", "mDatatmp  "+mDatatmp.size());
		Collections.sort(mDatatmp);
		List<AudioDataItem> tempList = new ArrayList<AudioDataItem>();
		String oldstrTime = "0";
		for (int i = 0; i < mDatatmp.size(); i++) {
			String strTime = "";
			strTime = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);
			// Same grouping as setData: a key change flushes the pending items as a group titled
			// with the previous key, and the group is skipped when it is empty.
			if (!oldstrTime.equals(strTime)) {

				FatherData data = new FatherData();
				List<AudioDataItem> tempListTmp = new ArrayList<AudioDataItem>();
				for (int nn = 0; nn < tempList.size(); nn++) {
					if (accountOrderType > 0) {
						if (tempList.get(nn).privateDir
								.contains(accountlist.get(accountOrderType - 1))) {
							tempListTmp.add(tempList.get(nn));
						}
					} else {
						tempListTmp.add(tempList.get(nn));
					}
				}

				data.setTitle(oldstrTime);
				data.setList(tempListTmp);
				if (tempListTmp.size() > 0) {
					data.timestamp =  TimeFormat.getStringToDate(oldstrTime);
					newDatas.add(data);
				}
				oldstrTime = strTime;
				tempList.clear();
				oldstrTime = strTime;
			}

			if (accountOrderType > 0) {
				if (mDatatmp.get(i).privateDir
						.contains(accountlist.get(accountOrderType - 1))) {
					tempList.add(mDatatmp.get(i));
				}
			} else {
				tempList.add(mDatatmp.get(i));
			}

			// The final item closes the last group here; an empty result adds no group.
			if (i == mDatatmp.size() - 1 && tempList.size() > 0) {
				FatherData data = new FatherData();
				data.setTitle(strTime);
				data.setList(tempList);
				// Recomputes this last item's key, which equals strTime, so the title and the
				// timestamp come from the same key.
				strTime = TimeFormat.getDayAndHourString(mDatatmp.get(i).timestamp);
				oldstrTime = strTime;
				data.timestamp =  TimeFormat.getStringToDate(oldstrTime);
				newDatas.add(data);
			}
		}
		Collections.reverse(newDatas);
		// 257 hands the rebuilt groups to the main thread: it puts them into datas, reloads the
		// account menu, closes the progress dialog and ends the pull-to-refresh.
		Message msg = new Message();
		msg.what = 257;
		msg.obj = newDatas;
		handler.sendMessage(msg);

	}

	/**
	 * Looks up the views, wires the click handlers and sets up the account menu and
	 * pull-to-refresh. It must run before setAdapter, which uses myExpandableListView.
	 */
	private void initView() {
		refresh_layout = (RelativeLayout) findViewById(R.id.refresh_layout);
		dropDownButton3 = (PopupView) findViewById(R.id.drop_down_button3);
		footer_menu = (RelativeLayout) findViewById(R.id.footer_menu);
		selectall_tv = (TextView) findViewById(R.id.selectall_tv);
		combine_audio = (Button) findViewById(R.id.combine_wechat_audio);
		delete_all = (Button) findViewById(R.id.delete_wechat_audio);

		myExpandableListView = (ExpandableListView) findViewById(R.id.expandablelist);
		selectall_layout = (RelativeLayout) findViewById(R.id.selectall_layout);
		refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
		filter_layout = (RelativeLayout) findViewById(R.id.filter_layout);
		title_setting = (TextView) findViewById(R.id.title_setting);

		filter_layout.setOnClickListener(this);
		selectall_layout.setOnClickListener(this);
		combine_audio.setOnClickListener(this);
		delete_all.setOnClickListener(this);
		refresh_layout.setOnClickListener(this);

		// A menu pick stores ordertype as the account filter and posts message 9, which regroups
		// datas with setData on the main thread.
		dropDownButton3.setOnItemClickListener(new OnPopupItemClickListener() {
			@Override
			public void onItemClickListener(int position, int ordertype,
					CharSequence text) {
				Log.d("xxx", position + " - > " + ordertype + " : " + text);
				accountOrderType = ordertype;
				Message msg = new Message();
				msg.what = 9;
				handler.sendMessage(msg);


			}
		});

		// Removes the default expand arrow from the group rows.
		myExpandableListView.setGroupIndicator(null);
		// onGroup被选时触发
		myExpandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false lets the list expand or collapse the group itself.
						return false;
					}
				});

		// 长按
		myExpandableListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returning false leaves the long press unconsumed.
						return false;
					}

				});

		// Only pull-to-refresh is enabled. Its listener rescans on a new thread, and message 257
		// calls finishRefresh to stop the header.
		refreshLayout.setEnableLoadMore(false);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshlayout) {
				refreshlayout.finishRefresh(2000);
			}
		});
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {

				new Thread(new Runnable() {
					@Override
					public void run() {
						setDataInit();

					}
				}).start();

			}
		});
	}

	/**
	 * Dispatches by view id. Back closes the screen, merge opens the workspace, delete asks for
	 * confirmation, filter opens the date picker, refresh rescans and select-all posts message 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.combine_wechat_audio:
			// The merge proceeds only when LeakPermissionDiag.checkRight returns true; otherwise
			// the tap does nothing.
			if (LeakPermissionDiag.checkRight()) {
				int selectedCount = 0;
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						if (datas.get(i).getList().get(j).isSelected) {
							selectedCount++;
						}
					}
				}

				// Fewer than two selected items posts a toast through message 4 and stops. The
				// count is taken before missing files are dropped below.
				if (selectedCount < 2) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("toast", "合并至少需要选择两条语音");
					msg.setData(bundle);
					msg.what = 4;
					handler.sendMessage(msg);
					return;
				}

				// Selected items whose file is gone are left out and their rows are deleted by
				// name. They stay in datas until the next regroup.
				List<AudioDataItem> selectAudioFile = new ArrayList<AudioDataItem>();
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						if (datas.get(i).getList().get(j).isSelected) {
							if (new File(datas.get(i).getList().get(j).path)
									.exists()) {
								selectAudioFile.add(datas.get(i).getList()
										.get(j));
							} else {
								LocalDatabase.getInstance(this,
										Constants.databaseName)
										.deleteWrokWechatAudio(
												datas.get(i).getList().get(j).name);
							}

						}

					}
				}

				Intent toWorkspace = new Intent();
				toWorkspace.setClass(WechatMusicActivity.this,
						ActivityWorkSpace.class);
				toWorkspace.putExtra("filename", mFilename);
				// The cast works because the list is an ArrayList, which implements Serializable.
				toWorkspace.putExtra("lstBean",
						(Serializable) selectAudioFile);
				toWorkspace.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				startActivity(toWorkspace);

			}
			break;

		case R.id.delete_wechat_audio:
			List<AudioDataItem> dataList = new ArrayList<AudioDataItem>();
			for (int i = 0; i < datas.size(); i++) {
				for (int j = 0; j < datas.get(i).getList().size(); j++) {
					if (datas.get(i).getList().get(j).isSelected) {
						dataList.add(datas.get(i).getList().get(j));
					}
				}
			}
			// The confirmation dialog appears only when something is selected; the deletion itself
			// happens in message 2457.
			if (dataList.size() > 0) {
				PopDeleteWarnInfo();
			}

			break;

		case R.id.filter_layout:
			show_date_view();
			break;

		case R.id.refresh_layout:
			// Same rescan as in onCreate, with the progress dialog shown first so that message 257
			// has one to dismiss.
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					setDataInit();

				}
			}).start();
			break;
		case R.id.selectall_layout:
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			break;

		}

	}

	/**
	 * Created in a field initializer on the main thread, so with no Looper argument it handles
	 * messages on the main looper. Worker threads and dialogs post here, so datas and the views
	 * are changed on the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:// 过滤显示
				// Used after a date pick or a rename. datas is cleared before setData because
				// setData appends, and then the first group is expanded.
				datas.clear();
				tabIndex = 0;
				setData();
				adapter.notifyDataSetChanged();
				if (datas.size() > 0)
					myExpandableListView.expandGroup(0);
				
				break;
			case 2:// 全选
				// Toggles between selecting and clearing every group and every item. Selecting
				// shows the footer menu and switches the label text; clearing hides the footer.
				if (!selectAllFlag) {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).setIsSelect(true);
						for (int j = 0; j < datas.get(i).getList().size(); j++) {
							datas.get(i).getList().get(j).isSelected = true;
						}
					}
					selectAllFlag = true;

					footer_menu.setVisibility(View.VISIBLE);
					selectall_tv.setText("取消全选");
				} else {
					for (int i = 0; i < datas.size(); i++) {
						datas.get(i).setIsSelect(false);
						for (int j = 0; j < datas.get(i).getList().size(); j++) {
							datas.get(i).getList().get(j).isSelected = false;
						}
					}
					selectAllFlag = false;
					selectall_tv.setText("全 选");
					footer_menu.setVisibility(View.GONE);
				}

				adapter.notifyDataSetChanged();
				break;
			case 3:// 局部flash
				adapter.notifyDataSetChanged();

				if (datas.size() > 0)
					myExpandableListView.expandGroup(0);
				
				break;

			case 4:

				// The text travels in the bundle under "toast". An empty or missing text shows
				// nothing, and the adapter is refreshed either way.
				String info = msg.getData().getString("toast", "");
				try {
					if (info.length() > 0) {
						Toast.makeText(WechatMusicActivity.this,
								info, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {

				}
			

				adapter.notifyDataSetChanged();
				break;

			case 5:// play or stop the clicked item

				// arg1 is the group index and arg2 the child index of the tapped item; both must
				// be in range for datas.
				int groupDp = msg.arg1;
				int childDp = msg.arg2;
				// Tapping the item that is playing stops it. Any other tap stops the current track
				// and starts the new one.
				if (groupDp == playGroupIndex && childDp == playChildIndex) {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					for (int i = 0; i < datas.size(); i++) {
						for (int j = 0; j < datas.get(i).getList().size(); j++) {
							datas.get(i).getList().get(j).isPlaying = false;
						}
					}
					playGroupIndex = -1;
					playChildIndex = -1;

				} else {
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					for (int i = 0; i < datas.size(); i++) {
						for (int j = 0; j < datas.get(i).getList().size(); j++) {
							datas.get(i).getList().get(j).isPlaying = false;
						}
					}
					// The flag is set before playback starts. The indices are set only once start
					// succeeds, and an IOException leaves them at -1.
					datas.get(groupDp).getList().get(childDp).isPlaying = true;
					// Files whose type is reported as silk are first converted to
					// AUDIO_PLAY_TEMP_PATH/<name>.mp3, and that copy is played. Other files are
					// played from their own path.
					if (FileTypeUtils.getFileType(datas.get(groupDp).getList()
							.get(childDp).path) != "silk") {
						try {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							mMediaPlayer.setDataSource(datas.get(groupDp)
									.getList().get(childDp).path);
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							playGroupIndex = groupDp;
							playChildIndex = childDp;

						} catch (IOException e) {
							playGroupIndex = -1;
							playChildIndex = -1;
							e.printStackTrace();
						}
					} else {
						try {
							mMediaPlayer.stop();
							mMediaPlayer.reset();
							String tmpPlayPath = Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ datas.get(groupDp).getList().get(childDp).name + ".mp3";
							Silk2mp3.convert(datas.get(groupDp).getList().get(childDp).path,
									tmpPlayPath, Constants.AUDIO_PLAY_TEMP_PATH + "/"
											+ datas.get(groupDp).getList().get(childDp).name);
							// Removes the file named by the third argument passed to convert,
							// leaving only the mp3 copy.
							new File(Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ datas.get(groupDp).getList().get(childDp).name).delete();
							mMediaPlayer.setDataSource(tmpPlayPath);
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							playGroupIndex = groupDp;
							playChildIndex = childDp;

						} catch (IOException e) {
							playGroupIndex = -1;
							playChildIndex = -1;
							e.printStackTrace();
						}
					}
				}
				// Collapsing and re-expanding the group redraws its children with the new play
				// flags.
				adapter.flashData(datas);
				myExpandableListView.collapseGroup(groupDp);
				myExpandableListView.expandGroup(groupDp);

				break;

			case 257:// 初始化数据
				datas.clear();
				datas.addAll((ArrayList<FatherData>) msg.obj);
				initSomeData();
				progressDialog.dismiss();
				refreshLayout.finishRefresh();
				// The list shows the empty-state background when the scan returned no groups.
				if (datas.size() > 0) {
					myExpandableListView.setBackgroundResource(R.color.white);
				} else {
					myExpandableListView
							.setBackgroundResource(R.mipmap.nolist_bg);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case 770:// 原声转发
				// checkPermission with a null argument gates the whole action. checkPermisssion
				// only asks for the float-window permission or records floatShow, and the flow
				// continues without waiting for its dialog.
				if (LeakPermissionDiag.checkPermission(WechatMusicActivity.this,
						null)) {
					checkPermisssion();

					File file = new File(datas.get(msg.arg1).getList()
							.get(msg.arg2).path);
					// A missing file has its row removed from the database and the list. The
					// dialog is not shown and handleMessage returns.
					if (!file.exists()) {
						file.delete();
						LocalDatabase.getInstance(WechatMusicActivity.this,
								Constants.databaseName).deleteWechatMusic(
								datas.get(msg.arg1).getList().get(msg.arg2).name);
						datas.get(msg.arg1).getList().remove(msg.arg2);

						try {
							Toast.makeText(WechatMusicActivity.this,
									"文件不存在或已经被删除", Toast.LENGTH_SHORT)
									.show();
						} catch (Exception e) {

						}
						adapter.notifyDataSetChanged();
						return;
					}

					// Confirming this dialog posts a MessageSoundPool with action 3 through
					// EventBus.
					showFileNameDialog(datas.get(msg.arg1).getList()
							.get(msg.arg2).path, datas.get(msg.arg1).getList()
							.get(msg.arg2).name);
				}
				break;

			case 2457:

				// Selected items are collected first. Each file is then deleted if present and its
				// row removed by name, so the row is removed whether or not the file still exists.
				List<AudioDataItem> mp3Audiolst = new ArrayList<AudioDataItem>();
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						if (datas.get(i).getList().get(j).isSelected) {
							mp3Audiolst.add(datas.get(i).getList()
									.get(j));
						}
					}
				}
				for (int i = 0; i < mp3Audiolst.size(); i++) {
					File file = new File(mp3Audiolst.get(i).path);
					if (file.exists()) {
						file.delete();
					}
					LocalDatabase
							.getInstance(WechatMusicActivity.this,
									Constants.databaseName)
							.deleteWechatMusic(
									mp3Audiolst.get(i).name);

				}

				// Regroups from the database with the current filters, so the deleted rows no
				// longer appear.
				datas.clear();
				setData();

				adapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				footer_menu.setVisibility(View.GONE);
				// The footer stays visible only if an item in the rebuilt groups is still
				// selected.
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						if (datas.get(i).getList().get(j).isSelected) {
							footer_menu.setVisibility(View.VISIBLE);
						}
					}
				}

				break;

			case 2565:// 修改微信名称

				// Opens the rename dialog prefilled with the item's name. The new label is saved
				// on a worker thread, and message 1 then regroups.
				showUserNameDialog(datas.get(msg.arg1).getList().get(msg.arg2).name);
				break;
			case 2817:// check selected item and judge show or not the footer
						// menu
				footer_menu.setVisibility(View.GONE);
				// The break leaves only the inner loop; the outer loop keeps scanning, which can
				// only set VISIBLE again.
				for (int i = 0; i < datas.size(); i++) {
					for (int j = 0; j < datas.get(i).getList().size(); j++) {
						if (datas.get(i).getList().get(j).isSelected) {
							footer_menu.setVisibility(View.VISIBLE);
							break;
						}

					}

				}

				break;

			case 8:
				adapter.notifyDataSetChanged();

				// Sharing requires checkRight; otherwise a toast asks the user to log in and check
				// the VIP status.
				if (LeakPermissionDiag.checkRight()) {

					String path = msg.getData().getString("path", "");
					String name = msg.getData().getString("name", "");
					if (path == "" || name == "") {
						return;
					}
					// A userFlag longer than one character replaces the file name used when
					// sharing.
					if (datas.get(msg.arg1).getList().get(msg.arg2).userFlag != null
							&& datas.get(msg.arg1).getList().get(msg.arg2).userFlag
									.length() > 1) {
						name = datas.get(msg.arg1).getList().get(msg.arg2).userFlag;
					}

					File file2 = new File(path);
					// The size bands use 10 MiB = 10,485,760 bytes and 30 MiB = 31,457,280 bytes.
					// A file of exactly 31,457,280 bytes fails both strict tests and goes straight
					// to the share dialog. Files in either band see a tip whose confirm button
					// also opens that dialog.
					if (file2.length() > 1024 * 1024 * 10
							&& file2.length() < 1024 * 1024 * 30) {
						showTips(
								"该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。",
								path, name);
					} else if (file2.length() > 1024 * 1024 * 30) {
						showTips(
								"该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。",
								path, name);
					} else {
						showShareFileNameDialog(name, path);
					}
				} else {
					try {
						Toast.makeText(WechatMusicActivity.this,
								"请登陆后确认您的VIP没用过期后再试", Toast.LENGTH_SHORT)
								.show();
					} catch (Exception e) {

					}
				}

				break;

			case 9:
				// Account switch: regroups from the database with the new accountOrderType and the
				// current date range, then updates the empty-state background.
				datas.clear();
				setData();
				if (datas.size() > 0) {
					myExpandableListView.setBackgroundResource(R.color.white);
				} else {
					myExpandableListView
							.setBackgroundResource(R.mipmap.nolist_bg);
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Defines one red swipe item on the right side, 70dp wide and as tall as the row, labelled
	 * with the delete text.
	 */
	private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {

		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
			int width =getResources().getDimensionPixelSize(R.dimen.dp_70);
			SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext())
					.setBackground(R.drawable.selector_red)
					.setText("删除") // 文字，还可以设置文字颜色，大小等。。。
					.setTextColor(Color.WHITE)
					.setWidth(width)
					.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			swipeRightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单

		}
	};

	private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {

		@Override
		public void onItemClick(SwipeMenuBridge menuBridge) {
			menuBridge.closeMenu();
			int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
			int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
			int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

		}
	};
	
	/**
	 * Builds the account menu. Entry 0 is the "switch account" label, and only accounts of at
	 * least 7 characters get a "微信n" entry, numbered by their index in the query; accountlist
	 * holds just those accounts, so menu entry n selects accountlist[n - 1].
	 */
	private void initSomeData() {
		// Cleared first because this runs from onCreate and again on every message 257; without
		// it, the labels would pile up.
		names.clear();

		List<String> allAccounts = LocalDatabase.getInstance(WechatMusicActivity.this,
				Constants.databaseName).queryAllMusicAudioAccount();
		accountlist = new ArrayList<String>();
		names.add("账号切换");
		// Example: accounts [abc, abcdefg] give names [账号切换, 微信2] and accountlist [abcdefg],
		// because abc has fewer than 7 characters.
		for (int i = 0; i < allAccounts.size(); i++) {
			if (allAccounts.get(i).length() >= 7) {
				accountlist.add(allAccounts.get(i));
				names.add("微信" + (1 + i));
			}
		}
		dropDownButton3.clearData();
		dropDownButton3.setItemsFromList(names);

	}

	/**
	 * Opens an input dialog prefilled with the current name. A confirmed label updates the
	 * database row found by the old name.
	 */
	public void showUserNameDialog(String fileName1) {
		final String fileName = fileName1;
		final InputDialog inputDialog = new InputDialog(WechatMusicActivity.this,
				R.style.custom_dialog);
		final EditText editText = (EditText) inputDialog.getEditText();
		editText.setText(fileName);
		inputDialog.setOnSureListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFilename = editText.getText().toString();
				// An empty entry returns without dismissing, so the dialog stays open.
				if (mFilename.length() < 1) {
					return;
				}

				// The database update runs off the main thread and then posts message 1, which
				// regroups with the current filters.
				new Thread(new Runnable() {
					@Override
					public void run() {
						LocalDatabase.getInstance(WechatMusicActivity.this,
								Constants.databaseName).updateWechatMusicLabel(
								fileName, mFilename);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}).start();

				inputDialog.dismiss();

			}
		});
		inputDialog.setOnCanlceListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});

		inputDialog.setTile("修改文件名称");
		inputDialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {

		// Stops playback when the screen leaves the foreground and clears every play flag and
		// index, so the list shows nothing playing when the user returns.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
			for (int i = 0; i < datas.size(); i++) {
				for (int j = 0; j < datas.get(i).getList().size(); j++) {
					datas.get(i).getList().get(j).isPlaying = false;
				}
			}
			playGroupIndex = -1;
			playChildIndex = -1;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		super.onPause();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and unregisters from EventBus, so the two onMessageEvent handlers
		// are no longer called for this finished activity.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 分享到微信
	 */
	private void shareToWx(String path, String filename) {

		// Copies the file into AUDIO_PLAY_TEMP_PATH under the chosen share name, so the receiving
		// app sees that name, and shares the copy through a file URI.
		// WxShareUtils.checkFileUriExposure is called before the intent is built.
		String path2 = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename;
		FolderParsing.copyFile(path, path2);
		File sticker = new File(path2);

		WxShareUtils.checkFileUriExposure();
		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		share_intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sticker));
		share_intent.setType("*/*");
		startActivity(Intent.createChooser(share_intent, "分享"));
	}

	/**
	 * Returns -1 when the file to share does not exist and -2 otherwise, whether or not a chooser
	 * was started. A filename containing amr in any case is converted first: for voice.amr the mp3
	 * goes to AUDIO_PLAY_TEMP_PATH/voice.mp3, and that path is shared.
	 */
	public int shareToApp(String path, String filename) {
		if (filename.toLowerCase().contains("amr")) {
			Silk2mp3.convert(path,
					Constants.AUDIO_PLAY_TEMP_PATH + "/"
							+ filename.replace(".amr", ".mp3"),
					Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename);
			new File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename).delete();
			path=Constants.AUDIO_PLAY_TEMP_PATH + "/"
					+ filename.replace(".amr", ".mp3");
		}
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		File file = new File(path);
		if (file.exists()) {
		} else {
			return -1;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		// From API 24 the file is shared through the FileProvider at <package>.fileprovider with
		// read permission granted; older versions use a plain file URI.
		if (Build.VERSION.SDK_INT >= 24) {
			Uri contentUri = FileProvider.getUriForFile(
					WechatMusicActivity.this, getPackageName()
							+ ".fileprovider", file);
			imageUris.add(contentUri);
			share.putExtra(Intent.EXTRA_STREAM, imageUris);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			imageUris.add(Uri.fromFile(file));
			share.putExtra(Intent.EXTRA_STREAM, imageUris);

		}
		share.setType("*/*");// 此处可发送多种文件
		// The action is switched to ACTION_SEND_MULTIPLE because the stream extra holds a list of
		// URIs.
		share.setAction(Intent.ACTION_SEND_MULTIPLE);
		Intent chooserIntent = Intent.createChooser(share, "分享");
		// The chooser starts only when some activity can handle the share intent.
		if (share.resolveActivity(this.getPackageManager()) != null) {
			startActivity(chooserIntent);
		}
		return -2;

	}

	/**
	 * Both the isLogin and isVip preferences must be true, and each defaults to false. Otherwise a
	 * notice dialog is shown and false is returned.
	 */
	public boolean checkLogin(Context context) {
		boolean loginStatus = (boolean) SharedPreferencesHelper.getInstance()
				.getData("isLogin", false);
		boolean VIPStatus = (boolean) SharedPreferencesHelper.getInstance()
				.getData("isVip", false);
		if (!loginStatus || !VIPStatus) {

			commomDialog = new RegisterAttionDialog(WechatMusicActivity.this,
					R.style.dialog, "请先登陆或者续费VIP后再进行操作。", new RegisterAttionDialog.OnCloseListener() {
						@Override
						public void onClick(Dialog dialog, boolean confirm) {

						}
					});
			commomDialog.setPositiveButton("关闭");
			commomDialog.setTitle("提示").show();
			return false;
		}
		return true;
	}

	/**
	 * When the float-window permission is missing, asks for it with a button that opens the
	 * permission screen; when it is granted, stores floatShow = true. It returns at once either
	 * way.
	 */
	public void checkPermisssion() {
		// 检查悬浮窗权限
		final FloatPermission floatPermission = new FloatPermission();
		boolean isHavePermission = floatPermission.isHavePermission(getApplicationContext());
		if (!isHavePermission) {
			new AlertDialog.Builder(this).setTitle("授权")
					.setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
					.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {
							floatPermission
									.gotoPermission(getApplicationContext());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialogInterface, int i) {

						}
					}).show();
		} else {
			SharedPreferencesHelper.getInstance().putData("floatShow", true);

		}

	}

	/**
	 * The entered text becomes showname and is sent with the original name and path in a
	 * MessageSoundPool with action 3. The text is not checked, so it may be empty.
	 */
	public void showFileNameDialog(final String path, final String name) {
		InputDialog inputDialog = new InputDialog(WechatMusicActivity.this,
				R.style.custom_dialog);
		final EditText editText = (EditText) inputDialog.getEditText();
		inputDialog.setTips("请输入语音备注名称");

		inputDialog.setTile("原声转发");
		editText.setText(name);
		final InputDialog inputDialog1 = inputDialog;
		inputDialog.setOnSureListener(new View.OnClickListener() {
			public void onClick(View v) {
				showmFilename = editText.getText().toString();
				MessageSoundPool msg = new MessageSoundPool();
				msg.action = 3;
				msg.name = name;
				msg.path = path;
				msg.showname = showmFilename;
				EventBus.getDefault().post(msg);
				inputDialog1.dismiss();

			}
		});
		inputDialog.setOnCanlceListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog1.dismiss();
			}
		});
		inputDialog1.show();
	}

	void showTips(String msg, String path, String name) {
		final String path1 = path;
		final String name1 = name;

		RegisterAttionDialog commomDialog = new RegisterAttionDialog(
				WechatMusicActivity.this, R.style.dialog, msg,
				new RegisterAttionDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						// Only the confirm button moves on to the share name dialog; closing does
						// nothing else.
						if (confirm) {
							showShareFileNameDialog(name1, path1);
						}
					}
				});
		commomDialog.setPositiveButton("确定");
		commomDialog.setTitle("提示").show();

	}

	/**
	 * Date range picker; the chosen bounds are written to filterStartTime and filterEndTime.
	 */
	public void show_date_view() {
		final DateTimePicker.Builder builder = new DateTimePicker.Builder(
				WechatMusicActivity.this);
		builder.setMessage("这个就是自定义的提示框");
		builder.setTitle("时间选择");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("xxxx", builder.startTimestamp + " -->  " + builder.endTimestamp);
				filterStartTime = builder.startTimestamp;
				filterEndTime = builder.endTimestamp;
				// Only a start before the end posts message 1 and closes the dialog; otherwise the
				// dialog stays open.
				if (builder.startTimestamp < builder.endTimestamp) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					dialog.dismiss();

				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.create().show();
	}

	private void PopDeleteWarnInfo() {
		CustomDialogV2.Builder builder = new CustomDialogV2.Builder(
				WechatMusicActivity.this);
		builder.setMessage("删除后将不可恢复，微信中也将无法正常播放。");
		builder.setTitle("温馨提示");

		// Confirming posts message 2457, which deletes the selected files and their rows.
		builder.setPositiveButton("确定删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what = 2457;
				handler.sendMessage(msg);
				dialog.dismiss();

			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Asks for the merged file name and runs CombineFilesMp3 on a new thread.
	 */
	public void showFileNameDialog() {
		final InputDialog inputDialog = new InputDialog(
				WechatMusicActivity.this, R.style.custom_dialog);
		final EditText editText = (EditText) inputDialog.getEditText();

		// The default name is the current time in milliseconds followed by _combine.mp3.
		editText.setText(System.currentTimeMillis() + "_combine.mp3");
		inputDialog.setOnSureListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFilename = editText.getText().toString();
				mFilename = FileNameCheck.filterFileName(mFilename);
				// The suffix check ignores case, so mix becomes mix.mp3 while mix.MP3 is kept as
				// it is.
				if (!mFilename.toLowerCase().endsWith(".mp3")) {
					mFilename = mFilename + ".mp3";
				}
				File filename = new File(Constants.AUDIO_PATH + "/"
						+ mFilename);
				Log.d("xxxx", "请不要用已经存在的文件名" + mFilename);
				// A name already present in AUDIO_PATH posts a toast and keeps the dialog open for
				// another try.
				if (filename.exists()) {
					Message msg = new Message();
					msg.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("toast", "请不要用已经存在的文件名");
					msg.setData(bundle);
					handler.sendMessage(msg);
					Log.d("xxxx", "请不要用已经存在的文件名");
					return;
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						CombineFilesMp3(mFilename);
					}
				}).start();
				inputDialog.dismiss();
			}
		});
		inputDialog.setOnCanlceListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog.dismiss();
			}
		});

		inputDialog.setTile("请输入合成后的文件名");
		inputDialog.show();
	}

	/**
	 * Merges the selected files in list order, pairwise: the result so far plus the next file go
	 * into a new temp file named <ms>_<i>_combine.mp3. The last result is then copied to AUDIO_PATH,
	 * recorded in the database, a 0x201 UI event is posted and the screen closes.
	 */
	void CombineFilesMp3(String fileName) {
		String fileSavepath = fileName;

		// Runs on the worker thread started by showFileNameDialog and reads the selection from
		// datas.
		fileSavepath = Constants.AUDIO_PATH + "/" + fileName;
		List<AudioDataItem> selectAudioFiles = new ArrayList<AudioDataItem>();
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < datas.get(i).getList().size(); j++) {
				if (datas.get(i).getList().get(j).isSelected) {
					selectAudioFiles.add(datas.get(i).getList().get(j));
				}
			}
		}

		String tmpMp3path = "";
		// Example with A, B and C selected: i = 1 merges A and B into T1, and i = 2 merges T1 and
		// C into T2 and deletes T1. T2 is then copied and deleted. With one item selected, the
		// path stays A's own file.
		for (int i = 0; i < selectAudioFiles.size(); i++) {

			if (i == 0) {
				tmpMp3path = selectAudioFiles.get(i).path;
			} else {
				try {

					long filetime = System.currentTimeMillis();
					AudioTools
							.heBingMp3(
									tmpMp3path,
									selectAudioFiles.get(i).path,
									Constants.AUDIO_PLAY_TEMP_PATH + "/"
											+ filetime + "_" + i + "_combine.mp3");

					// Intermediates are deleted from the second merge on. The first input stays in
					// place, and the final output is deleted once it is copied.
					if (i > 1) {
						File f4delete = new File(tmpMp3path);
						if (f4delete.exists()) {
							f4delete.delete();
						}

					}
					tmpMp3path = Constants.AUDIO_PLAY_TEMP_PATH + "/"
							+ filetime + "_" + i + "_combine.mp3";

				} catch (IOException e) {
					e.printStackTrace();
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("toast", "所选文件合并失败");
					msg.setData(bundle);
					msg.what = 4;
					handler.sendMessage(msg);
					return;
				}

			}
		}

		File tmpAudiofile = new File(tmpMp3path);

		if (fileName != "") {
			FolderParsing.copyFile(tmpAudiofile.getAbsolutePath(),
					fileSavepath);
			// Deleting only when more than one item was merged keeps a single selected file, whose
			// own path is tmpMp3path, in place.
			if (selectAudioFiles.size() > 1) {
				tmpAudiofile.delete();
			}
		}

		File outfile = new File(fileSavepath);

		ContentValues values = null;

		// The duration is read by preparing a throwaway MediaPlayer; if that throws, the row is
		// written without a duration.
		values = new ContentValues();
		values.put("name", outfile.getName());
		values.put("path", outfile.getAbsolutePath());
		values.put("lastModifyTime", outfile.lastModified());
		values.put("createTime", System.currentTimeMillis());
		values.put("size", outfile.length());
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(outfile.getAbsolutePath());
			mediaPlayer.prepare();// 缓冲
			int dur = mediaPlayer.getDuration();// 获取音乐时间
			values.put("duration", dur);

		} catch (IOException e) {
			e.printStackTrace();
		}

		mediaPlayer.release();

		// File.lastModified returns 0 for a missing file, so the row is inserted only when the
		// output exists.
		if (outfile.lastModified() > 100L) {
			LocalDatabase.getInstance(this, Constants.databaseName)
					.insertMp3(values);
		}

		// Type 0x201 announces the new file to other subscribers before this screen closes.
		MessageUIEvent msgpro = new MessageUIEvent();
		msgpro.type = 0x201;
		EventBus.getDefault().post(msgpro);

		finish();
	}

	/**
	 * Converts each selected file to an mp3 copy in AUDIO_PLAY_TEMP_PATH first, then merges the
	 * copies pairwise, so the deletes during merging touch only the copies.
	 */
	private void CombineFiles(String fileName) {
		String fileSavepath = fileName;
		// Name rules: song becomes AUDIO_PATH/song.mp3, song.MP3 is kept as it is, and an empty
		// name becomes <ms>.mp3.
		if (fileName != "") {
			if (!fileName.toLowerCase().endsWith(".mp3")) {
				fileSavepath = fileName + ".mp3";
			}
		} else {
			fileSavepath = System.currentTimeMillis() + ".mp3";
		}

		fileSavepath = Constants.AUDIO_PATH + "/" + fileSavepath;
		List<AudioDataItem> mp3Audiolst = new ArrayList<AudioDataItem>();
		List<String> tempMp3files = new ArrayList<String>();
		// Counts only selected items whose file still exists; missing ones lose their audio row in
		// the database.
		int select = 0;
		for (int i = 0; i < datas.size(); i++) {
			for (int j = 0; j < datas.get(i).getList().size(); j++) {
				if (datas.get(i).getList().get(j).isSelected) {
					if (new File(datas.get(i).getList().get(j).path).exists()) {
						mp3Audiolst.add(datas.get(i).getList().get(j));
						select++;
					} else {
						LocalDatabase.getInstance(this, Constants.databaseName)
								.deleteDataByName(datas.get(i).getList().get(j).name,
										"audio");
					}

				}

			}
		}
		if (select < 2) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("toast", "合并至少需要选择两条语音");
			msg.setData(bundle);
			msg.what = 4;
			handler.sendMessage(msg);
			return;
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("toast", "选择了" + select + "音频合并");
		msg.setData(bundle);
		msg.what = 4;
		handler.sendMessage(msg);
		tempMp3files.clear();
		Message msg2 = new Message();
		msg2.what = 276;
		handler.sendMessage(msg2);
		for (int i = 0; i < mp3Audiolst.size(); i++) {
			if (mp3Audiolst.get(i).isSelected) {
				if (mp3Audiolst.get(i).name == null) {
					continue;
				}
				// Temp names replace .amr or .silk with .mp3, so x.silk is converted to
				// AUDIO_PLAY_TEMP_PATH/x.mp3.
				String tmpPlayName = mp3Audiolst.get(i).name.replace(".amr",".mp3")
						.replace(".silk", ".mp3");

				tempMp3files.add(Constants.AUDIO_PLAY_TEMP_PATH + "/"
						+ tmpPlayName);
				// silk files go through Silk2mp3 and amr files through AmrConverter, and both have
				// their mp3 row removed by name; mp3 files are copied as they are. Any other type
				// is only logged, although its temp path was already added to the merge list.
				if (FileTypeUtils
						.getFileType(mp3Audiolst.get(i).path) == "silk") {
					Silk2mp3.convert(mp3Audiolst.get(i).path,
							Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ tmpPlayName,
							Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ mp3Audiolst.get(i).name);
					new File(Constants.AUDIO_PLAY_TEMP_PATH + "/"
							+ mp3Audiolst.get(i).name).delete();
					LocalDatabase.getInstance(WechatMusicActivity.this,
							Constants.databaseName).deleteMp3(
							mp3Audiolst.get(i).name);

				} else if (FileTypeUtils.getFileType(mp3Audiolst
						.get(i).path) == "amr") {
					AmrConverter.convertAmr2Mp3(mp3Audiolst.get(i).path,
							Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ tmpPlayName, Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ mp3Audiolst.get(i).name);
					LocalDatabase.getInstance(WechatMusicActivity.this,
							Constants.databaseName).deleteMp3(
							mp3Audiolst.get(i).name);

				} else if (mp3Audiolst.get(i).path.endsWith(".mp3")) {
					FolderParsing.copyFile(mp3Audiolst.get(i).path,
							Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ tmpPlayName);
				} else {
					Log.d("xxx", "非正常格式");
				}

			}

		}

		String tmpMp3path = "";
		for (int i = 0; i < tempMp3files.size(); i++) {

			if (i == 0) {
				tmpMp3path = tempMp3files.get(i);
			} else {
				try {

					long filetime = System.currentTimeMillis();
					AudioTools.heBingMp3(tmpMp3path, tempMp3files.get(i),
							Constants.AUDIO_PLAY_TEMP_PATH + "/"
									+ filetime + "_" + i + "_combine.mp3");// 合并后的音频
					// Both inputs of each step are temp files, so they are deleted once merged.
					new File(tmpMp3path).delete();
					new File(tempMp3files.get(i)).delete();
					tmpMp3path = Constants.AUDIO_PLAY_TEMP_PATH + "/"
							+ filetime + "_" + i + "_combine.mp3";// 合并后的音频

				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

		File tmpAudiofile = new File(tmpMp3path);

		if (fileSavepath != "") {
			FolderParsing.copyFile(tmpAudiofile.getAbsolutePath(),
					fileSavepath);

		}

		File outfile = new File(fileSavepath);
		// An output under 10 bytes counts as a failed merge: a toast is posted and the file is
		// deleted.
		if (outfile.length() < 10) {
			Message msg5 = new Message();
			Bundle bundle5 = new Bundle();
			bundle5.putString("toast", "所选文件合并失败");
			msg5.setData(bundle5);
			msg5.what = 4;
			handler.sendMessage(msg5);
			outfile.delete();
			return;
		}
		ContentValues values = null;

		values = new ContentValues();
		values.put("name", outfile.getName());
		values.put("path", outfile.getAbsolutePath());
		values.put("lastModifyTime", outfile.lastModified());
		values.put("createTime", System.currentTimeMillis());
		values.put("size", outfile.length());
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(outfile.getAbsolutePath());
			mediaPlayer.prepare();// 缓冲
			int dur = mediaPlayer.getDuration();// 获取音乐时间
			values.put("duration", dur);

		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.release();

		if (outfile.lastModified() > 100L) {
			LocalDatabase.getInstance(this, Constants.databaseName)
					.insertMp3(values);
		}
		// Drops every mp3 row whose file no longer exists before announcing the new file.
		List<AudioDataItem> mp3ALLfromdb = LocalDatabase.getInstance(this,
				Constants.databaseName).queryAllMp3();

		for (int i = 0; i < mp3ALLfromdb.size(); i++) {
			if (!new File(mp3ALLfromdb.get(i).path).exists()) {
				LocalDatabase.getInstance(this, Constants.databaseName)
						.deleteMp3(mp3ALLfromdb.get(i).name);
			}
		}

		MessageUIEvent msgpro = new MessageUIEvent();
		msgpro.type = 0x201;
		EventBus.getDefault().post(msgpro);

		finish();
	}

	/**
	 * Builds the scan progress dialog once in onCreate; later scans reuse it.
	 */
	private void initProgressDialog() {
		progressDialog = new CustomDialogProgressV2.Builder(
				WechatMusicActivity.this);
		progressDialog.setInstantMsg("正在刷新语音，请稍等");
		progressDialog.setMoreInfo("文件太多的时候，可能会花费较长时间");
		progressDialog.setInstantTitle("正在扫描图片");
		progressDialog.setMessage("0");
		progressDialog.setGif(R.drawable.scan);
		// Cancel only closes the dialog. The scan thread keeps running, and message 257 still
		// refreshes the list.
		progressDialog.setNegativeButton("取消扫描",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		progressDialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});

		progressDialog.create();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageUIEvent broadcast) {
		// Type 19 carries the running count of scanned files, which is shown in the progress
		// dialog text on the main thread.
		if (broadcast.type == 19) {
			if (progressDialog != null) {
				progressDialog.setMessage("正在查找收藏音频数据,已扫描"
						+ broadcast.count + "个文件" + "," + "请耐心等待...");
			}
		}
	}

	/**
	 * 分享到APP.
	 */
	public void showShareFileNameDialog(final String name, final String path) {
		InputDialog inputDialog = new InputDialog(WechatMusicActivity.this,
				R.style.custom_dialog);
		final EditText editText = (EditText) inputDialog.getEditText();
		// Prefill: .amr is removed and .mp3 is added unless the name already ends with .mp3, so
		// v.amr becomes v.mp3 and v.silk becomes v.silk.mp3.
		if (name.endsWith(".mp3")) {
			editText.setText(name.replace(".amr", ""));
		} else {
			editText.setText(name.replace(".amr", "") + ".mp3");
		}
		final InputDialog inputDialog1 = inputDialog;
		inputDialog.setOnSureListener(new View.OnClickListener() {
			public void onClick(View v) {
				mFilename = editText.getText().toString();
				// The entered name gets .mp3 appended unless it already ends with it, and
				// shareToWx then copies and shares the file under that name.
				if (!mFilename.endsWith(".mp3")) {
					mFilename = mFilename + ".mp3";
				}
				shareToWx(path, mFilename);

				inputDialog1.dismiss();

			}
		});
		inputDialog.setOnCanlceListener(new View.OnClickListener() {
			public void onClick(View v) {
				inputDialog1.dismiss();
			}
		});
		inputDialog.setTile("请输入分享显示的文件名");
		inputDialog.show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(WorkspaceRefreshEvent broadcast) {
		// Type 0 rescans on a new thread without showing the progress dialog; message 257 then
		// refills the list.
		if (broadcast.type == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {

					setDataInit();

				}
			}).start();
		}
	}

}
