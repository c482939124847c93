/*
 * A draggable BaseQuickAdapter for the text-to-speech audio list, binding each AudioDataItem to
 * one row layout. convert shows the name, time and stored duration, then wires click listeners
 * that flip the item's isSelected or isPlaying flag and refresh the list. It reports to the
 * handler with 2817 for selection, 770 for add, 5 for playback and 16 for a tap on the name area,
 * and the last three carry name and path in the bundle. Sharing runs through a filename dialog
 * into shareToWx, where only silk files are converted to mp3 before the chooser opens.
 */
package com.ys.audio.acitvity.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ys.audio.R;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleTwo;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.util.List;

public class DragTxtAudiolistAdapter extends BaseQuickAdapter<AudioDataItem, BaseViewHolder> implements DraggableModule {

    Handler handler;
    /**
     * A plain Context here, which is why the share intent needs the new-task flag.
     */
    Context context;

    public DragTxtAudiolistAdapter(List<AudioDataItem> data, Handler handler, Context context) {
        // Every row uses this one layout, so there is only one view type.
        super(R.layout.item_swipe_tts_content, data);
        this.handler = handler;
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder holder, AudioDataItem item) {
        item.layoutId = holder.getAdapterPosition();
        // The row title is the item's name, not a user name.
        holder.setText(R.id.user_flag, item.name);
        holder.setText(R.id.audio_name, TimeFormat.getTimeString(item.timestamp));
        ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).setVoiceLengthText(item.duration);
        // The stored duration is shown as-is with no file fallback: a duration of 7 shows 7".
        holder.setText(R.id.audio_len,  + item.duration + "\"");
        if (item.isPlaying) {
            ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).start();
        } else {
            ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).stop();
        }
        // Flips the selection, refreshes every row so the checkbox redraws, and posts 2817 with no
        // data attached.
        holder.getView(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isSelected = !item.isSelected;
                DragTxtAudiolistAdapter.this.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);
            }
        });
        // Setting the check state on every bind keeps recycled views from showing another row's
        // selection.
        if (item.isSelected) {
            ((SmoothCheckBox) holder.getView(R.id.audio_select)).setChecked(true);
        } else {
            ((SmoothCheckBox) holder.getView(R.id.audio_select)).setChecked(false);
        }
        ((RelativeLayout) holder.getView(R.id.wechat_add_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("name", item.name);
                bundle.putString("path", item.path);
                msg.what =  770;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        ((RelativeLayout) holder.getView(R.id.wechat_share_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileNameDialog(item.name,item.path);
            }
        });
        ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 5 asks the handler to play or stop this path. isPlaying is flipped
                // locally so the animation follows after the refresh.
                Message msg = new Message();
                msg.what = 5;
                Bundle bundle = new Bundle();
                bundle.putString("path", item.path);
                bundle.putString("name", item.name);
                msg.setData(bundle);
                handler.sendMessage(msg);
                item.isPlaying = !item.isPlaying;
                DragTxtAudiolistAdapter.this.notifyDataSetChanged();
            }
        });
        holder.getView(R.id.user_flag_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                // 16 is posted with path and name when the name area of a row is tapped.
                msg.what = 16;
                Bundle bundle = new Bundle();
                bundle.putString("path", item.path);
                bundle.putString("name", item.name);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }
    private void shareToWx(String path,String name){
        File file = null;
        // Only files typed as silk are converted. Mp3, amr and other files are shared from their
        // original path.
        if(FileTypeUtils.getFileType(path)=="silk") {  //silk文件先转换为mp3
            // The converted mp3 is named after the chosen name and goes to the temp directory, and
            // the intermediate "pcm"-suffixed file is deleted right after.
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH+"/"+name.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH+"/"+name+"pcm");
            File playtmp=new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+name+"pcm"); //删除临时文件
            playtmp.delete();
            file = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+name.replace(".amr",".mp3"));
        }else {   //mp3、amr等文件直接分享
            file = new File(path);
        }

        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Starting an activity from a non-Activity Context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
    public void showFileNameDialog(String name,final String path){
        final InputDialog customDialog = new InputDialog(context,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        String filename=String.valueOf(System.currentTimeMillis());
        // The proposed name always ends in .mp3: "speech.amr" becomes "speech.mp3".
        if(name.endsWith(".mp3")){
            filename=name.replace(".amr","");
        }else{
            filename=name.replace(".amr","")+".mp3";
        }
        editText.setText(filename);
        customDialog.setOnSureListener(new View.OnClickListener() {
            private String mFilename;
            @Override
            public void onClick(View v) {
                mFilename = editText.getText().toString();
                // The user's entry always ends in .mp3: "clip" becomes "clip.mp3".
                if(!mFilename.endsWith(".mp3")){
                    mFilename=mFilename+".mp3";
                }
                // The original path is the source file, and the user's name only names the
                // converted copy.
                shareToWx(path,mFilename);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入分享显示的文件名");
        customDialog.show();
    }
}
