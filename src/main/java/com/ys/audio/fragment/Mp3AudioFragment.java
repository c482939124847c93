/*
 * Lists the MP3 files found under Constants.AUDIO_PATH, grouped by day, and plays one at a time.
 * It also shares the selected files and can start a WeChat pay request to register the app. A
 * Handler made on the main thread is the hub: the adapter is given it, and the share button, the
 * loader thread and the pay callback send it messages. The Handler then sorts and redraws the
 * list, switches playback, builds share intents and shows dialogs. playIndex and each row's
 * isPlaying flag record the playing row, with -1 for none. A loader thread reads the folder, adds
 * day header rows, records each file in the local database and hands the rows back through the
 * Handler.
 */
package com.ys.audio.fragment;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.WeChatPayBean;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.fragment.adapter.Mp3LinearRecyclerAdapter;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Mp3AudioFragment extends Fragment {
    private String TAG = "MyFragment";
    View rootView;
    /**
     * mIsPrepare, mIsVisible and mIsFirstLoad gate lazyLoad: it loads only once the view exists,
     * the page is visible and no first load has run yet; onDestroyView resets all three.
     */
    boolean mIsPrepare = false;
    boolean mIsVisible = false;
    boolean mIsFirstLoad = true;
    Mp3LinearRecyclerAdapter nAdapter;
    RecyclerView mRecycleView;
    MediaPlayer mMediaPlayer;
    /**
     * Holds day header rows and file rows together; the adapter gets this same list object, so it
     * is cleared and refilled in place, never reassigned.
     */
    private List<AudioDataItem> mData = new ArrayList<AudioDataItem>();
    private Handler handler;
    private TextView shareBtn;

    /**
     * Position in mData of the row now playing, or -1 when none; a tapped row's index is compared
     * with it to choose between stopping and switching tracks.
     */
    int playIndex = -1;
    /**
     * Values of Message.what handled by the Handler built in onCreateView; each one names a task
     * the main thread carries out.
     */
    private final int FLAG_DATAFRESHED = 0;
    private final int FLAG_PLAYAUDIO = 1;
    private final int FLAG_SHARE = 2;
    private final int FLAG_SHOWREGISTERDIALOG = 3;
    private final int REGISTER_FAIL_WEIXIN = 4;

    public Mp3AudioFragment(MediaPlayer mm) {
    }

    // The system builds the fragment again with this one after a rotation or process death.
    public Mp3AudioFragment() {
    }

    /**
     * Reuses rootView if it was inflated before, marks the view prepared and builds the Handler
     * before initView, because initView gives the Handler to the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mp3, container, false);
        }
        mIsPrepare = true;
        // Created with no Looper argument, so it runs its messages on the thread that calls
        // onCreateView, the main thread; work sent from the loader thread and the OkHttp callback
        // therefore touches views on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.d("xxx", "Handler ThreadId = " + Thread.currentThread().getId());
                switch (msg.what) {
                    // Sorts the rows handed over by loadData with AudioDataItem's own ordering,
                    // redraws the list and scrolls to its last row.
                    case FLAG_DATAFRESHED:
                        Collections.sort(mData);
                        nAdapter.notifyDataSetChanged();
                        mRecycleView.scrollToPosition(mData.size() - 1);
                        break;
                    case FLAG_PLAYAUDIO:
                        // arg1 carries a row index in mData. If that row is already playing, the
                        // player stops and every flag is cleared. Any other row stops the current
                        // track and starts the new one, so only one row plays at a time.
                        int mIndex = msg.arg1;
                        if (mIndex == playIndex) {
                            //如果正在播放，则停止
                            mMediaPlayer.stop();
                            //复位播放器
                            mMediaPlayer.reset();
                            playIndex = -1;
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isPlaying = false;
                                nAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // stop then reset returns the player to its idle state, which
                            // setDataSource needs; prepare blocks the main thread until the file
                            // is ready, and an IOException is only printed.
                            mMediaPlayer.stop();
                            //复位播放器
                            mMediaPlayer.reset();
                            try {
                                mMediaPlayer.setDataSource(mData.get(mIndex).path);
                                mMediaPlayer.prepare();
                                mMediaPlayer.start();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            playIndex = mIndex;
                            // Marks only the chosen row as playing so the adapter can draw it;
                            // with rows 0 to 3 and index 2, only row 2 gets isPlaying true.
                            for (int i = 0; i < mData.size(); i++) {
                                if (i == mIndex) {
                                    mData.get(i).isPlaying = true;
                                } else {
                                    mData.get(i).isPlaying = false;
                                }
                                nAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case FLAG_SHARE:
                        // Collects the paths of rows whose isSelected flag is set, in list order,
                        // so mPath.size() and mCount stay equal; with rows 1 and 4 selected,
                        // mCount is 2 and the multi-file branch runs.
                        List<String> mPath = new ArrayList<>();
                        int mCount = 0;
                        for (int i = 0; i < mData.size(); i++) {
                            if (mData.get(i).isSelected) {
                                mPath.add(mData.get(i).path);
                                mCount++;
                            }
                        }
                        Toast.makeText(getContext(), "点击了分享按钮，" + mPath.size() + "个音频将会被分享", Toast.LENGTH_SHORT).show();
                        Log.d("xxx", "shareBtn点击了分享按钮，" + mPath.size() + "个音频将会被分享");
                        if (mCount > 1) {
                            ArrayList<Uri> imageUris = new ArrayList<Uri>();
                            for (int i = 0; i < mCount; i++) {
                                Log.d("xxx", "shareBtn点击了分享按钮，" + mPath.size() + "个音频将会被分享");
                                String imagePath = mPath.get(i);
                                File mFile = new File(imagePath);
                                // FileProvider turns each file into a content URI the receiving
                                // app can read; getUriForFile throws IllegalArgumentException when
                                // the file lies outside the paths configured for that authority.
                                Uri contentUri = FileProvider.getUriForFile(getContext(),
                                        "com.buusuu.audio.fileprovider", mFile);
                                imageUris.add(contentUri);
                            }
                            Log.d("xxx", "shareBtn点击了分享按钮，" + mPath.size() + "个音频将会被分享");
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris);
                            shareIntent.setType("*/*");
                            startActivity(Intent.createChooser(shareIntent, "分享到"));
                        } else if (mCount == 1) {
                            String imagePath = mPath.get(0);
                            File mFile = new File(imagePath);
                            Uri contentUri = FileProvider.getUriForFile(getContext(),
                                    "com.buusuu.audio.fileprovider", mFile);
                            Intent share = new Intent();
                            share.setAction(Intent.ACTION_SEND);
                            share.putExtra(Intent.EXTRA_STREAM, contentUri);
                            share.setType("*/*");
                            startActivity(Intent.createChooser(share, "分享到"));
                        }
                    case FLAG_SHOWREGISTERDIALOG:
                        // The price comes from preferences, 9.9 when none is saved, and goes into
                        // the dialog text; the pay request starts only when the user confirms.
                        String mPrice = (String) SharedPreferencesHelper.getInstance().getData("price", "9.9");
                        RegisterAttionDialog mDialog = new RegisterAttionDialog(getContext(), R.style.dialog,
                                "软件未注册\n" + "不能合并超过5条，分享超过3条语音\n微信支付" + mPrice + "元进行注册",
                                new RegisterAttionDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            synchronizedWechatPayRequests();
                                        }
                                    }
                                }).setTitle("提示");
                        mDialog.show();
                        break;
                    case REGISTER_FAIL_WEIXIN:
                        // Sent by the pay callback when registering with the WeChat SDK fails; the
                        // toast is shown from here on the main thread.
                        Toast.makeText(getContext(), "微信注册失败", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };
        initView();
        return rootView;
    }

    /**
     * Builds a new MediaPlayer for this view and gives it to the adapter along with mData and the
     * Handler, so the adapter works on the same list and player the fragment controls.
     */
    void initView() {
        mMediaPlayer = new MediaPlayer();
        mRecycleView = (RecyclerView) rootView.findViewById(R.id.recycleview_mp3_audio);
        shareBtn = (TextView) rootView.findViewById(R.id.share_mp3_audio);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        nAdapter = new Mp3LinearRecyclerAdapter(mData, getContext(), mMediaPlayer, handler);
        mRecycleView.setAdapter(nAdapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only sends FLAG_SHARE, so the selection is read and the intent built
                // inside the Handler.
                Message msg = new Message();
                msg.what = FLAG_SHARE;
                handler.sendMessage(msg);
            }
        });
        // When a track ends by itself, every row is marked not playing and playIndex returns to
        // -1, so a later tap on that row starts it again instead of taking the stop branch.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //更新状态
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).isPlaying = false;
                }
                playIndex = -1;
                nAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Runs when the view goes away while the fragment itself may remain. onCreateView reuses
     * rootView, and a view that still has a parent cannot be added again, so rootView is detached
     * here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("xxx", "onDestroyView: ");
        // initView builds a new player with the next view, so this one is released.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        //！！！当前Fragment被移除前，需要手动移除rootView
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can be called before onCreateView, which is why nAdapter is checked for null; every
        // call, visible or not, first saves the current MP3 count to preferences.
        super.setUserVisibleHint(isVisibleToUser);
        SharedPreferencesHelper.getInstance().putData("mp3count", FolderParsing.getMp3FilesCount(Constants.AUDIO_PATH));
        Log.d("xxx", "setUserVisibleHint: ");
        if (isVisibleToUser) {
            // Becoming visible always reloads: mData is emptied and a loader thread started, and
            // the refresh shows an empty list until the loader's rows arrive.
            mData.clear();
            new PareingWechatDataThread().start();
            if (nAdapter != null) {
                nAdapter.notifyDataSetChanged();
            }
        } else {
            //可见转不可见的时候执行
            if (mMediaPlayer != null) {
                // The list is not redrawn here; the cleared flags show on its next refresh.
                mMediaPlayer.stop();
                //更新状态
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).isPlaying = false;
                }
            }
        }
    }

    //懒加载
    private void lazyLoad() {
        // Returns unless the view is prepared, this is the first load and the page is visible;
        // clearing mIsFirstLoad afterwards makes later calls return at once.
        if (!mIsPrepare || !mIsFirstLoad || !mIsVisible) {
            return;
        }
        //开始加载数据
        new PareingWechatDataThread().start();
        mIsFirstLoad = false;
    }

    /**
     * Runs loadData off the main thread so the folder scan and database inserts do not block the
     * UI, then asks the Handler to sort and redraw. An interrupt during the short pause is printed
     * and loading goes on.
     */
    public class PareingWechatDataThread extends Thread {
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            loadData();
            Message msg = new Message();
            msg.what = FLAG_DATAFRESHED;
            handler.sendMessage(msg);
        }
    }

    /**
     * Scans the folder into mDataSource, sorts it, and puts a header row before each new day.
     * Files dated on days A, A and B give header A, a1, a2, header B, b1, and each header takes
     * the timestamp of the first file of its day.
     */
    private void loadData() {
        List<AudioDataItem> mDataSource = new ArrayList<AudioDataItem>();
        String mAudioPath = Constants.AUDIO_PATH;
        FolderParsing.getMp3Files(mAudioPath, mDataSource);
        // Built apart from mData, which the adapter shows; the rows replace it on the main thread,
        // before FLAG_DATAFRESHED.
        final List<AudioDataItem> rows = new ArrayList<AudioDataItem>();
        Collections.sort(mDataSource);
        String mLastDay = "";
        for (int i = 0; i < mDataSource.size(); i++) {
            String day = TimeFormat.getDayString(mDataSource.get(i).timestamp);
            //日期不相同，则添加时间线
            if (!mLastDay.equals(day)) {
                AudioDataItem mAudioDataItem = new AudioDataItem();
                mAudioDataItem.title = day;
                mAudioDataItem.isHeader = true;
                mAudioDataItem.timestamp = mDataSource.get(i).timestamp;
                rows.add(mAudioDataItem);
                mLastDay = day;
            }
            rows.add(mDataSource.get(i));
        }
        // Only file rows, not headers, are written to the local database, with the current time as
        // createTime; this runs for every file on every scan.
        for (int i = 0; i < rows.size(); i++) {
            if (!rows.get(i).isHeader) {
                ContentValues mValues = new ContentValues();
                mValues.put("name", rows.get(i).name);
                mValues.put("path", rows.get(i).path);
                mValues.put("lastModifyTime", rows.get(i).timestamp);
                mValues.put("privateDir", rows.get(i).privateDir);
                long createTime = System.currentTimeMillis();
                mValues.put("createTime", createTime);
                LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertMp3(mValues);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                mData.clear();
                mData.addAll(rows);
            }
        });
    }

    /**
     * Asks the server for a WeChat pay order for this device and app version, then passes the
     * returned fields to the WeChat SDK. The POST carries an empty form and asks for JSON, and
     * OkHttp runs it asynchronously, so both callbacks run on an OkHttp worker thread.
     */
    private void synchronizedWechatPayRequests() {
        String deviceID = android.provider.Settings.Secure.getString(getActivity().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        final String WECHAT_URL = Constants.BASE_REQUEST_URL + Constants.WECHATPAY_API + "?device_id=" + deviceID + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        OkHttpClient mOkHttpClient = new OkHttpClient();
        //2、构造Request
        FormBody body = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(WECHAT_URL)
                .addHeader("accept", "application/json")
                .post(body)
                .build();
        //3、将Request封装为Call
        Call call = mOkHttpClient.newCall(request);
        //4、执行Call
        call.enqueue(new okhttp3.Callback() {//异步调用
            // A network failure is only logged; the user sees no message.
            @Override
            public void onFailure(Call call, IOException e) {
                //失败调用
                Log.d("xxxx", "onFailure" + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A missing Data object or field throws JSONException, which is printed and
                    // ends the attempt before any SDK call; order_no is saved to preferences
                    // before the SDK is used.
                    JSONObject jsonObject = new JSONObject(response.body().string()).getJSONObject("Data");
                    String order_no = jsonObject.getString("order_no");
                    SharedPreferencesHelper.getInstance().putData("order_no", order_no);
                    String appId = jsonObject.getString("appId");
                    String mchId = jsonObject.getString("mchId");
                    String prepay_id = jsonObject.getString("prepay_id");
                    String nonceStr = jsonObject.getString("nonceStr");
                    String timeStamp = jsonObject.getString("timeStamp");
                    String mPackage = jsonObject.getString("package");
                    String paySign = jsonObject.getString("paySign");

                    IWXAPI api = WXAPIFactory.createWXAPI(getContext(), Constants.APPID, true);
                    boolean isRegister = api.registerApp(Constants.APPID);
                    // This thread cannot show a toast, so a failed registration is reported
                    // through the Handler; the pay request below is sent either way.
                    if (!isRegister) {
                        Log.d("xxx", "微信注册失败");
                        Message msg = new Message();
                        msg.what = REGISTER_FAIL_WEIXIN;
                        handler.sendMessage(msg);
                    }
                    // Server fields map onto PayReq: mchId to partnerId, prepay_id to prepayId,
                    // package to packageValue and paySign to sign.
                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = mchId;
                    request.prepayId = prepay_id;
                    request.packageValue = mPackage;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.sign = paySign;
                    api.sendReq(request);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * onStart and onPause only call the superclass; playback is stopped in setUserVisibleHint and
     * the player released in onDestroyView.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
