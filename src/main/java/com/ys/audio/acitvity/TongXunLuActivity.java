/*
 * Lists each contact that has recorded audio, with how many audio entries belong to them, and
 * opens UserAudioActivityV2 for a tapped contact. onResume shows a loading dialog and calls
 * shuaxin, which reads users and audio items from LocalDatabase on a background thread, pairs them
 * into row maps and hands the rows back to the UI thread to set list, the adapter and the summary
 * label. The refresh icon and the pull-down both call shuaxin again. onItemClick reads from list,
 * so it depends on list holding the same rows the current adapter shows.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.githang.statusbar.StatusBarCompat;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.TongXunLuAdapter;
import com.ys.audio.ad.LazyUtils;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.view.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TongXunLuActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	TextView textView;
	private Dialog loadView;
	private TextView togxunlu_count;
	private ListView tongxunlu_listview;
	List<Map<String, String>> list;
	private MySwipeRefreshLayout luzhi_xiala;

	/**
	 * Only a showing dialog is dismissed and dropped; once dropped, the next showLoadView builds a
	 * fresh dialog and text view.
	 */
	public void hideLoadView() {
		if (loadView != null) {
			if (loadView.isShowing()) {
				loadView.dismiss();
				loadView = null;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongxunlu_activity);
		initView();
	}

	private void initView() {
		StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
		((ImageView) this.findViewById(R.id.back)).setOnClickListener(this);
		togxunlu_count = (TextView) this.findViewById(R.id.togxunlu_count);
		tongxunlu_listview = (ListView) this.findViewById(R.id.tongxunlu_listview);
		try {
			tongxunlu_listview.setDivider(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		((ImageView) this.findViewById(R.id.shuaxin)).setOnClickListener(this);
		luzhi_xiala = (MySwipeRefreshLayout) findViewById(R.id.luzhi_xiala);
		luzhi_xiala.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a contact's screen reloads the counts.
		showLoadView("加载中");
		shuaxin();
	}

	/**
	 * Loads contacts off the UI thread. Refresh, pull-down and onResume can each start a thread,
	 * and each run builds its own list, which is set on the UI thread together with its adapter.
	 */
	public void shuaxin() {
		Runnable ru = new Runnable() {
			@Override
			public void run() {
				List<String> tmp = LocalDatabase.getInstance(TongXunLuActivity.this, Constants.databaseName)
						.queryAllAudioUser();
				List<AudioDataItem> mDatatmp = LocalDatabase.getInstance(TongXunLuActivity.this, Constants.databaseName)
						.queryAllAudio();
				// Rows are built into a local list; the field is set only with a new adapter, so an
				// adapter already attached keeps its old list until a new adapter is set.
				final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// A null and an empty user list are handled the same: the dialog and spinner are
				// cleared and a no-data toast is shown, while list and the adapter keep their
				// previous values.
				if (tmp == null) {
					TongXunLuActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							hideLoadView();
							luzhi_xiala.setRefreshing(false);
							Toast.makeText(TongXunLuActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					if (tmp.size() == 0) {
						TongXunLuActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadView();
								luzhi_xiala.setRefreshing(false);
								Toast.makeText(TongXunLuActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						for (int i = 0; i < tmp.size(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							// When the audio list is null or empty, no row is added for any user,
							// yet the UI update below still runs and sets an empty adapter.
							if (mDatatmp == null) {

							} else {
								if (mDatatmp.size() == 0) {

								} else {
									// Defaults used when no audio item matches this flag: name,
									// user name and flag all fall back to the flag string, and the
									// directory to empty text.
									String name = tmp.get(i), userName = tmp.get(i), userFlag = tmp.get(i),
											privateDir = "";
									int count = 0;
									// Every audio item is scanned; count tallies matches and the
									// fields keep the values of the last match. Example: users [a,
									// b] and items with flags a, a, b give row a with 2条语音 and row
									// b with 1条语音.
									for (int j = 0; j < mDatatmp.size(); j++) {
										if (tmp.get(i).equals(mDatatmp.get(j).userFlag)) {
											count++;
											name = mDatatmp.get(j).userName;
											userName = mDatatmp.get(j).userName;
											userFlag = mDatatmp.get(j).userFlag;
											privateDir = mDatatmp.get(j).privateDir;
										}
									}
									map.put("name", name);
									map.put("number", count + "条语音");
									// The key is spelled userNmae here and in onItemClick; both
									// must change together.
									map.put("userNmae", userName);
									map.put("userFlag", userFlag);
									map.put("privatedir", privateDir);
									rows.add(map);
								}
							}
						}
						TongXunLuActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								luzhi_xiala.setRefreshing(false);
								hideLoadView();
								list = rows;
								TongXunLuAdapter adapter = new TongXunLuAdapter(TongXunLuActivity.this,
										list);
								tongxunlu_listview.setAdapter(adapter);
								tongxunlu_listview.setOnItemClickListener(TongXunLuActivity.this);
								// The label shows user count over total audio items, e.g.
								// (2好友/3条语音) for the example above; with a null audio list it is
								// left unchanged.
								if (mDatatmp != null) {
									togxunlu_count.setText("(" + tmp.size() + "好友"+"/" + mDatatmp.size() + "条语音" + ")");
								}
							}
						});
					}
				}
			}
		};

		new Thread(ru).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.shuaxin:
			shuaxin();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(TongXunLuActivity.this, UserAudioActivityV2.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		// Concatenating with an empty string turns a missing map value into the text null instead
		// of a null extra.
		bundle.putString("userFlag", "" + list.get(position).get("userFlag"));
		bundle.putString("userName", "" + list.get(position).get("userNmae"));
		bundle.putString("privatedir", "" + list.get(position).get("privatedir"));
		intent.putExtras(bundle);
		TongXunLuActivity.this.startActivity(intent);
	}

	/**
	 * The dialog and its text view are built once and reused; later calls only change the text and
	 * show it if hidden. It cannot be cancelled by back or an outside touch.
	 */
	public void showLoadView(String title) {
		if (loadView == null) {
			loadView = new Dialog(this);
			LinearLayout layout = new LinearLayout(this);
			layout.setLayoutParams(
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			ProgressBar progressBar = new ProgressBar(this);
			int p = LazyUtils.dp2px(this, 86.0F);
			progressBar.setLayoutParams(new ViewGroup.LayoutParams(p, p));
			progressBar.setIndeterminate(true);
			layout.addView(progressBar);
			textView = new TextView(this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setTextColor(Color.rgb(180, 180, 180));
			layout.addView(textView);
			loadView.setContentView(layout);
			loadView.setCancelable(false);
			loadView.setCanceledOnTouchOutside(false);
		}
		textView.setText(title);
		if (!loadView.isShowing()) {
			loadView.show();
			// The dialog window background is made transparent once shown, so only the progress
			// bar and text appear.
			Window dialogWindow = loadView.getWindow();
			if (dialogWindow != null) {
				dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
			}
		}
	}

	@Override
	public void onRefresh() {
		shuaxin();
	}
}
