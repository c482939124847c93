/*
 * Shows a draggable floating window that lists audio entries, lets the user expand or collapse it,
 * change the playback speed and play one entry at a time. Every click, slider move and playback
 * change is posted to one Handler as a message code: 1 toggles the layout, 2 plays or stops an
 * entry, 3 takes the slider value, 4 refreshes the row flags, 5 and 6 step the speed, and 7 stops
 * an entry if it is the current one. Playback decodes the file to a temporary PCM file on a worker
 * thread, then streams it into an AudioTrack. initView must run first because it creates the
 * handler, adapter and window that the other methods use.
 */
package com.ys.audio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenggit.floatwindow.FloatWindow;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.amrdecoder.AmrConverter;
import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.customcontrol.VoiceButtonUtil;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.ByteConvertUtil;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.jni.MP3Decoder;
import com.ys.audio.jni.Silk2mp3;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

public class FloatCircleWinManager {

    /**
     * True while the window is expanded; only message 1 flips it.
     */
    boolean show = false;
    /**
     * Written by both the handler thread and the playback worker thread; message 4 reads it to
     * decide whether to clear the row highlights.
     */
    boolean isPlaying=false;
    /**
     * Index into mData of the selected entry, or -1 when none is selected; messages 4 and 7 treat
     * -1 as nothing to do.
     */
    int playPos=-1;
    /**
     * setData swaps this reference; initView hands whatever list is current at that moment to the
     * adapter.
     */
    List<SoundPoolBean> mData = new ArrayList<>();

    TextView open_activity;
    TextView title;
    RelativeLayout open_activity_layout;
    RelativeLayout close_layout;
    RelativeLayout bottom_layout_menu;
    RelativeLayout menu_layout;
    RelativeLayout menu_layout_spilter;
    ImageView close;
    RelativeLayout content_layout;
    ImageView speed_low;
    ImageView speed_high;
    ImageView shouqi;
    IndicatorSeekBar rate;
    /**
     * Speed multiplier used both to scale the AudioTrack sample rate and as the SoundPool play
     * rate; messages 3, 5 and 6 keep it equal to seakBarProgress.
     */
    float rate_val=1f;
    CircleImageView showbtn;
    public FloatWindow floatWinManager;
    public FloatContentAdapter floatContentAdapter;
    Handler handler;
    AudioTrack mAudioTrack;
    /**
     * Slider value; the step buttons move it in 0.25 steps and keep it between 0.5 and 2.
     */
    float seakBarProgress=1f;

    /**
     * The listeners below are created before handler is assigned, but they only touch it when an
     * event fires, and by then handler exists.
     */
    public void initView(Context context) {
        @SuppressLint("InflateParams") View layout =
                LayoutInflater.from(context).inflate(R.layout.float_cirlcewin, null);

        RecyclerView content = layout.findViewById(R.id.content);
        showbtn = layout.findViewById(R.id.showbtn);
        menu_layout = layout.findViewById(R.id.menu_layout);
        close = layout.findViewById(R.id.close);
        content_layout = layout.findViewById(R.id.content_layout);
        menu_layout_spilter = layout.findViewById(R.id.menu_layout_spilter);
        speed_low = layout.findViewById(R.id.speed_low);
        speed_high = layout.findViewById(R.id.speed_high);
        shouqi = layout.findViewById(R.id.minus);
        open_activity = layout.findViewById(R.id.open_activity);
        title = layout.findViewById(R.id.title);
        open_activity_layout = layout.findViewById(R.id.open_activity_layout);
        close_layout = layout.findViewById(R.id.close_layout);
        bottom_layout_menu = layout.findViewById(R.id.bottom_layout_menu);
        rate = layout.findViewById(R.id.rate);
        final TextView rate_tv = layout.findViewById(R.id.rate_tv);

        RelativeLayout.LayoutParams params_menu = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();

        // Starts at the 50dp collapsed width, which matches show being false.
        int dp50 = VoiceButtonUtil.dp2px(context,50);
        params_menu.width = dp50;
        menu_layout.setLayoutParams(params_menu);

        // 关键：手指触摸时禁止父视图拦截，确保子View滑动正常
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //手指按下和移动都要禁止父视图拦截
                content.requestDisallowInterceptTouchEvent(true);
                // Returning false lets the RecyclerView still process the touch and scroll; the
                // listener only stops the floating window from taking the gesture.
                return false;
            }
        });

        // The slider spans up to 2x and starts at 1x.
        rate.setMax(2f);
        rate.setProgress(seakBarProgress);

        SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = progress;
                seakBarProgress=progress;
                handler.sendMessage(msg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        // Two decimals so quarter steps such as 0.75 show exactly.
        rate.setDecimalScale(2);

        OnSeekChangeListener mListner = new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.d("xxx",seekParams.progressFloat+"");
                // The value is stored here, and message 3 updates the label on the handler thread.
                seakBarProgress=seekParams.progressFloat;
                Message msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
                rate_val=seekParams.progressFloat;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        };

        rate.setOnSeekChangeListener(mListner);

        // 初始化 SoundPool
        createSoundPoolIfNeeded();

        content.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        // The round button and the minus icon both send 1, so either one toggles between collapsed
        // and expanded.
        showbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        shouqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });

        // 5 slows down and 6 speeds up, each by one 0.25 step.
        speed_low.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);
            }
        });

        speed_high.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 6;
                handler.sendMessage(msg);
            }
        });

        open_activity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "inFront" preference defaults to false, so the activity is launched unless
                // the flag says it is already showing.
                boolean inFront= (boolean) SharedPreferencesHelper.getInstance().getData("inFront"
                        , false);
                if (!inFront){
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setAction(Intent.ACTION_MAIN);

                    // NEW_TASK is needed because the context may not be an activity;
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                    // new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });

        close_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores floatShow as false after hiding, so the preference matches what is on
                // screen.
                floatWinManager.hidden();
                SharedPreferencesHelper.getInstance().putData("floatShow",false);
            }
        });



        // The no-argument Handler binds to the looper of the thread that calls initView, so all
        // view changes run there while the worker thread only sends messages.
        handler=new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 1:{
                        // Collapsing sets 40dp height and 50dp width and hides the content;
                        // expanding sets 60dp height and 200dp width. For example, at density 3,
                        // 40dp becomes 120px.
                        if (show){
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();

                            int height = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    40,
                                    context.getResources().getDisplayMetrics()
                            );

                            params.height = height;
                            menu_layout.setLayoutParams(params);
                            content_layout.setVisibility(View.GONE);
                            close.setVisibility(View.GONE);
                            menu_layout.setBackgroundResource(R.drawable.flaot_win_close_bg);
                            menu_layout_spilter.setVisibility(View.GONE);
                            bottom_layout_menu.setVisibility(View.GONE);
                            title.setVisibility(View.GONE);
                            shouqi.setVisibility(View.GONE);

                            RelativeLayout.LayoutParams params_menu = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();

                            int dp50 = VoiceButtonUtil.dp2px(context,50);
                            params_menu.width = dp50;
                            menu_layout.setLayoutParams(params_menu);
                            show=false;
                        }else {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();

                            int height = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    60,
                                    context.getResources().getDisplayMetrics()
                            );

                            params.height = height;
                            menu_layout.setLayoutParams(params);
                            content_layout.setVisibility(View.VISIBLE);
                            close.setVisibility(View.VISIBLE);
                            menu_layout_spilter.setVisibility(View.VISIBLE);
                            bottom_layout_menu.setVisibility(View.VISIBLE);
                            menu_layout.setBackgroundResource(R.drawable.flaot_win_bg);
                            title.setVisibility(View.VISIBLE);
                            shouqi.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams params_menu = (RelativeLayout.LayoutParams) menu_layout.getLayoutParams();

                            int dp200 = VoiceButtonUtil.dp2px(context,200);
                            params_menu.width = dp200;
                            menu_layout.setLayoutParams(params_menu);
                            show=true;
                        }
                        break;
                    }
                    case 2:{
                        // arg1 is the tapped row position. Tapping the row that is playing stops
                        // it; any other tap moves the highlight to that row and starts playback.
                        int pos= msg.arg1;
                        if (isPlaying && pos==playPos){
                            if(mAudioTrack!=null){
                                mAudioTrack.stop();
                                mAudioTrack.release();
                                mAudioTrack=null;
                            }
                            for (int i=0;i<mData.size();i++){
                                mData.get(i).isPlaying=false;
                            }
                            isPlaying=false;
                        }else {
                            playPos=pos;
                            for (int i=0;i<mData.size();i++){
                                mData.get(i).isPlaying=false;
                            }
                            // An arg1 outside mData throws here, before the file check.
                            mData.get(playPos).isPlaying=true;
                            File file=new File(mData.get(playPos).path);
                            if (!file.exists()){
                                try {
                                    Toast.makeText(context,"文件不存在，添加失败",Toast.LENGTH_SHORT).show();
                                }catch (Exception e){

                                }

                                // This return skips notifyDataChanged, so the row flag set above
                                // is not redrawn until a later refresh.
                                return;
                            }
                            // The toast says 3 s because the worker sleeps 3000 ms before writing
                            // audio.
                            playPcm(mData.get(playPos).path
                                    ,mData.get(playPos).name);
                            isPlaying=true;
                            try {
                                Toast.makeText(context,"3s后开始播放",Toast.LENGTH_SHORT).show();
                            }catch (Exception e){

                            }

                        }
                        notifyDataChanged();
                        break;
                    }
                    case 3:{

                        rate_tv.setText(seakBarProgress+"x");
                        rate_val=seakBarProgress;
                        break;
                    }
                    case 4:{
                        // The worker sends message 4 when playback starts and when it ends. If
                        // isPlaying is false, all highlights and playPos are cleared; otherwise
                        // the current row is marked again.
                        if (playPos==-1){
                            break;
                        }
                        if (!isPlaying) {
                            for (int i = 0; i < mData.size(); i++) {
                                mData.get(i).isPlaying = false;
                            }
                            playPos=-1;
                            notifyDataChanged();
                            break;
                        }
                        mData.get(playPos).isPlaying=true;
                        notifyDataChanged();
                        break;
                    }
                    case 5:{
                        // Floor of 0.5: from 1.0, two taps give 0.75 and then 0.5, and further
                        // taps leave 0.5. Quarter steps are exact in float, so the comparison
                        // cannot drift.
                        if (seakBarProgress>0.5f){
                            seakBarProgress-=0.25f;
                        }
                        rate_tv.setText(seakBarProgress+"x");
                        rate.setProgress(seakBarProgress);
                        rate_val=seakBarProgress;
                        break;
                    }
                    case 6:{
                        // Ceiling of 2: 1.75 goes to 2.0, and then the value stays at 2.0.
                        if (seakBarProgress<2f){
                            seakBarProgress+=0.25f;
                        }
                        rate_tv.setText(seakBarProgress+"x");
                        rate.setProgress(seakBarProgress);
                        rate_val=seakBarProgress;
                        break;
                    }
                    case 7:{
                        // Stops the track only when the position is the current one; the row flags
                        // in mData are left as they are and no refresh is sent.
                        int pos=msg.arg1;
                        if (pos==playPos){

                            isPlaying=false;
                            playPos=-1;
                            if(mAudioTrack!=null) {
                                mAudioTrack.stop();
                                mAudioTrack.release();
                                mAudioTrack = null;
                            }

                        }
                        break;
                    }
                    default:break;
                }
            }
        };



        // The adapter gets the handler so rows can send messages 2 and 7 with their position in
        // arg1.
        floatContentAdapter=new FloatContentAdapter(mData, context, handler);
        content.setAdapter(floatContentAdapter);


        // The x start is the full screen width and the y start is half the height, so the window
        // first appears at the right edge, vertically centred; it is non-modal and the user can
        // drag it.
        floatWinManager=new FloatWindow.With(context, layout)
                //显示位置
                .setStartLocation(getScreenWidth(context), (int) (getScreenHeight(context)*0.5))
                .setAutoAlign(true)
                //是否模态
                .setModality(false)
                .setMoveAble(true)
                .create();

    }



    /**
     * Null check because this can be called before initView has built the adapter.
     */
    public void notifyDataChanged(){
        if (floatContentAdapter!=null)
            floatContentAdapter.notifyDataSetChanged();
    }


    public void setData(List<SoundPoolBean> list){
      this.mData=list;
  }

    public FloatWindow getFloatWindow(){
      return floatWinManager;
  }

    /**
     * Size of the default display from WindowManager; y is the height.
     */
    public int getScreenHeight(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size.y;
    }

    /**
     * Same display query; returns x, the width.
     */
    public int getScreenWidth(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size.x;
    }

    /** SoundPool 加载完成回调，play 会播放一次 */
    private SoundPool.OnLoadCompleteListener onLoadCompleteListener = new SoundPool.OnLoadCompleteListener() {
        // Stores each loaded sample id and plays it once: no loop, full left and right volume,
        // priority 0, at rate_val. SoundPool's 0.5 to 2.0 rate range matches the slider limits.
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            Log.i("kxyu_tag", " sampleId : " + sampleId
                    + " status  : " + status);
            poolAudioList.add(sampleId);
            mSoundPool.play(sampleId, 1, 1, 0, 0, rate_val);

        }
    };
    List<Integer> poolAudioList=new ArrayList<>();
    /** 创建音池 */
    private SoundPool mSoundPool;
    /**
     * Lazy and idempotent. API 21+ uses the builder with 16 streams and media/music attributes;
     * older devices use the legacy constructor with 30 streams. The load listener is attached in
     * both cases.
     */
    private void createSoundPoolIfNeeded() {
        if (null == mSoundPool) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 用于识别音频的属性
                AudioAttributes attributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                // 可指定加载多个音频
                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(16) // 设置音池最大同时播放音频数目
                        .setAudioAttributes(attributes)
                        .build();
            } else {
                // 参数一：可指定加载多个音频
                // 参数二：指定声音类型，通话、系统、铃声等
                // 参数三：声音质量
                mSoundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
            }

            mSoundPool.setOnLoadCompleteListener(onLoadCompleteListener);
        }
    }

    private void releaseSoundPool() {
        if (null != mSoundPool) {
            // Pauses every active stream before release; setting the field to null lets
            // createSoundPoolIfNeeded build a new pool.
            mSoundPool.autoPause();
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    /**
     * True while a worker for the current track runs. It is set on the calling thread before the
     * worker starts, and only the worker that holds the current token clears it.
     */
    boolean threadIsRunning=false;
    /**
     * Incremented for each playback request; a worker whose token no longer matches stops.
     */
    volatile int playToken=0;

    @SuppressLint("NewApi")
    public void playPcm(final String srcPath, final String name) {

        Log.d("xxx",srcPath);
        if (mAudioTrack!=null){
            mAudioTrack.stop();
            mAudioTrack.release();
            mAudioTrack=null;
        }
        int sampleRate = (int) (24000*rate_val);
        if (srcPath.contains(Constants.TTS_PATH))
            sampleRate = (int) (16000*rate_val);
        // minBufSize is taken from the scaled rate, before an MP3 rate replaces it.
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (srcPath.toLowerCase().contains(".mp3")) {//mp3文件，特别识别啊...
            // MP3 files take their rate from getMp3SampleRate and do not get the rate_val scaling; a
            // file it cannot open keeps the scaled rate.
            int mp3Rate=AudioTools.getMp3SampleRate(srcPath);
            if (mp3Rate>0)
                sampleRate=mp3Rate;
            Log.d("xxx",sampleRate+": mp3");
        }
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, /**一定注意格式要对应**/
                AudioFormat.ENCODING_PCM_16BIT, minBufSize, AudioTrack.MODE_STREAM);


        // Each call takes a new token, so a worker still running for an earlier track sees that it
        // is stale and stops without touching this track or the shared flags.
        final int token=++playToken;
        final AudioTrack track=mAudioTrack;
        threadIsRunning=true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The PCM path comes from the entry name. MP3 input has any old file deleted
                    // first because decoderMp3 appends. For formats matched by none of the
                    // branches, this path must already exist or the open below throws and the
                    // catch resets the state.
                    String decoderPath=Constants.AUDIO_PLAY_TEMP_PATH+"/"+name+".pcm";
                    if (srcPath.toLowerCase().contains(".mp3")) {


                        File f=new File(decoderPath);
                        if (f.exists())
                            f.delete();
                        decoderMp3(srcPath, decoderPath);
                    }else if (
                            FileTypeUtils.getFileType(srcPath)=="silk"){
                        Silk2mp3.convert2Pcm(srcPath, decoderPath);
                    }else if (FileTypeUtils.getFileType(srcPath)=="amr"){
                        AmrConverter.convert2Pcm(srcPath,decoderPath);
                    }
                    // Fixed 3 s wait before the decoded file is opened.
                    Thread.sleep(3000);

                    File file = new File(decoderPath);
                    long fileTotalSize = file.length();
                    try (FileInputStream fis = new FileInputStream(decoderPath)) {

                    DataInputStream audioInputStream = new DataInputStream(new BufferedInputStream(fis));
                    int maxLen=minBufSize;
                    // Reads in chunks of minBufSize bytes, the same size the track was built with.
                    byte[] data = new byte[maxLen];
                    int len = 0;

                    /**播放**/
                    track.play();
                    isPlaying=true;
                    Message msg = new Message();
                    msg.what = 4;
                    // Message 4 with isPlaying true makes the handler mark the current row as
                    // playing.
                    handler.sendMessage(msg);

                    long bytesRead=0;

                    // bytesRead counts bytes read and the loop stops once it reaches the file
                    // length, after that chunk is written. Example: 10000 bytes with 4000-byte
                    // reads writes 4000, 4000 and then the last 2000 before it breaks. A worker
                    // whose token is stale stops writing and leaves the flags alone.
                    while ((len = audioInputStream.read(data)) != -1) {

                            if (token!=playToken)
                                break;
                            bytesRead+=len;
                            track.write(data, 0, len);
                            if (bytesRead>=fileTotalSize)
                                break;
                    }
                    }
                    if (token!=playToken)
                        return;
                    // Normal end: clears the flags, then message 4 removes the row highlight.
                    isPlaying=false;
                    threadIsRunning=false;
                    Message msg1 = new Message();
                    msg1.what = 4;
                    handler.sendMessage(msg1);
                } catch (Exception e) {

                    // Any failure of the current worker (missing PCM file, decoder error,
                    // interrupt) gets the same reset, so the list does not stay marked as playing.
                    if (token!=playToken)
                        return;
                    isPlaying=false;
                    threadIsRunning=false;
                    Message msg1 = new Message();
                    msg1.what = 4;
                    handler.sendMessage(msg1);
                    e.printStackTrace();
                }
            }
        }).start();

        /**播放位置回调，仅打印日志**/
        mAudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                Log.d("xxx", "onMarkerReached");
            }

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
                Log.d("xxx", "onPeriodicNotification");
            }
        });


        // Starts the track on the calling thread right away; the worker calls play again after its
        // delay.
        mAudioTrack.play();

    }

    /**
     * Feeds the MP3 to the native decoder in 522-byte reads and keeps only the left-channel
     * samples. Each decoded batch is converted to bytes and appended to decodePath, giving mono
     * 16-bit PCM that matches the track format.
     */
    public void decoderMp3(String srcPath, String decodePath) {

        // Output buffers of 44096 samples per channel that decode fills; only the first samples
        // entries are used.
        short[] left = new short[44096];
        short[] right = new short[44096];
        MP3Decoder.init();

        int bytesRead = 0;
        byte[] mMp3Buf = new byte[2 * 261];
        FileInputStream inputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            inputStream = new FileInputStream(srcPath);
            randomAccessFile = new RandomAccessFile(decodePath, "rw");
            while ((bytesRead = inputStream.read(mMp3Buf)) != -1) {
                // bytesRead is the byte count of this read, so a short final read passes only its
                // valid bytes.
                int samples = MP3Decoder.decode(mMp3Buf, bytesRead, left, right);
                if (samples > 0) {
                    short[] l = new short[samples];
                    System.arraycopy(left, 0, l, 0, l.length);
                    byte[] decodeData = ByteConvertUtil.Shorts2Bytes(l);
                    // Seeking to the current length before each write makes every batch an append,
                    // which is why the caller deletes the old file first.
                    randomAccessFile.seek(randomAccessFile.length());
                    randomAccessFile.write(decodeData, 0, decodeData.length);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Frees the native decoder state from init before closing both files.
                MP3Decoder.destroy();
                randomAccessFile.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
