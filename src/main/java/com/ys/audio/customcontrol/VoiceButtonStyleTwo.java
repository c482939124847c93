/*
 * Lays out a voice icon beside a duration label in a horizontal row and animates the icon during
 * playback. Sizes fixed in initData are read by initView and by setVoiceLengthText, so the
 * constructor calls initData first. The label text comes from a MediaPlayer duration through
 * formatTime, while the int overload only resizes the label and leaves its text alone.
 * animationDrawable is shared by start and stop; stop does nothing until start has run.
 */
package com.ys.audio.customcontrol;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.audio.R;

public class VoiceButtonStyleTwo extends LinearLayout
        implements View.OnClickListener {

    ImageView voiceImage;
    TextView textTime;

    AnimationDrawable animationDrawable;

    String voicePath;
    String voiceOriPath;
    String voiceName;

    private int ImageVocieWidth, ImageVocieHeight,
            mTextViewMargin,mImageViewMargin;


    public VoiceButtonStyleTwo(Context context) {
        this(context, null);
    }

    public VoiceButtonStyleTwo(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VoiceButtonStyleTwo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);

        initView(context);

    }

    private void initData(Context context) {

        ImageVocieWidth = VoiceButtonUtil.dp2px(context, 30);
        ImageVocieHeight = VoiceButtonUtil.dp2px(context, 22);

        mTextViewMargin = VoiceButtonUtil.dp2px(context, 12);
        mImageViewMargin = VoiceButtonUtil.dp2px(context, 6);
    }

    //初始化界面
    private void initView(Context context) {

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        voiceImage = new ImageView(context);
        voiceImage.setImageResource(R.drawable.voice_s);

        LayoutParams voicLp = new LayoutParams(ImageVocieWidth, ImageVocieHeight);
        voicLp.topMargin = mImageViewMargin;
        voicLp.bottomMargin = mImageViewMargin;
        voiceImage.setLayoutParams(voicLp);

        addView(voiceImage);

        textTime = new TextView(context);
        LayoutParams tLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tLp.rightMargin = mTextViewMargin;
        tLp.leftMargin = mTextViewMargin;
        textTime.setLayoutParams(tLp);

        addView(textTime);

    }

    public void setPlayPath(final String voicePathTemp, String name,
                            MediaPlayer mMediaPlayer) {

        // Keeps the path and name for onClick, which checks only whether voiceOriPath is empty.
        this.voiceOriPath = voicePathTemp;
        this.voiceName = name;

    }


    public void setVoiceLengthText(MediaPlayer mMediaPlayer){


        // The duration is in milliseconds, and -1 when the player has none, which formats as 0".
        long total = mMediaPlayer.getDuration();
        textTime.setText(formatTime(total));

    }

    public void setVoiceLengthText(final int length){


            LayoutParams mLp;
            // Unlike the MediaPlayer overload this sets no text; the label takes the icon's height
            // and vertical margins in place of its wrap-content params.
            mLp = new LayoutParams(ImageVocieWidth, ImageVocieHeight);
            mLp.topMargin = mImageViewMargin;
            mLp.bottomMargin = mImageViewMargin;
            // Width is 100 plus two pixels per unit, for example 50 gives 200, up to the cap of
            // 300 from 100 on.
            if (100 + length * 2 < 300) {

                mLp.width = 100 + length * 2;
            } else {

                mLp.width = 300;
            }

            textTime.setLayoutParams(mLp);

    }


    public String formatTime(Long time){

        // More than 59000 ms switches to minutes and seconds: 61000 gives 61 s, 1 minute and 1
        // second, shown as 1'1".
        if(time>1000*59){

            int second = (int)(time/1000);
            int munite = second / 60;
            second = second- munite * 60;
            return  munite + "'" + second + "\"";
        }

        // Integer division truncates, so 3999 ms shows 3".
        return  time/1000 + "\"";
    }

    @Override
    public void onClick(View view) {


        // An empty or null path only logs an error.
        if(TextUtils.isEmpty(voiceOriPath)) {

            Log.e("test","未设置声音路径");
        }
    }


    /*图片动画*/
    public void start(){

        voiceImage.setImageResource(R.drawable.voicebutton_animlist);
        // The cast fails with ClassCastException unless the resource is an animation list; the
        // stored drawable is what stop later checks.
        animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
        animationDrawable.start();

    }

    public void stop(){

        if(animationDrawable != null){


            // Replaces the running list with the idle drawable and stops that drawable.
            voiceImage.setImageResource(R.drawable.voicebuttonstyle2_animlist_idle);
            animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
            animationDrawable.stop();

        }


    }


}
