/*
 * Builds a horizontal row holding a voice icon and a duration label, and animates the icon while
 * audio plays. The constructors chain into the three-argument one, which fixes sizes in initData
 * before initView uses them to lay out the two children. The label is filled either from a
 * MediaPlayer's duration through formatTime or from a whole length, which also resizes the label.
 * start keeps the icon's animation in animationDrawable, and stop acts only once start has set it.
 */
package com.ys.audio.customcontrol;

import android.content.Context;
import android.graphics.Color;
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

public class VoiceButtonStyleThree extends LinearLayout
        implements View.OnClickListener {

    ImageView voiceImage;
    TextView textTime;

    AnimationDrawable animationDrawable;

    String voicePath;
    String voiceOriPath;
    String voiceName;

    /**
     * Child sizes and margins from VoiceButtonUtil.dp2px, set in initData; initView and
     * setVoiceLengthText both read them, so initData must run first.
     */
    private int ImageVocieWidth, ImageVocieHeight,
            mTextViewMargin,mImageViewMargin;


    public VoiceButtonStyleThree(Context context) {
        this(context, null);
    }

    public VoiceButtonStyleThree(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public VoiceButtonStyleThree(Context context, AttributeSet attrs, int defStyleAttr) {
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

        LinearLayout.LayoutParams voicLp = new LinearLayout.LayoutParams(ImageVocieWidth, ImageVocieHeight);
        voicLp.topMargin = mImageViewMargin;
        voicLp.bottomMargin = mImageViewMargin;
        voiceImage.setLayoutParams(voicLp);

        addView(voiceImage);

        textTime = new TextView(context);
        LinearLayout.LayoutParams tLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tLp.rightMargin = mTextViewMargin;
        tLp.leftMargin = mTextViewMargin;
        textTime.setLayoutParams(tLp);

        addView(textTime);

    }

    public void setPlayPath(final String voicePathTemp, String name,
                            MediaPlayer mMediaPlayer) {

        // Stores the path and name; onClick later tests voiceOriPath for emptiness.
        this.voiceOriPath = voicePathTemp;
        this.voiceName = name;

    }


    public void setVoiceLengthText(MediaPlayer mMediaPlayer){


        // getDuration gives milliseconds, and -1 when no duration is known, which formatTime turns
        // into 0".
        long total = mMediaPlayer.getDuration();
        textTime.setText(formatTime(total));

    }

    public void setVoiceLengthText(final int length){


            // The text is the length followed by a double quote, so 15 shows as 15" in black.
            textTime.setText(length + "\"");
            textTime.setTextColor(Color.parseColor("#000000"));

            LinearLayout.LayoutParams mLp;
            // The label takes the icon's height and vertical margins, replacing the wrap-content
            // params set in initView.
            mLp = new LinearLayout.LayoutParams(ImageVocieWidth, ImageVocieHeight);
            mLp.topMargin = mImageViewMargin;
            mLp.bottomMargin = mImageViewMargin;
            // Width grows two pixels per unit of length from 100, so 10 gives 120, up to the cap
            // of 300 from 100 on. These are raw pixels, not dp.
            if (100 + length * 2 < 300) {

                mLp.width = 100 + length * 2;
            } else {

                mLp.width = 300;
            }

            textTime.setLayoutParams(mLp);

    }


    public String formatTime(Long time){

        // Above 59000 ms the time is split into minutes and seconds: 125000 gives 125 s, 2 minutes
        // and 5 left over, shown as 2'5". Values from 59001 to 59999 also take this branch and
        // show 0'59".
        if(time>1000*59){

            int second = (int)(time/1000);
            int munite = second / 60;
            second = second- munite * 60;
            return  munite + "'" + second + "\"";
        }

        // Integer division drops the fraction, so 59000 shows 59" and 999 shows 0".
        return time/1000 + "\"";
    }

    @Override
    public void onClick(View view) {


        // Only logs an error when no path is set; with a path nothing else happens here.
        if(TextUtils.isEmpty(voiceOriPath)) {

            Log.e("test","未设置声音路径");
        }
    }


    /*图片动画*/
    public void start(){

        voiceImage.setImageResource(R.drawable.voicebutton_animlist);
        // The cast needs the resource to be an animation list, otherwise it throws
        // ClassCastException; the drawable is kept so stop can tell the animation has begun.
        animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
        animationDrawable.start();

    }

    public void stop(){

        if(animationDrawable != null){


            // Swaps in the idle drawable and stops that one, leaving animationDrawable pointing at
            // it.
            voiceImage.setImageResource(R.drawable.voicebuttonstyle2_animlist_idle);
            animationDrawable = (AnimationDrawable) voiceImage.getDrawable();
            animationDrawable.stop();

        }


    }


}
