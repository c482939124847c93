/*
 * A draggable BaseQuickAdapter that binds each AudioDataItem of the user's audio list to one row
 * layout. convert fills the row and attaches click listeners. Those listeners flip the item's
 * isSelected or isPlaying flag, refresh the whole list, and report to the owning handler: 2817
 * after selection, 770 with name and path for add, and 5 with path and name for playback. The
 * share button opens a filename dialog, and its confirm button calls shareToWx, which may convert
 * the file before launching a share chooser.
 */
package com.ys.audio.acitvity.adapter;

import android.app.Activity;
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
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.util.List;

public class DragAndSwipeAdapter extends BaseQuickAdapter<AudioDataItem, BaseViewHolder> implements DraggableModule {

    Handler handler;
    /**
     * An Activity is needed here to show the InputDialog and to start the share chooser.
     */
    Activity context;

    public DragAndSwipeAdapter(List<AudioDataItem> data, Handler handler, Activity context) {
        // Every row uses this one layout, so there is only one view type.
        super(R.layout.item_swipe_useraudiov2_content, data);
        this.handler = handler;
        this.context = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, AudioDataItem item) {
        // Records the position at bind time. After a drag it is only updated when the row is bound
        // again.
        item.layoutId = holder.getAdapterPosition();
        holder.setText(R.id.user_flag, item.userName);
        holder.setText(R.id.audio_name, TimeFormat.getTimeString(item.timestamp));
        ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).setVoiceLengthText(item.duration);
        // A duration of 0 means not yet known, so it is read from the file; if that fails the
        // length text is cleared.
        if (item.duration == 0) {
            try {
                // The seconds mark is a double quote, so a length of 12 shows as 12". A read
                // failure leaves the text empty instead of stopping the bind.
                holder.setText(R.id.audio_len, AudioTools.getAmrDuration2(new File(item.path)) + "\"");
            } catch (Exception e) {
                e.printStackTrace();
                holder.setText(R.id.audio_len, "");
            }
        } else {
            holder.setText(R.id.audio_len, item.duration + "\"");
        }
        // Start and stop are wrapped in a try so that an animation error does not skip the
        // listener setup below.
        try {
            if (item.isPlaying) {
                ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).start();
            } else {
                ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.getView(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and refreshes every row so the checkbox redraws. Message 2817
                // carries no data, so whoever handles it must read isSelected from the list.
                item.isSelected = !item.isSelected;
                DragAndSwipeAdapter.this.notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);
            }
        });
        // The checked state is set from the item on every bind, so a recycled view never keeps the
        // previous row's tick.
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
                // 770 carries the item's name and path in the bundle.
                msg.what = 770;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        ((RelativeLayout) holder.getView(R.id.wechat_share_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing always goes through the filename dialog first; shareToWx is only reached
                // from its confirm button.
                showFileNameDialog(item.name,item.path);

            }
        });
        ((VoiceButtonStyleTwo) holder.getView(R.id.audio_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Message msg = new Message();
                    // Message 5 asks the handler to play or stop this path. The local isPlaying
                    // flip below keeps the button animation in step after the refresh.
                    msg.what = 5;
                    Bundle bundle = new Bundle();
                    bundle.putString("path", item.path);
                    bundle.putString("name", item.name);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                    item.isPlaying = !item.isPlaying;
                    DragAndSwipeAdapter.this.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void shareToWx(String path,String name){
        File file = null;
        if(FileTypeUtils.getFileType(path)!="amr") {  //非amr文件先转换为mp3
            // Silk2mp3 writes an mp3 named after the chosen name into the temp directory and uses
            // a "pcm"-suffixed temp file along the way. For the name "voice.mp3", the output is
            // voice.mp3 and the temp file is voice.mp3pcm.
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH+"/"+name.replace(".amr",".mp3"),Constants.AUDIO_PLAY_TEMP_PATH+"/"+name+"pcm");
            File playtmp=new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+name+"pcm"); //删除临时文件
            playtmp.delete();
            file = new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+name.replace(".amr",".mp3"));
        }else {   //可能是录音文件
            file = new File(path);
        }

        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK lets the chooser start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // A wildcard MIME type leaves it to the receiving app to decide whether it accepts the
        // file.
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
    }
    public void showFileNameDialog(String name,final String path){
        final InputDialog customDialog = new InputDialog(context,R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        String filename=String.valueOf(System.currentTimeMillis());
        // "rec.amr" becomes "rec.mp3", and "song.mp3" is kept as "song.mp3".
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
                // The user's entry always ends in .mp3: "clip" becomes "clip.mp3", and an empty
                // entry becomes ".mp3".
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
