/*
 * Plays one audio item's file in a bottom sheet with an ijk player and shows its position, total
 * length and speed controls. initData measures the length with a throwaway platform MediaPlayer,
 * then prepares the ijk player asynchronously. Once prepared, the player starts and a background
 * thread posts message 3 every 500 ms while playingStatus stays true. Listeners and threads only
 * set the shared fields cur, speed, playingStatus and dragging and post numbered messages; the
 * handler does the view updates, seeks and speed changes. The player is released and nulled on
 * pause, destroy and detach, and the play button builds a new one when it finds none.
 */
package com.ys.audio.view;

import android.media.AudioManager;
import android.media.MediaPlayer;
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

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class BottomSheetDialogFragmentFF extends BaseBottomSheetDialogFragment implements View.OnClickListener {
    ImageView iv_close;
    TextView tv_comment_num;
    TextView play_position;
    TextView play_total_len;
    ImageView play;
    ImageView player_min;
    ImageView player_plus;
    IndicatorSeekBar seekbar_speed;
    SeekBar seekbar;
    boolean playingStatus = false;
    /** Set from the start of a seek bar drag until its seek; playback leaves the bar alone. */
    boolean dragging = false;
    AudioDataItem audioDataItem;
    BottomSheetBehavior mBehavior;
    /**
     * Position in whole seconds, in the same units as the seek bar's progress; both the drag
     * listener and message 3 write it.
     */
    int cur = 0;
    /**
     * Playback rate, set by the speed bar or by the buttons in steps of 0.25; starting from 1, the
     * buttons stop at 0.5 and at 2.
     */
    float speed = 1;
    /**
     * Length in whole seconds; it stays 0 if the measuring step throws, which leaves the seek bar
     * with a max of 0.
     */
    int totallen = 0;
    IjkMediaPlayer mediaPlayer;
    // When playback finishes, clearing playingStatus ends the polling thread's loop. Message 7
    // then switches the icon back to play. Set on the first player and on one rebuilt by play.
    private final IMediaPlayer.OnCompletionListener onPlayEnd = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            playingStatus = false;
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // A sheet the system builds again after a rotation or process death gets its item back.
        if (savedInstanceState != null) {
            audioDataItem = (AudioDataItem) savedInstanceState.getSerializable("audioDataItem");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("audioDataItem", audioDataItem);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottom_window;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        iv_close = (ImageView) mRootView.findViewById(R.id.iv_close);
        tv_comment_num = (TextView) mRootView.findViewById(R.id.tv_comment_num);
        play_position = (TextView) mRootView.findViewById(R.id.play_position);
        play_total_len = (TextView) mRootView.findViewById(R.id.play_total_len);
        play = (ImageView) mRootView.findViewById(R.id.play);
        player_min = (ImageView) mRootView.findViewById(R.id.player_min);
        player_plus = (ImageView) mRootView.findViewById(R.id.player_plus);
        seekbar_speed = (IndicatorSeekBar) mRootView.findViewById(R.id.seekbar_speed);
        seekbar = (SeekBar) mRootView.findViewById(R.id.seekbar);
        // setData must run before the view is first built, otherwise audioDataItem is null here
        // and this line throws.
        tv_comment_num.setText(audioDataItem.name);
        play.setOnClickListener(this);
        player_min.setOnClickListener(this);
        player_plus.setOnClickListener(this);
        mediaPlayer = new IjkMediaPlayer();//初始化播放器
        try {
            // The ijk player below is only prepared asynchronously, so the length is read here
            // from a blocking prepare on a second player, which is released at once.
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(audioDataItem.path);
            mp.prepare();
            // Integer division truncates, for example 215400 ms becomes 215 s.
            totallen = mp.getDuration() / 1000;
            mp.release();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(audioDataItem.path);
            mediaPlayer.setLooping(false);
            mediaPlayer.prepareAsync();
            Log.d("xxx",""+totallen);
            play_total_len.setText(TimeUtils.secondToTime(totallen));
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekbar.setMax(totallen);
        seekbar_speed.setDecimalScale(2);
        seekbar.setProgress(0);
        seekbar_speed.setProgress(speed);
        play_position.setText(TimeUtils.secondToTime(cur));
        // The player is not playing yet, so this applies the starting speed through the branch
        // that also calls pause.
        changeplayerSpeed(speed);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        mediaPlayer.setOnCompletionListener(onPlayEnd);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                Log.d("xxxx",iMediaPlayer.getDuration()+"  ----------");
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
                mediaPlayer.start();
                new Thread() {
                    @Override
                    public void run() {
                        // The flag is set on the worker thread, and message 7 afterwards shows the
                        // pause icon.
                        playingStatus = true;
                        Message message = new Message();
                        message.what = 7;
                        handler.sendMessage(message);
                        // Polling every 500 ms samples the position at least twice per displayed
                        // second. Message 3 reads it on the UI thread, where the player is also
                        // released.
                        while (playingStatus){
                            Message message1=new Message();
                            message1.what=3;
                            handler.sendMessage(message1);
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {

            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Log.d("xxx", "onProgressChanged  " + i);
                BottomSheetDialogFragmentFF.this.cur = i;
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        });
        seekbar_speed.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                speed = seekParams.progressFloat;
                Log.d("xxx", "speed " + speed + "   " + seekParams.progressFloat);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                Message message = new Message();
                message.what = 5;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * The item supplies the name shown in the title and the path used by every player built here.
     */
    public void setData(AudioDataItem audioDataItem) {
        this.audioDataItem = audioDataItem;
    }

    /**
     * The play button toggles state. If the player was released (for example after onPause), it is
     * rebuilt; start() is then called before prepareAsync has finished, and the player starts by
     * itself once prepared.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                if (!playingStatus) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new IjkMediaPlayer();
                        try {
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(audioDataItem.path);
                            mediaPlayer.prepareAsync();
                            // The new player gets the completion listener again but no prepared
                            // listener, so the polling thread is started below instead of from
                            // onPrepared.
                            mediaPlayer.setOnCompletionListener(onPlayEnd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (mediaPlayer == null) {
                        Message message = new Message();
                        message.what = 2457;
                        handler.sendMessage(message);
                        return;
                    }
                    mediaPlayer.start();
                    // Same polling loop as in onPrepared; it ends once playingStatus is cleared by
                    // pause, completion or a lifecycle callback.
                    new Thread() {
                        @Override
                        public void run() {
                            playingStatus = true;
                            Message message = new Message();
                            message.what = 7;
                            handler.sendMessage(message);
                            while (playingStatus){
                                Message message1=new Message();
                                message1.what=3;
                                handler.sendMessage(message1);
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                } else {
                    // Pausing keeps the player, so the next press skips the rebuild and resumes
                    // it; clearing the flag stops the poller within one 500 ms sleep.
                    mediaPlayer.pause();
                    playingStatus = false;
                    Message message = new Message();
                    message.what = 7;
                    handler.sendMessage(message);
                }
                break;
            case R.id.player_min:
                // From 1, two presses give 0.75 and then 0.5, after which the check fails; a value
                // set on the speed bar instead is stepped from where it is.
                if (speed > 0.5f) {
                    speed = speed - 0.25f;
                    Log.d("xxx", "" + speed);
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
                break;
            case R.id.player_plus:
                if (speed < 2) {
                    speed = speed + 0.25f;
                    Log.d("xxx", "" + speed);
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
                break;
        }
    }


    /**
     * The rate is changed only on API 23 and above, and only while a player exists. When the
     * player is not playing, pause is called after setSpeed so it stays paused.
     */
    void changeplayerSpeed(float speed) {
        if (mediaPlayer==null){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isPlaying = mediaPlayer.isPlaying();
            if (isPlaying) {
                mediaPlayer.setSpeed(speed);
            } else {
                mediaPlayer.setSpeed(speed);
                mediaPlayer.pause();
            }
        }
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; messages from the poller and the listeners are handled there one at a time, in
     * order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getDialog().dismiss();
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                    }
                    break;
                case 2:
                    //拖动中
                    play_position.setText(TimeUtils.secondToTime(cur));
                    break;
                case 3:
                    //播放中
                    if (dragging) {
                        break;
                    }
                    // The cast applies before the division, for example 65400 ms becomes 65 s; if
                    // the player is null the last cur is shown again.
                    if (mediaPlayer != null) {
                        cur = (int) mediaPlayer.getCurrentPosition() / 1000;
                    }
                    play_position.setText(TimeUtils.secondToTime(cur));
                    seekbar.setProgress(cur);
                    break;
                case 4:
                    //拖动到位置
                    Log.d("xxx", "" + cur * 1000);
                    if (mediaPlayer != null)
                        mediaPlayer.seekTo(cur * 1000);
                    // Positions asked for before the seek are skipped, so the seek keeps cur.
                    dragging = false;
                    break;
                // There is no break here, so case 5 falls into case 6; a speed bar release sets
                // the bar's progress and calls changeplayerSpeed a second time.
                case 5:
                    //速度改变
                    BottomSheetDialogFragmentFF.this.changeplayerSpeed(speed);
                case 6:
                    //按钮改变速度
                    seekbar_speed.setProgress(speed);
                    BottomSheetDialogFragmentFF.this.changeplayerSpeed(speed);
                    break;
                case 7:
                    //暂停状态改变
                    if (playingStatus)
                        play.setImageResource(R.mipmap.player_pause);
                    else play.setImageResource(R.mipmap.player_play);
                    break;

                case 8:
                    //设置播放总时长
                    play_total_len.setText(TimeUtils.secondToTime(totallen));
                    break;
                // Sent when the play button finds no player; any exception thrown while showing
                // the toast is ignored.
                case 2457:
                    try {
                        Toast.makeText(getContext(), "播放器出错", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }

                    break;
            }
        }
    };

    /**
     * Releasing here means playback does not survive the sheet being paused; pressing play
     * afterwards builds a new player.
     */
    @Override
    public void onPause() {
        super.onPause();
        playingStatus = false;
        ReleasePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        playingStatus = false;
        ReleasePlayer();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        playingStatus = false;
        ReleasePlayer();
    }

    /**
     * Nulling the field is what onClick, changeplayerSpeed and the handler test for. It also turns
     * the second and third of the three lifecycle calls into no-ops.
     */
    private void ReleasePlayer() {
        if (null != mediaPlayer) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
