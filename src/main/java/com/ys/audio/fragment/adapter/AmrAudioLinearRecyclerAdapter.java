/*
 * Binds a list of recordings to a RecyclerView. Row 0 is always a banner carousel, and every later
 * row is either a pinned date header or a recording row, depending on the item's isHeader flag.
 * Recording rows show the time, a capped duration, a selection checkbox and a share button. A tap
 * on the voice button is not played here; it is sent to the caller's Handler as message what=1
 * with the row position in arg1. Sharing produces an .mp3 copy in the temp folder and opens a
 * chooser, gated by the saved registration flag, a persisted share counter and a mode value. When
 * the gate refuses, message what=3 goes to the same Handler.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.BannerInfo;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButton;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

public class AmrAudioLinearRecyclerAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {

	/**
	 * View types returned by getItemViewType; onCreateViewHolder treats any value other than TIME
	 * and CONTENT as the banner row.
	 */
	private static final int VIEW_TYPE_ITEM_TIME = 0;
	private static final int VIEW_TYPE_ITEM_CONTENT = 1;
	private static final int VIEW_TYPE_ITEM_AD = 2;

	/**
	 * Held by reference, not copied, so selection and play flags written by the click listeners
	 * are visible to the code that passed the list in.
	 */
	private List<AudioDataItem> mDataList;
	private Context mContext;
	private MediaPlayer mMediaPlayer;
	/**
	 * Receives what=1 with arg1 set to the row position when a voice button is tapped, and what=3
	 * when sharing is refused.
	 */
	Handler mHandler;
	private List<BannerInfo> bannerList;
	int width;


	/**
	 * Stores the shared list, player, handler and banners, and reads the screen width in pixels
	 * once at construction.
	 */
	public AmrAudioLinearRecyclerAdapter(List<AudioDataItem> dataList, Context context,MediaPlayer mediaPlayer,Handler handler ,List<BannerInfo> bannerList) {
		mDataList = dataList;
		mContext = context;
		mMediaPlayer = mediaPlayer;
		mHandler = handler;
		this.bannerList = bannerList;
		//获取屏幕宽度
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 刷新数据
	 *
	 * @param dataList data list
	 */
	public void setData(List<AudioDataItem> dataList) {
		// Replaces the reference rather than merging, then redraws every row, so positions
		// captured by earlier listeners are rebound.
		this.mDataList = dataList;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The last branch catches VIEW_TYPE_ITEM_AD and any unknown type, so every holder is
		// non-null.
		RecyclerView.ViewHolder holder = null;
		if (viewType == VIEW_TYPE_ITEM_TIME) {
			holder = new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title, parent,false));
		}else if (viewType == VIEW_TYPE_ITEM_CONTENT) {
			holder = new ContentHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.wechataudio_item_test, parent,false));
		}
		else {
			holder = new ADHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title_and_ad, parent,false));
		}

		return holder;
	}

	/**
	 * Index of the banner page last reported by the slider's onPageSelected; only that listener
	 * writes it.
	 */
	int curBanner = 0;
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// getItemViewType is evaluated per branch, and the holder cast must match the type that
		// onCreateViewHolder built for it.
		if (getItemViewType(position) == VIEW_TYPE_ITEM_TIME) {
			((TitleHolder) holder).mTextTitle.setText(mDataList.get(position).title);
		}else if(getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT){
			final ContentHolder contentHolder = (ContentHolder)holder;
			contentHolder.tv_audioname.setText(""+TimeFormat.getTimeToString(mDataList.get(position).timestamp));
			//时间设置
			if (mDataList.get(position).timestamp-getMillisMidnight(0)>0){
				contentHolder.tv_audioname.setText(""+TimeFormat.getTimeToString(mDataList.get(position).timestamp));
			}else {
				if (mDataList.get(position).timestamp-getMillisMidnight(-1)>0) {
					contentHolder.tv_audioname.setText(""+TimeFormat.getTimeToString(mDataList.get(position).timestamp));
				}
			}
			int audioLength = 0;
			try {
				// A failed read leaves the length at 0, so the row still binds and shows 0.
				audioLength = AudioTools.getAmrDuration(mDataList.get(position).path);
			}catch (IOException e){
				e.printStackTrace();
			}
			// Any duration above 60 is displayed as 60, e.g. 95 becomes 60 while 42 stays 42.
			if (audioLength>60) {
				audioLength=60;
			}
			contentHolder.bubbleTextView.setVoiceLengthText(audioLength);
			// The item's isPlaying flag drives the animation, so a recycled view is reset to the
			// state of the item it now shows.
			if (mDataList.get(position).isPlaying ) {
				contentHolder.bubbleTextView.start();
			}else {
				contentHolder.bubbleTextView.stop();
			}
			// The shared MediaPlayer from the constructor is handed to the button with the item's
			// path and name.
			contentHolder.bubbleTextView.setPlayPath(mDataList.get(position).path,mDataList.get(position).name,mMediaPlayer);
			Drawable audiodraw = mContext.getResources().getDrawable(
					R.mipmap.voice);
			audiodraw.setBounds(0, 0, 40, 44);
			contentHolder.checkBox.setChecked(mDataList.get(position).isSelected);
			// The listener captures the bind-time position, flips that item's isSelected, and
			// mirrors the new value on the checkbox.
			contentHolder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					if (mDataList.get(position).isSelected == true) {
						mDataList.get(position).isSelected = false;
						((SmoothCheckBox)view).setChecked(false);
					}else {
						mDataList.get(position).isSelected = true;
						((SmoothCheckBox)view).setChecked(true);
					}
				}
			});
			contentHolder.bubbleTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Playback is left to the Handler's owner, which receives what=1 and the row
					// index in arg1.
					Message message = new Message();
					message.what = 1;
					message.arg1 = position;
					mHandler.sendMessage(message);
				}
			});
			contentHolder.shareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Reads mode (default 0), shareCount (default 0) and register_status (default
					// false) on every tap, so changes saved elsewhere take effect without
					// rebinding.
					int mode = (int) SharedPreferencesHelper.getInstance().getData("mode", 0);
					int shareCount = (int) SharedPreferencesHelper.getInstance().getData("shareCount", 0);
					boolean isRegister =(boolean)SharedPreferencesHelper.getInstance().getData("register_status", false);
					// The gate works like this: registered users always share; unregistered users
					// share while shareCount is below 3; after that, mode 0 sends what=3 and any
					// other mode still shares. Example: unregistered with count 2 shares and saves
					// 3, then the next tap in mode 0 only sends what=3.
					if (isRegister) {
						// Passes the source path, the target .mp3 path and an intermediate path
						// named after the item. The intermediate file is deleted afterwards and
						// only the .mp3 is shared. For a name of a.amr the target is a.mp3.
						Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name);
						//转换完毕后删除转换前文件
						new File(Constants.AUDIO_PLAY_TEMP_PATH +"/"+mDataList.get(position).name).delete();
						String tempPath = Constants.AUDIO_PLAY_TEMP_PATH + "/"+ mDataList.get(position).name.replace(".amr", ".mp3");
						File file = new File(tempPath);
						// Wraps the file in a content URI under the given authority, which must
						// match a FileProvider declared in the app manifest, or the call throws.
						Uri uri = FileProvider.getUriForFile(mContext, "com.buusuu.audio.fileprovider", file);
						Intent share_intent = new Intent();
						share_intent.setAction(Intent.ACTION_SEND);
						share_intent.putExtra(Intent.EXTRA_STREAM, uri);
						share_intent.setType("*/*");
						mContext.startActivity(Intent.createChooser(share_intent, "分享到"));
						// The counter grows on every share, registered or not, and is written back
						// at once so the gate sees it on the next tap.
						shareCount++;
						SharedPreferencesHelper.getInstance().putData("shareCount", shareCount);
					}else {
						// Unregistered users get shares while the saved count is 0, 1 or 2.
						if (shareCount<3) {
							Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name);
							//转换完毕后删除转换前文件
							new File(Constants.AUDIO_PLAY_TEMP_PATH +"/"+mDataList.get(position).name).delete();
							String tempPath = Constants.AUDIO_PLAY_TEMP_PATH + "/"+ mDataList.get(position).name.replace(".amr", ".mp3");
							File file = new File(tempPath);
							Uri uri = FileProvider.getUriForFile(mContext, "com.buusuu.audio.fileprovider", file);
							Intent share_intent = new Intent();
							share_intent.setAction(Intent.ACTION_SEND);
							share_intent.putExtra(Intent.EXTRA_STREAM, uri);
							share_intent.setType("*/*");
							mContext.startActivity(Intent.createChooser(share_intent, "分享到"));
							shareCount++;
							SharedPreferencesHelper.getInstance().putData("shareCount", shareCount);
						}else {
							// Mode 0 does not share; the Handler's owner decides what to show for
							// what=3.
							if (mode==0) {
								Message message = new Message();
								message.what = 3;
								mHandler.sendMessage(message);
							}else {
								Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3"),Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name);
								//转换完毕后删除转换前文件
								new File(Constants.AUDIO_PLAY_TEMP_PATH +"/"+mDataList.get(position).name).delete();
								String tempPath = Constants.AUDIO_PLAY_TEMP_PATH + "/"+ mDataList.get(position).name.replace(".amr", ".mp3");
								File file = new File(tempPath);
								Uri uri = FileProvider.getUriForFile(mContext, "com.buusuu.audio.fileprovider", file);
								Intent share_intent = new Intent();
								share_intent.setAction(Intent.ACTION_SEND);
								share_intent.putExtra(Intent.EXTRA_STREAM, uri);
								share_intent.setType("*/*");
								mContext.startActivity(Intent.createChooser(share_intent, "分享到"));
								shareCount++;
								SharedPreferencesHelper.getInstance().putData("shareCount", shareCount);

							}
						}
					}
				}
			});
		}else {
			final ADHolder adHolder = (ADHolder)holder;
			// With no banners the method returns before clearing sliders or wiring the indicator,
			// so any slides from an earlier bind are left in place.
			if (bannerList == null || bannerList.size() < 1) {
				return;
			}
			if (bannerList!=null) {
				// Clearing first keeps the carousel in step with the current bannerList each time
				// row 0 is rebound.
				adHolder.sliderLayout.removeAllSliders();
				for(BannerInfo info:bannerList){
					//跟人供需关闭的广告不加入轮播
					if (info.getIs_enabled()==0){
						continue;
					}
					// Banners whose is_enabled is 0 are skipped above, so only enabled entries
					// become slides.
					TextSliderView textSliderView = new TextSliderView(mContext);
					textSliderView
							.image(info.getBanner_img())
							.description(info.getBanner_name())
							.setScaleType(BaseSliderView.ScaleType.Fit)
							.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
								@Override
								public void onSliderClick(BaseSliderView slider) {
									// The clicked slide is matched back to its banner by both
									// description and image URL; every matching entry is processed
									// in list order.
									for(int i = 0;i<bannerList.size();i++) {
										if (slider.getDescription().equals(bannerList.get(i).getBanner_name())&&slider.getUrl().equals(bannerList.get(i).getBanner_img())) {
											// A link shorter than five characters ends the whole
											// click handler with no navigation.
											if (bannerList.get(i).getBanner_href().length() < 5) {
												return;
											}
											// Links containing http open in the in-app
											// WebviewActivity with url and title extras; any other
											// text is parsed as a Uri and handed to ACTION_VIEW.
											if (bannerList.get(i).getBanner_href().contains("http")) {
												String url = bannerList.get(i).getBanner_href();
												Intent intent = new Intent();
												intent.setClass(mContext, WebviewActivity.class);
												// NEW_TASK lets startActivity work when mContext is
												// not an Activity.
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												intent.putExtra("url", url);
												intent.putExtra("title", bannerList.get(i).getBanner_name());
												mContext.startActivity(intent);
											} else {
												// If no installed app can handle this Uri,
												// startActivity throws ActivityNotFoundException.
												Uri uri = Uri.parse(bannerList.get(i).getBanner_href());
												Intent intent = new Intent(Intent.ACTION_VIEW, uri);
												mContext.startActivity(intent);
											}
										}
									}

								}
							});
					// Slides from an earlier bind are removed before the loop, so a rebind shows
					// each banner once.
					adHolder.sliderLayout.addSlider(textSliderView);
				}
			}
			adHolder.sliderLayout.setCustomIndicator(adHolder.pagerIndicator);
			adHolder.sliderLayout.setCustomAnimation(new DescriptionAnimation());
			adHolder.sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
			adHolder.sliderLayout.setDuration(10000);
			// The holder keeps its last listener, so it can be removed before a new one is added
			// and rebinds do not stack listeners.
			if (adHolder.pageChangeListener != null) {
				adHolder.sliderLayout.removeOnPageChangeListener(adHolder.pageChangeListener);
			}
			adHolder.sliderLayout.addOnPageChangeListener(adHolder.pageChangeListener = new ViewPagerEx.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageSelected(int position) {
					// Only the selected index is recorded; scroll callbacks are ignored.
					curBanner = position;
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});

		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty instead of throwing.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Index 0 is the banner whatever mDataList holds there, so the list's first element is
		// never shown as a header or recording.
		if (position == 0) {
			return VIEW_TYPE_ITEM_AD;
		}
		// Beyond index 0, the item's isHeader flag chooses between a date title row and a
		// recording row.
		if (mDataList.get(position).isHeader) {
			return VIEW_TYPE_ITEM_TIME;
		}else
			return VIEW_TYPE_ITEM_CONTENT;
	}

	/**
	 * @param position position
	 * @return header
	 */
	@Override
	public boolean isPinnedPosition(int position) {
		// Only date header rows pin; the banner and recording rows scroll away.
		return getItemViewType(position) == VIEW_TYPE_ITEM_TIME;
	}

	/**
	 * Caches the four child views of a recording row so bind does not repeat the findViewById
	 * lookups.
	 */
	static class ContentHolder extends RecyclerView.ViewHolder {
		TextView tv_audioname;
		VoiceButton bubbleTextView;
		SmoothCheckBox checkBox;
		ImageButton shareBtn;

		ContentHolder(View view) {
			super(view);
			tv_audioname = (TextView) view.findViewById(R.id.audio_name);
			bubbleTextView = (VoiceButton) view.findViewById(R.id.audio_content);
			checkBox = (SmoothCheckBox)view.findViewById(R.id.audio_select);
			shareBtn = (ImageButton)view.findViewById(R.id.wechat_share);
		}
	}

	static class TitleHolder extends RecyclerView.ViewHolder {
		TextView mTextTitle;
		SliderLayout sliderLayout;
		PagerIndicator pagerIndicator;
		TitleHolder(View view) {
			super(view);
			mTextTitle = (TextView) view.findViewById(R.id.text_adapter_title_name);
		}
	}

	/**
	 * Holds the carousel and its indicator for row 0, plus the page listener attached during the
	 * last bind.
	 */
	static class ADHolder extends RecyclerView.ViewHolder {
		SliderLayout sliderLayout;
		PagerIndicator pagerIndicator;
		ViewPagerEx.OnPageChangeListener pageChangeListener;
		ADHolder(View view) {
			super(view);
			sliderLayout = (SliderLayout) view.findViewById(R.id.home_slider_ad);
			pagerIndicator = (PagerIndicator) view.findViewById(R.id.custom_indicator);
		}
	}

	int playIndex = -1;

	/**
	 * Returns local midnight shifted by amount days, e.g. 0 gives today at 00:00:00.000 and -1
	 * gives yesterday's start; DAY_OF_YEAR rolls across month and year boundaries.
	 */
	private Long getMillisMidnight(int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, amount);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
