/*
 * Plays one audio file, given through setData, inside a bottom sheet that only its close icon
 * dismisses, with play/pause, a position seekbar and a speed control. Listeners and click handlers
 * mostly post numbered messages to handler, which updates the labels, seekbars and player on the
 * thread that built the fragment. While playing, a background thread posts a poll message every
 * 500 ms until playingStatus turns false. Positions live in whole seconds in cur and are scaled to
 * milliseconds only when seeking. onPause, onDestroy and onDetach all release the player, and the
 * play button builds a new one when needed.
 */
package com.ys.audio.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.tools.TimeUtils;

import java.io.IOException;

public class BottomSheetDialogFragment extends BaseBottomSheetDialogFragment implements View.OnClickListener{

    BottomSheetBehavior mBehavior;
    PlaybackParams playbackParams;

    ImageView iv_close;
    TextView tv_comment_num;
    TextView play_position;
    TextView play_total_len;
    ImageView play;
    ImageView player_min;
    ImageView player_plus;
    IndicatorSeekBar seekbar_speed;
    SeekBar seekbar;

    MediaPlayer mediaPlayer;
    /**
     * True while the player is started and not paused, finished or released; the polling thread
     * loops on it and message 7 picks the play or pause icon from it.
     */
    boolean playingStatus=false;
    /**
     * Current position in whole seconds, shared by the seekbar listener, the poll message and the
     * seek message.
     */
    int cur=0;

    AudioDataItem audioDataItem;

    /**
     * Playback speed multiplier, 1 being normal speed; both the buttons and the speed bar write
     * it.
     */
    float speed=1f;

    /**
     * Track length in whole seconds, also used as the seekbar maximum.
     */
    int totallen=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and taps outside the sheet do not close it, so the close icon is the way
        // out.
        setCancelable(false);
    }
    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottom_window;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        iv_close=mRootView.findViewById(R.id.iv_close);
        tv_comment_num=mRootView.findViewById(R.id.tv_comment_num);
        play_position=mRootView.findViewById(R.id.play_position);
        play_total_len=mRootView.findViewById(R.id.play_total_len);
        play=mRootView.findViewById(R.id.play);
        player_min=mRootView.findViewById(R.id.player_min);
        player_plus=mRootView.findViewById(R.id.player_plus);
        seekbar_speed=mRootView.findViewById(R.id.seekbar_speed);
        seekbar=mRootView.findViewById(R.id.seekbar);

        // audioDataItem must already be set through setData, since its name and path are read here
        // without a null check.
        tv_comment_num.setText(audioDataItem.name);

        play.setOnClickListener(this);
        player_min.setOnClickListener(this);
        player_plus.setOnClickListener(this);
        mediaPlayer=new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioDataItem.path);
            mediaPlayer.prepare();
            // Duration comes in milliseconds and is truncated to seconds; 185300 ms gives 185.
            totallen=mediaPlayer.getDuration()/1000;
            play_total_len.setText(TimeUtils.secondToTime(totallen));
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer=null;
        }

        seekbar.setMax(totallen);
        seekbar_speed.setDecimalScale(2);
        seekbar.setProgress(0);
        seekbar_speed.setProgress(speed);
        play_position.setText(TimeUtils.secondToTime(cur));

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        // On completion the flag drops, which ends the polling thread, and message 7 puts the play
        // icon back.
        if (mediaPlayer!=null) mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playingStatus=false;
                Message msg=new Message();
                msg.what=7;
                handler.sendMessage(msg);
            }
        });
        if (mediaPlayer!=null) mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d("xxx","onProgressChanged  "+i);
                // Runs for user drags and also for setProgress calls from message 3; either way
                // only the label follows, through message 2, without seeking.
                cur=i;
                Message msg=new Message();
                msg.what=2;
                handler.sendMessage(msg);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is done once, when the finger lifts, through message 4, rather than on
                // every drag step.
                Message msg=new Message();
                msg.what=4;
                handler.sendMessage(msg);
            }
        });
        seekbar_speed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The speed value follows the drag live but reaches the player only on release,
                // through message 5.
                speed=seekParams.progressFloat;
                Log.d("xxx","speed "+speed+"   "+seekParams.progressFloat);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Message msg=new Message();
                msg.what=5;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Must be called before the dialog is shown, because initData reads the item during view
     * creation.
     */
    public void setData(AudioDataItem audioDataItem) {
        this.audioDataItem=audioDataItem;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.play:
                // A tap while not playing rebuilds the player if a lifecycle callback or failed
                // prepare released it, then starts playback.
                if(playingStatus==false){
                    if (mediaPlayer==null) {
                        try {
                            // 播放器已释放时重新创建
                            mediaPlayer=new MediaPlayer();
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioDataItem.path);
                            mediaPlayer.prepare();
                            totallen=mediaPlayer.getDuration()/1000;
                            play_total_len.setText(TimeUtils.secondToTime(totallen));
                        } catch (IOException e) {
                            e.printStackTrace();
                            mediaPlayer.release();
                            mediaPlayer=null;
                            Message msg=new Message();
                            // Code 2457 makes the handler show the player error toast.
                            msg.what=2457;
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    if (mediaPlayer!=null){
                        mediaPlayer.start();
                        // Set before the thread starts, so a pause tap right after sees it and
                        // message 7 shows the pause icon.
                        playingStatus=true;
                        Message msg1=new Message();
                        msg1.what=7;
                        handler.sendMessage(msg1);

                        // Polls every 500 ms and posts message 3, which reads the position and
                        // moves the label and the seekbar on the UI thread.
                        new Thread(){
                            @Override
                            public void run() {
                                while(playingStatus) {
                                    Message msg=new Message();
                                    msg.what=3;
                                    handler.sendMessage(msg);
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    }else{
                        Message msg=new Message();
                        msg.what=2457;
                        handler.sendMessage(msg);
                    }
                }else{
                    mediaPlayer.pause();
                    // Clearing the flag ends the polling thread at its next check, and message 7
                    // swaps to the play icon.
                    playingStatus=false;
                    Message msg=new Message();
                    msg.what=7;
                    handler.sendMessage(msg);
                }
                break;
            case R.id.player_min:
                // Quarter steps down; from 1.0 taps give 0.75 then 0.5, then stop since 0.5 is not
                // above 0.5.
                if (speed>0.5f){
                    speed=speed-0.25f;
                    Log.d("xxx",speed+"");
                    Message msg=new Message();
                    msg.what=6;
                    handler.sendMessage(msg);
                }
                break;
            case R.id.player_plus:
                // Quarter steps up; from 1.0 taps give 1.25, 1.5, 1.75 and 2.0, then stop since
                // 2.0 is not below 2.
                if (speed<2f){
                    speed=speed+0.25f;
                    Log.d("xxx",speed+"");
                    Message msg=new Message();
                    msg.what=6;
                    handler.sendMessage(msg);
                }
                break;
        }
    }

    /**
     * Does nothing without a player or below API 23, where setPlaybackParams is not available.
     */
    void changeplayerSpeed(float psed){
        if (mediaPlayer==null)
            return;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(psed));
            }else{
                // setPlaybackParams with a nonzero speed starts playback, so a player that was not
                // playing is paused again right away to keep its state.
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(psed));
                mediaPlayer.pause();
            }
        }
    }

    // 按消息类型在主线程更新界面和播放器
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 closes and releases, 2 refreshes the position label, 3 polls the player, 4
            // seeks, 5 and 6 apply the speed, 7 swaps the play icon, 2457 shows an error toast.
            switch (msg.what){
                case 1:
                    getDialog().dismiss();
                    if (mediaPlayer!=null){
                        mediaPlayer.release();
                    }
                    break;
                case 2:
                    play_position.setText(TimeUtils.secondToTime(cur));
                    break;
                case 3:
                    // Read on the UI thread, where the player is also released.
                    if (mediaPlayer!=null){
                        cur = mediaPlayer.getCurrentPosition()/1000;
                    }
                    play_position.setText(TimeUtils.secondToTime(cur));
                    // This setProgress calls onProgressChanged again, which posts message 2 with
                    // the same cur.
                    seekbar.setProgress(cur);
                    break;
                case 4:
                    if (mediaPlayer!=null){
                        // cur is in seconds and seekTo takes milliseconds; 42 becomes 42000.
                        mediaPlayer.seekTo(cur*1000);
                    }
                    break;
                case 5:
                    // With no break here, code 5 continues into case 6, which also syncs the speed
                    // bar and applies the speed again.
                    changeplayerSpeed(speed);
                case 6:
                    // Button taps arrive here so the speed bar shows the new value before the
                    // player gets it; for example, 1.25 moves the bar to 1.25.
                    seekbar_speed.setProgress(speed);
                    changeplayerSpeed(speed);
                    break;
                case 7:
                    if(playingStatus==true){
                        play.setImageResource(R.mipmap.player_pause);
                    }else{
                        play.setImageResource(R.mipmap.player_play);
                    }
                    break;
                case 2457:
                    try {
                        // Any exception from showing the toast, such as when the fragment has no
                        // context, is swallowed.
                        Toast.makeText(getContext(), "播放器出错", Toast.LENGTH_SHORT).show();
                    }catch (Exception ee){
                    }
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag first lets the polling thread exit, and releasing here means a later
        // play tap builds a fresh player.
        playingStatus=false;
        ReleasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playingStatus=false;
        ReleasePlayer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playingStatus=false;
        ReleasePlayer();
    }

    /**
     * The null check and nulling of the field make repeated calls from onPause, onDestroy and
     * onDetach harmless after the first.
     */
    private void ReleasePlayer(){
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }
}
