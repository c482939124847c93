/*
 * Turns text typed by the user into a saved MP3 using the cloud speech synthesizer. The user picks
 * a voicer from a grid built from resource arrays, tunes speed, pitch and volume kept in
 * preferences, and taps convert. A login check and a server quota query run first, and synthesis
 * starts only when the server allows it. The synthesizer listener collects PCM chunks, converts
 * the PCM file to MP3, stores a row in the local database, and posts a handler message that opens
 * the list screen. One Handler carries UI updates, voicer selection and sample playback, while
 * EventBus payment events refresh the remaining count shown on screen.
 */
package com.ys.audio.acitvity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.MemoryFile;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.msc.util.FileUtil;
import com.iflytek.cloud.msc.util.log.DebugLog;
import com.rxjava.rxlife.RxLife;
import com.ys.audio.R;
import com.ys.audio.acitvity.adapter.VoicerAdapter;
import com.ys.audio.bean.AudioTTSOpRespBean;
import com.ys.audio.bean.AudioVoicer;
import com.ys.audio.bean.AuidioCountRespBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.bean.eventbusmsg.CommonEventMsg;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTools;
import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.TtsParmSetting;
import com.ys.audio.jni.Silk2mp3;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rxhttp.wrapper.param.RxHttp;

public class ActivityTxt2Audio extends AppCompatActivity implements View.OnClickListener {
    private String TAG = ActivityTxt2Audio.class.getSimpleName();//获取类名
    RecyclerView recyclerView;
    /**
     * Voicer rows in resource-array order; index positions here match selectedNum and the arg1
     * values the handler receives.
     */
    List<AudioVoicer> datavoicer = new ArrayList<>();
    /**
     * Voicer value sent as voice_name in setParam; it is reassigned from
     * datavoicer.get(selectedNum) just before each synthesis, so this initial value matters only
     * until then.
     */
    private String voicer = "xiaoyan";
    ImageView back;
    EditText tts_text_edit;
    TextView convert_txt;
    TextView count_total,char_count;
    TextView setting_param,tts_listjump;
    private Toast mToast;
    /**
     * Latest buffering and playing percentages, kept in fields so each progress callback can show
     * both numbers in one tip.
     */
    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    //语音合成对象
    private SpeechSynthesizer mTts;
    String texts = "";
    MediaPlayer mediaPlayer;
    // 引擎类型
    private String mEngineType = "cloud";
    /**
     * Byte count already written into memFile; writeToFile uses it as the next write offset and
     * then advances it.
     */
    public volatile long mTotalSize = 0;
    MemoryFile memFile;
    private SharedPreferences mSharedPreferences;
    CustomDialogProgressV2.Builder progressDialog;
    /**
     * Index of the chosen voicer; starts at 0 to match the row that initVoier marks as selected.
     */
    private int selectedNum = 0;
    VoicerAdapter voicerAdapter;
    /**
     * Remaining quota from the server, only displayed in count_total.
     */
    int resulstCount=0;
    /**
     * PCM target path; it must be set before setParam because setParam passes it as
     * tts_audio_path.
     */
    String pcmPath;
    TextView tts_pay;
    /**
     * Raw audio chunks from synthesis event 21001, in arrival order; onCompleted replays them into
     * memFile.
     */
    private Vector<byte[]> container=new Vector<>();
    //发音人名称
    private String[] mCloudVoicersEntries ;
    //发音人值
    private String[] mCloudVoicersValue ;
    private int[] mCloudVoicersSex ;
    private RadioGroup mRadioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Light status bar flag is applied before super.onCreate so the window starts with dark
        // status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = getWindow().getDecorView().getSystemUiVisibility();
            option = option | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(option);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_txt2audio);
        // The guard prevents a second registration; onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Voicer data is filled before initView so the adapter created there starts with the full
        // list.
        initVoier();
        // getExtras() must not be null, so the caller has to start this screen with at least one
        // extra; an empty title keeps the layout's own text.
        String title = getIntent().getExtras().getString("title", "");
        if (title.length() > 0) {
            TextView textView = findViewById(R.id.title_setting);//获取到标题控件
            textView.setText(title);
        }
        initView();
        initProgressDialog();
        syncGetMyVideoCount();
        mediaPlayer = new MediaPlayer();
        // The utility is created with the app id before the synthesizer, so createSynthesizer runs
        // after the SDK has its configuration.
        SpeechUtility.createUtility(ActivityTxt2Audio.this, "appid=" + Constants.IFLY_APPID);
        texts = getResources().getString(R.string.text_tts_source);//文字源
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(ActivityTxt2Audio.this, mTtsInitListener);
        if(mTts==null){
            Log.d("xxx","mTts is null");
        }
        //发音人名称
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        //发音人值
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        // Same preferences file that show_setting_view writes and setParam reads for speed, pitch,
        // volume and stream type.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting",
                Context.MODE_PRIVATE);
    }
    /**
     * 初始化界面
     */
    private void initView() {
        tts_listjump = findViewById(R.id.tts_listjump);
        count_total=findViewById(R.id.count_total);
        char_count=findViewById(R.id.char_count);
        back=findViewById(R.id.back);
        convert_txt=findViewById(R.id.convert_txt);
        recyclerView = findViewById(R.id.voicer_list);
        tts_text_edit = findViewById(R.id.tts_text);
        setting_param= findViewById(R.id.setting_param);
        tts_pay= findViewById(R.id.tts_pay);
        convert_txt.setOnClickListener(this);
        setting_param.setOnClickListener(this);
        back.setOnClickListener(this);
        tts_pay.setOnClickListener(this);
        tts_listjump.setOnClickListener(this);
        // Four-column vertical staggered grid for the voicer cards.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4,StaggeredGridLayoutManager.VERTICAL));
        // The adapter gets the shared handler so it can post selection and preview messages (4097,
        // 4098) back to this screen.
        voicerAdapter = new VoicerAdapter(datavoicer, this,handler);
        int bottomSpace = getResources().getDimensionPixelSize(R.dimen.space_10dp);
        int leftInset =  getResources().getDimensionPixelSize(R.dimen.space_10dp);
        recyclerView.addItemDecoration(new SpaceItemDecoration(bottomSpace, leftInset));
        recyclerView.setAdapter(voicerAdapter);
        tts_text_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("xxx", charSequence.length() + "");
                // Each edit posts message 3 with the new length instead of touching the counter
                // directly; setText in onSpeakProgress also passes through here.
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = charSequence.length();
                handler.sendMessage(msg);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }
    /**
     * A Handler created with no Looper binds to the thread that builds the activity, the main
     * thread, so every case below may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // For example, a 123-character text shows "123/4000".
                    char_count.setText(msg.arg1+"/4000");
                    break;
                case 19:
                    // Reads the cached permission flag that synchronizedQueryUseText2Video stores;
                    // false sends the user to the pay screen.
                    if((Boolean) SharedPreferencesHelper.getInstance().getData("UseTTs", false)==true) {
                        voicer = datavoicer.get(selectedNum).enName;
                        texts = tts_text_edit.getText().toString();
                        // Empty text stops here with a toast, before the progress dialog appears.
                        if (texts.length() == 0) {
                            Toast.makeText(ActivityTxt2Audio.this, "请先输入文字", Toast.LENGTH_LONG).show();
                            return;
                        }
                        progressDialog.show();
                        pcmPath = Constants.TTS_PATH + "/tts.pcm";
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(ActivityTxt2Audio.this, ActivityTTSPay.class);
                        startActivity(intent);
                    }
                    break;
                case 20:
                    PopWarnInfo();
                    break;
                case 21:
                    // Same path as the convert button: needs non-empty text, then a login check,
                    // then the server quota query.
                    texts = tts_text_edit.getText().toString();
                    if (texts.length() == 0) {
                        Toast.makeText(ActivityTxt2Audio.this, "请先输入文本！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //先判断是否登录
                    if(LeakPermissionDiag.checkToLogin(ActivityTxt2Audio.this)){
                        //先查询是否可用
                        synchronizedQueryUseText2Video();
                    }
                    break;
                // Success after onCompleted: dismisses progress, opens the recording list and
                // finishes this screen.
                case 2:
                    Toast.makeText(ActivityTxt2Audio.this, "转换成功", Toast.LENGTH_LONG).show();
                    progressDialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(ActivityTxt2Audio.this, ActivityTxtAudioList.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    break;
                case 4:
                    progressDialog.show();
                    break;
                case 5:
                    progressDialog.dismiss();
                    break;
                case 4097:
                    // Only records the index; the voicer name is read from it when synthesis
                    // starts.
                    selectedNum = msg.arg1;
                    break;
                case 4098:
                    Log.d("xxxx",datavoicer.get(selectedNum).enName);
                    // Plays the asset sample for the voicer at arg1, not necessarily the one at
                    // selectedNum, which only the log line uses.
                    openAssetMusics(datavoicer.get(msg.arg1).enName + ".mp3");
                    break;
            }
        }
    };
    /**
     * Builds one AudioVoicer per entry from three parallel arrays; the value and sex arrays must
     * be at least as long as the entries array or indexing fails.
     */
    private void initVoier() {
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        mCloudVoicersSex = getResources().getIntArray(R.array.voicer_sex);
        for (int i = 0; i < mCloudVoicersEntries.length; i++) {
            AudioVoicer audioVoicer = new AudioVoicer();
            audioVoicer.Name = mCloudVoicersEntries[i];
            audioVoicer.enName = mCloudVoicersValue[i];
            audioVoicer.sex = mCloudVoicersSex[i];
            // Only the first row is preselected, matching selectedNum's starting value of 0.
            if(i==0){
                audioVoicer.select = true;
            }
            datavoicer.add(audioVoicer);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.convert_txt://转换
                texts = tts_text_edit.getText().toString();
                if (texts.length() == 0) {
                    Toast.makeText(ActivityTxt2Audio.this, "请先输入文本！", Toast.LENGTH_SHORT).show();
                    return;
                }
                //先判断是否登录
                if(LeakPermissionDiag.checkToLogin(this)){
                    //先查询是否可用
                    synchronizedQueryUseText2Video();
                }
                break;
            case R.id.setting_param://设置参数
                // Opens the parameter dialog; values saved there take effect at the next setParam
                // call.
                show_setting_view(view);
                break;
            case R.id.tts_listjump://跳转到列表页面
                Intent intent = new Intent();
                intent.setClass(ActivityTxt2Audio.this, ActivityTxtAudioList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Pay screen opens only when the login check passes.
            case R.id.tts_pay://去充值套餐
                if(LeakPermissionDiag.checkToLogin(ActivityTxt2Audio.this)) {
                    Intent intent1 = new Intent();
                    intent1.setClass(ActivityTxt2Audio.this, ActivityTTSPay.class);
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showTip("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.e("MscSpeechLog_", "percent =" + percent + " info:" + info);
            mPercentForBuffering = percent;
            // Builds the tip from the string resource format with buffering first and playing
            // second.
            showTip(String.format(getString(R.string.tts_toast_format),
                    mPercentForBuffering, mPercentForPlaying));
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.e("MscSpeechLog_", "percent =" + percent + "");
            mPercentForPlaying = percent;
            showTip(String.format(getString(R.string.tts_toast_format),
                    mPercentForBuffering, mPercentForPlaying));
            // Rebuilds the span over the whole text each time, highlighting beginPos to endPos in
            // red; setting it back into the EditText also fires the length counter.
            SpannableStringBuilder style = new SpannableStringBuilder(texts);
            Log.e(TAG, "beginPos = " + beginPos + "  endPos = " + endPos);
            style.setSpan(new BackgroundColorSpan(Color.RED), beginPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tts_text_edit.setText(style);
        }

        @Override
        public void onCompleted(SpeechError error) {
            System.out.println("oncompleted");
            // On success the steps run in order: chunks into memFile, memFile to 1.pcm, copy of
            // the PCM, conversion to MP3, duration lookup, database insert, then message 2.
            if (error == null) {
                String localPathmp3="";
                DebugLog.LogD("播放完成,"+container.size());
                // An IOException while replaying chunks is swallowed, so saving and conversion
                // still proceed with whatever was written.
                try {
                    {
                        for(int i=0;i<container.size();i++){
                            writeToFile(container.get(i));
                        }
                    }
                } catch (IOException e) {
                }
                FileUtil.saveFile(memFile, mTotalSize, Constants.TTS_PATH + "/1.pcm");
                // The current time in milliseconds names the MP3, so each conversion gets a
                // distinct file; the PCM copy sits beside it with ".pcm" added.
                localPathmp3 = Constants.TTS_PATH + "/" + System.currentTimeMillis() + ".mp3";
                FileTools.copyFile(pcmPath, localPathmp3+".pcm");
                // Converts the PCM written by the synthesizer at pcmPath, not 1.pcm, using a 16000
                // Hz sample rate.
                Silk2mp3.convertPcmRate(pcmPath,localPathmp3,16000);
                File file = new File(localPathmp3);
                {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("name", file.getName());//文件名称
                    contentValues.put("path", localPathmp3);
                    contentValues.put("lastModifyTime", file.lastModified());//时间
                    contentValues.put("filemoName", file.getName());
                    contentValues.put("createTime",System.currentTimeMillis());
                    contentValues.put("content",texts);
                    contentValues.put("voicer",voicer);
                    //获取时长
                    MediaPlayer mp = new MediaPlayer();
                    try {
                        mp.setDataSource(localPathmp3);
                        mp.prepare();
                        // Duration is stored in whole seconds with a floor of 1: 2500 ms gives 2,
                        // 1800 ms gives 1, and 400 ms gives 0 which becomes 1.
                        contentValues.put("duration", mp.getDuration() / 1000 > 1 ? mp.getDuration() / 1000 : 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mp.release();
                    LocalDatabase localDatabase = LocalDatabase.getInstance(ActivityTxt2Audio.this, Constants.databaseName);
                    localDatabase.insertTTsAudio(contentValues);
                }
                {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            } else if (error != null) {
                // On error the progress dialog is closed through the handler and the SDK's
                // readable description is shown.
                handler.sendEmptyMessage(5);
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 会话 id 事件
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d(TAG, "session id =" + sid);
            }
            // 合成音频数据事件（tts_data_notify 为 1 时抛出）
            if (21001 == eventType) {
                // Event 21001 is only raised because setParam sets tts_data_notify to 1; each
                // buffer is queued for onCompleted.
                byte[] buf = obj.getByteArray("buffer");
                Log.e("MscSpeechLog_", "bufis =" + buf.length);
                container.add(buf);
            }
        }
    };
    /**
     * Creates a fresh short toast on each call; mToast is never used here.
     */
    private void showTip(final String str) {
        Toast.makeText(ActivityTxt2Audio.this,str,Toast.LENGTH_SHORT).show();
    }

    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // A non-zero code means the synthesizer failed to initialise; this only informs the
            // user and does not block later calls.
            if (code != 0) {
                showTip("初始化失败,错误码："+code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the preview player that onPause or onStop released, so openAssetMusics has a
        // live player while the screen is visible.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released and nulled on pause; onResume builds a new one.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Appends one chunk to the in-memory PCM buffer at offset mTotalSize; null or empty chunks are
     * skipped without moving the offset.
     */
    private void writeToFile(byte [] data) throws IOException {
        if (data == null || data.length == 0) {
            return;
        }
        // The memory file is created lazily on the first non-empty chunk and then reused, so
        // mTotalSize keeps growing across calls.
        if(memFile==null) {
            Log.e("MscSpeechLog_", "ffffffffff");
            String path = Environment.getExternalStorageDirectory() + "/1.pcm";
            // Capacity is fixed at creation: 1920 * 10000 = 19,200,000 bytes.
            memFile = new MemoryFile(path, 1920*10000);
            memFile.allowPurging(false);
        }
        // For example, a first 3200-byte chunk goes at offset 0, mTotalSize becomes 3200, and the
        // next chunk starts at 3200.
        memFile.writeBytes(data, 0, (int) mTotalSize, data.length);
        mTotalSize += data.length;
    }

    /**
     * 是否弹出提示框
     */
    private void PopWarnInfo() {
        // Shown when the server reports no remaining quota; confirm opens the pay screen and
        // cancel just closes the dialog.
        CustomDialogV2.Builder customBuilder = new CustomDialogV2.Builder(
                this);
        customBuilder
                .setMessage("您当前的套餐余量已不足，请充值");
        customBuilder.setTitle("温馨提示");
        customBuilder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(ActivityTxt2Audio.this, ActivityTTSPay.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }
    public void show_setting_view(View view) {
        final TtsParmSetting.Builder builder = new TtsParmSetting.Builder(this);
        builder.setMessage("这个就是自定义的提示框");
        builder.setTitle("时间选择");
        //通过获取SharedPreferences来定义初始值
        if (!mSharedPreferences.contains("speed_preference")) mSharedPreferences.edit().putString("speed_preference", "50").commit();
        if (!mSharedPreferences.contains("pitch_preference")) mSharedPreferences.edit().putString("pitch_preference", "50").commit();
        if (!mSharedPreferences.contains("volume_preference")) mSharedPreferences.edit().putString("volume_preference", "50").commit();
        // Values are stored as strings because setParam passes them to the synthesizer as string
        // parameters.
        builder.voice_strength= Integer.parseInt(mSharedPreferences.getString("volume_preference", "50"));
        builder.voice_spped= Integer.parseInt(mSharedPreferences.getString("speed_preference", "50"));
        builder.voice_tone= Integer.parseInt(mSharedPreferences.getString("pitch_preference", "50"));
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //数字用户保存到偏好设置里面
                        mSharedPreferences.edit().putString("speed_preference", "" + builder.voice_spped).commit();
                        mSharedPreferences.edit().putString("pitch_preference", "" + builder.voice_tone).commit();
                        mSharedPreferences.edit().putString("volume_preference", "" + builder.voice_strength).commit();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("重置",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reset writes "50" for all three values and closes the dialog.
                        mSharedPreferences.edit().putString("speed_preference", "50").commit();
                        mSharedPreferences.edit().putString("pitch_preference", "50").commit();
                        mSharedPreferences.edit().putString("volume_preference", "50").commit();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also releases on stop, since onPause may not have nulled it first; the null check makes
        // a second release impossible.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 查询剩余可用数量
     */
    public void syncGetMyVideoCount() {
        // GETs the remaining quota and handles the result on the main thread; RxLife ties the
        // subscription to this activity. Failures are only logged and the counter keeps its old
        // value.
        RxHttp.get(JUrl.syncGetMyVideoCount()).asClass(AuidioCountRespBean.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(model -> {
            // Only status 200 updates the counter; any other status is ignored.
            if (model.getStatus() == 200) {
                resulstCount = model.getData();
                count_total.setText(resulstCount+"");
            }
        }, e -> {
            Log.d("xxxx", "onFailure" + e.getMessage());
        });
    }
    private void synchronizedQueryUseText2Video() {
        // POSTs the use query; on status 200 the flag is cached under UseTTs, then true starts
        // synthesis and false shows the recharge dialog.
        RxHttp.postJson(JUrl.getUseText2VideoUrl()).asClass(AudioTTSOpRespBean.class).observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(model -> {
            if (model.getStatus() == 200) {
                // Caches the server's answer so the handler's case 19 can read it later without a
                // new request.
                SharedPreferencesHelper.getInstance().putData("UseTTs", model.isData());
                if (model.isData() == true) {
                    if((Boolean) SharedPreferencesHelper.getInstance().getData("UseTTs", false)==true) {
                        // The voicer name and text are captured now, so both the request and the
                        // saved row use the same values.
                        voicer = datavoicer.get(selectedNum).enName;
                        texts = tts_text_edit.getText().toString();
                        if (texts.length() == 0) {
                            Toast.makeText(ActivityTxt2Audio.this, "请先输入文字", Toast.LENGTH_LONG).show();
                            return;
                        }
                        progressDialog.show();
                        pcmPath = Constants.TTS_PATH + "/tts.pcm";
                        // Parameters are applied before synthesizeToUri and after pcmPath is set,
                        // since tts_audio_path comes from pcmPath.
                        setParam();
                        int code = mTts.synthesizeToUri(texts, pcmPath, mTtsListener);
                        // A non-zero return means the request was not started, so the listener
                        // will not close the dialog; it is dismissed here instead.
                        if (code != 0) {
                            progressDialog.dismiss();
                            showTip("语音合成失败,错误码: " + code+",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                        }
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(ActivityTxt2Audio.this, ActivityTTSPay.class);
                        startActivity(intent);
                    }
                } else {
                    PopWarnInfo();
                }
            }
        }, e -> {
            Log.d("xxxx", "onFailure" + e.getMessage());
        });
    }
    /**
     * 发音人选择。
     */
    private void showPresonSelectDialog() {
        // Only the cloud radio button opens a chooser; the current selectedNum is preselected.
        switch (mRadioGroup.getCheckedRadioButtonId()) {
            case R.id.tts_radioCloud:
                new AlertDialog.Builder(this).setTitle("在线合成发音人选项")
                        .setSingleChoiceItems(mCloudVoicersEntries,
                                selectedNum, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The index into the value array matches the index into
                                        // the names array because both come from parallel
                                        // resources.
                                        voicer = mCloudVoicersValue[which];
                                        // These three voicers get the English sample text, and all
                                        // others get the default sample.
                                        if ("catherine".equals(voicer) || "henry".equals(voicer) || "vimary".equals(voicer)) {
                                            ((EditText) findViewById(R.id.tts_text)).setText(R.string.text_tts_source_en);
                                        } else {
                                            ((EditText) findViewById(R.id.tts_text)).setText(R.string.text_tts_source);
                                        }
                                        selectedNum=which;
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
        }
    }
    private void setParam() {
        // Passing null for "params" clears previously set parameters before the new set is
        // applied.
        mTts.setParameter("params", null);
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // "1" enables the 21001 audio-data events that fill container.
            mTts.setParameter("tts_data_notify", "1");
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            // Speed, pitch and volume fall back to "50" when the preference was never saved.
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        mTts.setParameter("request_audio_focus", "false");
        // PCM output is required because onCompleted converts a raw PCM file to MP3.
        mTts.setParameter("audio_format", "pcm");
        mTts.setParameter("tts_audio_path", pcmPath);
    }
    /**
     * 播放asset目录下的试听文件。
     */
    private void openAssetMusics(String filename) {
        AssetManager assetManager = this.getAssets();
        try {
            // Stops a preview that is still playing, and reset clears the old source, so
            // setDataSource can be called on the reused player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Opens "tts_sample/<voicer value>.mp3" from assets; a missing file shows up as the
            // IOException caught below.
            AssetFileDescriptor fileDescriptor = assetManager.openFd("tts_sample/" + filename);
            mediaPlayer.reset();
            // Offset and length are passed because an asset descriptor can point into a larger
            // packaged file.
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                    fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            mediaPlayer.prepare();
            //准备好后播放
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.d("openAssetMusics", "IOException" + e.toString());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.d("openAssetMusics", "IllegalStateException" + e.toString());
        }
    }

    private void initProgressDialog() {
        // Built once and reused through show and dismiss from the handler and the quota query.
        progressDialog = new CustomDialogProgressV2.Builder(this);
        progressDialog.setInstantMsg("正在转换中...");
        progressDialog.setMoreInfo("文字较多时可能需要花费较长的时间");
        // The negative button only closes the dialog; the positive button does nothing.
        progressDialog.setNegativeButton("取消扫描",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        progressDialog.create();
    }

    /**
     * 充值取消后的消息处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEventMsg model) {
        // Only these two event types count as a cancelled payment; the quota is reloaded anyway in
        // case it changed.
        if (model.type == 12289
                || model.type == 196609) {
            //取消充值
            Log.d("xxx-pay-a", "Pay cancel");
            Toast.makeText(this, "支付已取消", Toast.LENGTH_LONG).show();
            syncGetMyVideoCount();
        }
    }

    /**
     * 充值成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessageStatus model) {
        // Only these two status values count as a completed payment, after which the remaining
        // quota is fetched again.
        if (model.registerStatus == 4098
                || model.registerStatus == 65538) {
            //支付成功
            Log.d("xxx-xxx-pay-", "Pay Success");
            Toast.makeText(this, "已支付，充值成功", Toast.LENGTH_LONG).show();
            syncGetMyVideoCount();
        }
    }
}
