/*
 * Adapts a list of groups (FatherData), each holding a list of audio items, for an expandable
 * list, drawing group rows with a select-all checkbox and a relative-day title, and child rows
 * with time, length, favorite state, playback animation and action buttons. The adapter keeps no
 * selection or favorite state of its own; click listeners change the shared data_list objects
 * directly and then report the change to the Handler as a Message with a numeric code in what,
 * often with the group and child positions in arg1 and arg2. Adding a sound is posted on EventBus
 * instead. Sharing goes through a file-name dialog and then a system chooser, converting non-AMR
 * files to mp3 first.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ys.audio.BaseApplication;
import com.ys.audio.JUtils;
import com.ys.audio.R;
import com.ys.audio.acitvity.UserAudioActivityV2;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.customcontrol.SmoothCheckBox;
import com.ys.audio.customcontrol.VoiceButtonStyleThree;
import com.ys.audio.tools.AudioTools;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.FileTypeUtils;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.TimeFormat;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.jni.Silk2mp3;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WechatExPandableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows, load icons with Glide and start activities.
     */
    private Context context;
    /**
     * Holds the same list object the caller passed in, so changes made by the click listeners are
     * visible to the caller and the handler.
     */
    private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
    private LayoutInflater mInflater;
    /**
     * Receives every row action as a Message; the what codes used here are 1, 3, 5, 7, 9, 277 and
     * 4100.
     */
    Handler handler;
    /**
     * Chooses how a child's timestamp is shown: getDateToString when true, getTimeToString when
     * false.
     */
    boolean isShowAll;
    /**
     * Holds the name the user last confirmed in the share dialog, always ending in ".mp3".
     */
    String mFilename;
    public WechatExPandableListViewAdapter(Context contect,
                                           ArrayList<FatherData> data_list, Handler newHandler,boolean isShowAll) {
        this.context = contect;
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = newHandler;
        this.isShowAll = isShowAll;
    }
    /**
     * Swaps in a new list and redraws at once.
     */
    public void flashData(ArrayList<FatherData> data_lists){
        this.data_list = data_lists;
        notifyDataSetChanged();
    }
    /**
     * Does not call notifyDataSetChanged, so the new format appears only when rows are next drawn.
     */
    public void setIsShow(boolean isShow){
        this.isShowAll = isShow;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }


    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // Recycles convertView through a view holder so findViewById runs only when a row is first
        // inflated.
        HolderView holderview;
        View view;
        if (convertView == null) {
            holderview = new HolderView();
            view =mInflater.inflate(R.layout.item_wechat_swipe_menu_content, parent, false);
            holderview.user_flag_layput = (RelativeLayout)view.findViewById(R.id.user_flag_layput);
            holderview.user_flag = (TextView)view.findViewById(R.id.user_flag);
            holderview.audio_name = (TextView)view.findViewById(R.id.audio_name);
            holderview.audio_icon = (CircleImageView)view.findViewById(R.id.audio_icon);
            holderview.audio_content = (VoiceButtonStyleThree) view.findViewById(R.id.audio_content);
            holderview.audio_select = (SmoothCheckBox)view.findViewById(R.id.audio_select);
            holderview.wechat_share = (TextView)view.findViewById(R.id.wechat_share);
            holderview.swipeDragLayout = (RelativeLayout)view.findViewById(R.id.swip_layout);
            holderview.menu_layout = (RelativeLayout)view.findViewById(R.id.menu_layout);
            holderview.wechat_add = (TextView)view.findViewById(R.id.wechat_add);
            holderview.loadmore = (TextView)view.findViewById(R.id.loadmore);
            holderview.wechat_fav = (TextView)view.findViewById(R.id.wechat_fav);
            holderview.item_container = (RelativeLayout)view.findViewById(R.id.item_container);
            holderview.wechat_add_layout = (RelativeLayout)view.findViewById(R.id.wechat_add_layout);
            holderview.wechat_share_layout = (RelativeLayout)view.findViewById(R.id.wechat_share_layout);
            holderview.wechat_fav_layout = (RelativeLayout)view.findViewById(R.id.wechat_fav_layout);
            holderview.like_icon = (ImageView)view.findViewById(R.id.like_icon);
            holderview.open_user_all = (RelativeLayout)view.findViewById(R.id.open_user_all);
            holderview.audio_len = (TextView)view.findViewById(R.id.audio_len);
            view.setTag(holderview);
            view.setTag(R.id.alarm_clock_father_tv,groupPosition);
            view.setTag(R.id.item_container,childPosition);

        }else{
            holderview = (HolderView)convertView.getTag();
            view = convertView;
        }
        // Every bound value and listener below is reset on each call, because a recycled row may
        // have shown a different item before.
        holderview.audio_select.setChecked(data_list.get(groupPosition).getList().get(childPosition).isSelected);
        if(isShowAll){
            holderview.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition)
                    .getList().get(childPosition).timestamp));
        }else{
            holderview.audio_name.setText(TimeFormat.getTimeToString(data_list.get(groupPosition)
                    .getList().get(childPosition).timestamp));
        }


        int length = data_list.get(groupPosition)
                .getList().get(childPosition).duration;
        // A stored duration of 0 means unknown, so it is read from the file itself; if that read
        // throws, the length stays 0.
        if(length==0){
            try {
                length = AudioTools.getAmrDuration(data_list.get(groupPosition)
                        .getList().get(childPosition).path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if( data_list.get(groupPosition)
                .getList().get(childPosition).favorite == 0){
            Glide.with(context).load(R.mipmap.love_d).into(holderview.like_icon);
            holderview.wechat_fav.setText("收藏");
        }else{
            Glide.with(context).load(R.mipmap.love_s).into(holderview.like_icon);
            holderview.wechat_fav.setText("已收藏");
        }
        // The length is capped for display, e.g. a duration of 75 becomes 60 and the label reads
        // 60".
        if(length>60){
            length =60;
        }
        holderview.audio_content.setVoiceLengthText(length);
        holderview.audio_len.setText(length+"\"");


        // The listeners capture this call's final positions, which is why they are set again on
        // every bind rather than once at inflate time.
        holderview.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting a child re-checks the whole group: the loop stops at the first
                // unselected child and clears the group flag, and only when it reaches the last
                // child with every child selected does it set the group flag. For example, with
                // three children where two are already selected, ticking the third marks the group
                // selected.
                if(!data_list.get(groupPosition)
                        .getList().get(childPosition).isSelected){
                    data_list.get(groupPosition)
                            .getList().get(childPosition).isSelected = true;
                    for(int i=0;i<data_list.get(groupPosition)
                            .getList().size();i++){
                        if(!data_list.get(groupPosition)
                                .getList().get(i).isSelected){

                            data_list.get(groupPosition).setIsSelect(false);
                            break;
                        }else{
                            if(i==data_list.get(groupPosition)
                                    .getList().size()-1&&data_list.get(groupPosition)
                                    .getList().get(i).isSelected){
                                data_list.get(groupPosition).setIsSelect(true);
                            }
                        }
                    }
                }else{
                    data_list.get(groupPosition)
                            .getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                }
                // Redraws so the group checkbox follows the new flag, then sends what=1 with no
                // positions.
                notifyDataSetChanged();
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        });
        if(data_list.get(groupPosition).getList().get(childPosition).isPlaying){
            holderview.audio_content.start();
        }else{
            holderview.audio_content.stop();
        }
        // Opens UserAudioActivityV2 for this item's user. NEW_TASK is set because the context may
        // not be an activity.
        holderview.open_user_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserAudioActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("userFlag",data_list.get(groupPosition)
                        .getList().get(childPosition).userFlag);
                bundle.putString("userName",data_list.get(groupPosition)
                        .getList().get(childPosition).userName);
                bundle.putString("privatedir",data_list.get(groupPosition)
                        .getList().get(childPosition).privateDir);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Sends what=9 with the user's name and flag in the message data rather than in arg1 or
        // arg2.
        holderview.user_flag_layput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=new Message();
                message.what=9;
                Bundle mBundle = new Bundle();
                mBundle.putString("name",data_list.get(groupPosition)
                        .getList().get(childPosition).userName);
                mBundle.putString("flag",data_list.get(groupPosition)
                        .getList().get(childPosition).userFlag);
                message.setData(mBundle);
                handler.sendMessage(message);
            }
        });
        holderview.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String absolutypath =data_list.get(groupPosition)
                        .getList().get(childPosition).path;
                String name = data_list.get(groupPosition)
                        .getList().get(childPosition).name;
                // Sharing and the add action below both need the permission check to
                // pass. Otherwise what=4100 is sent to the handler.
                if(LeakPermissionDiag.checkRight()){
                    showFileNameDialog(name,absolutypath);
                }else{
                    Message message=new Message();
                    message.what=4100;
                    handler.sendMessage(message);
                }

            }
        });
        holderview.wechat_fav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips favorite between 0 and 1; any nonzero value counts as favorited and
                // becomes 0. The icon and label are redrawn only on the next bind, and the handler
                // gets what=3 with the positions.
                if(data_list.get(groupPosition)
                        .getList().get(childPosition).favorite == 0){
                    data_list.get(groupPosition)
                            .getList().get(childPosition).favorite = 1;
                }else{
                    data_list.get(groupPosition)
                            .getList().get(childPosition).favorite = 0;
                }
                Message message=new Message();
                message.what=3;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });

        // Tapping the voice button does not play anything here; it sends what=5 with the
        // positions, and the row's animation follows isPlaying on the next bind.
        holderview.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=new Message();
                message.what=5;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        holderview.wechat_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a passed permission check, posts a MessageSoundPool event with action 33 and
                // the item's name and path.
                if(LeakPermissionDiag.checkRight()){
                    MessageSoundPool event = new MessageSoundPool();
                    event.action = 33;
                    event.name = data_list.get(groupPosition)
                            .getList().get(childPosition).name;
                    event.path = data_list.get(groupPosition)
                            .getList().get(childPosition).path;
                    EventBus.getDefault().post(event);
                }else{
                    Message message=new Message();
                    message.what=4100;
                    handler.sendMessage(message);
                }

            }
        });
        // Sends what=277 with the positions of this last loaded row so the handler can fetch more
        // items for the group.
        holderview.loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=new Message();
                message.what=277;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });
        String userName = data_list.get(groupPosition)
                .getList().get(childPosition).userName;
        if(data_list.get(groupPosition)
                .getList().get(childPosition).userFlag.replace(" ","").contains(data_list.get(groupPosition)
                .getList().get(childPosition).userName.replace(" ",""))){
            if(userName.length()>6){
                holderview.user_flag.setText( data_list.get(groupPosition)
                        .getList().get(childPosition).userName);
            }else{
                holderview.user_flag.setText( data_list.get(groupPosition)
                        .getList().get(childPosition).userName);
            }
        }else{
            holderview.user_flag.setText( userName);
        }

        // The load-more menu appears only on the last loaded child, and only when the group's
        // getSize() differs from the number of loaded items. For example, getSize() 20 with 10
        // loaded shows it on child 9 and hides it on all the others.
        if(data_list.get(groupPosition).getList().size() == childPosition+1&&data_list.get(groupPosition).getSize() != data_list.get(groupPosition).getList().size()) {
            holderview.menu_layout.setVisibility(View.VISIBLE);
        }else{
            holderview.menu_layout.setVisibility(View.GONE);
        }



        return view;
    }

    public static String decode( String text )
    {
        if( text == null )
            return null;

        StringBuffer str = new StringBuffer();

        for( int i = 0, len = text.length(); i < len; ++i )
        {
            if( text.charAt(i) != '\\' )
            {
                str.append( text.charAt(i) );
            }
            else
            {
                // i < len-5 ensures that positions i+2 to i+5 exist, so substring(i+2, i+6) cannot
                // run past the end of the text.
                if( i < len-1-4 && (text.charAt(i+1) == 'u' || text.charAt(i+1) == 'U') )
                {
                    try
                    {
                        str.append( (char)Integer.parseInt( text.substring(i+2, i+6), 16 ) );
                        // Skips the u and the four hex digits; the loop's ++i then moves past the
                        // last digit.
                        i += 5;
                    }
                    catch( NumberFormatException e )
                    {
                        str.append( text.charAt(i) );
                    }
                }
                else
                {
                    str.append( text.charAt(i) );
                }
            }
        }

        return str.toString();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return  data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.data_list.size();
    }


    /**
     * Ids are just positions, matching hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        HodlerViewFather hodlerViewFather;
        View view;
        // Same view-holder pattern as the child rows.
        if (convertView == null) {
            hodlerViewFather = new HodlerViewFather();
            view = mInflater.inflate(R.layout.wechat_main_father,
                    parent, false);
            hodlerViewFather.count_group = (TextView)view.findViewById(R.id.count_group);
            hodlerViewFather.father_content = (RelativeLayout)view.findViewById(R.id.father_content);
            hodlerViewFather.audio_select = (SmoothCheckBox)view.findViewById(R.id.audio_select);
            hodlerViewFather.titlev = (TextView) view
                    .findViewById(R.id.alarm_clock_father_tv);
            hodlerViewFather.group_state = (ImageView)view.findViewById(R.id.group_state);
            view.setTag(hodlerViewFather);
            view.setTag(R.id.alarm_clock_father_tv,groupPosition);
            view.setTag(R.id.swip_layout, -1);
        }else{
            hodlerViewFather = (HodlerViewFather)convertView.getTag();
            view = convertView;
        }
        if(data_list.get(groupPosition).getIsSelect()){
            hodlerViewFather.audio_select.setChecked(true);
        }else{
            hodlerViewFather.audio_select.setChecked(false);
        }
        // Toggles the whole group: all children follow the new group flag, and the handler gets
        // what=7 with arg1 set to the group and arg2 set to 1 for selected or 0 for cleared.
        hodlerViewFather.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(data_list.get(groupPosition).getIsSelect()){
                        data_list.get(groupPosition).setIsSelect(false);
                        for(int i=0;i<data_list.get(groupPosition).getList().size();i++){
                            data_list.get(groupPosition).getList().get(i).isSelected = false;
                        }
                        Message message=new Message();
                        message.what=7;
                        message.arg1 = groupPosition;
                        message.arg2 = 0;
                        handler.sendMessage(message);
                    }else{
                        data_list.get(groupPosition).setIsSelect(true);
                        for(int i=0;i<data_list.get(groupPosition).getList().size();i++){
                            data_list.get(groupPosition).getList().get(i).isSelected = true;
                        }
                        Message message=new Message();
                        message.what=7;
                        message.arg1 = groupPosition;
                        message.arg2 = 1;
                        handler.sendMessage(message);
                    }
            }
        });
        if (isExpanded){//展开
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_down);
            hodlerViewFather.father_content.setBackgroundColor(Color.parseColor("#f2f2f2"));
        }else{//关闭
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_up);
            hodlerViewFather.father_content.setBackgroundColor(Color.parseColor("#f6f6f6"));
        }
        // Only titles containing "-" are parsed as dates; other titles are shown as they are.
        if(data_list.get(groupPosition).getTitle().contains("-")){
            long timestamp = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
            long zerotime = TimeFormat.getTodayZero();
            // Day boundaries are today's midnight minus 86,400,000 ms (one day) and minus twice
            // that for the day before yesterday.
            long yesterdayzero = zerotime - 86400000;
            long hqyesterdayzero = zerotime - 86400000*2 ;
            // Within the current year, a title from today, yesterday or the day before gets the
            // matching prefix literal followed by the title from its first space onward. For
            // example, "A B" yields the prefix plus " B". If the first space is at index 0 or
            // there is none, the whole title follows the prefix. Older dates drop the first five
            // characters of the title.
            if(TimeFormat.isThisYear(timestamp)){
                if(timestamp>=zerotime){
                    hodlerViewFather.titlev.setText("今天"+data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ?data_list.get(groupPosition).getTitle().indexOf(" ") :0));
                }else if(timestamp>=yesterdayzero){
                    hodlerViewFather.titlev.setText("昨天"+data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ?data_list.get(groupPosition).getTitle().indexOf(" ") :0));
                }else if(timestamp>=hqyesterdayzero){
                    hodlerViewFather.titlev.setText("前天"+data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ?data_list.get(groupPosition).getTitle().indexOf(" ") :0));
                }else{
                    hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
                }
            }else{
                hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
            }
        }else{
            hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }
        // Shows getSize() for the group, which can be larger than the number of loaded children.
        hodlerViewFather.count_group.setText(""+data_list.get(groupPosition).getSize());
        return view;
    }



    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }


    /**
     * fileName is expected to end in ".mp3", as showFileNameDialog ensures. The mp3 is written to
     * the temp folder under that name, and the intermediate file named fileName plus "pcm" is
     * deleted after conversion. For an AMR source the original file is shared and fileName is not
     * used.
     */
    private void shareToWx(String absolutPath,String fileName){
        // anything that is not real AMR is converted to mp3 before sharing
        if(!"amr".equals(FileTypeUtils.getFileType(absolutPath))) {
            Silk2mp3.convert(absolutPath, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/"+fileName+"pcm");
            new File(Constants.AUDIO_PLAY_TEMP_PATH+"/"+fileName+"pcm").delete();
            absolutPath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");
        }
        File songFile = new File(absolutPath);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Picks a FileProvider URI when JUtils.isHigh11() is true and a plain file URI otherwise.
        if (JUtils.isHigh11()) {
            intent.putExtra(Intent.EXTRA_STREAM, JUtils.getFileProvider(BaseApplication.getContext(),songFile));
        }else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(songFile));
        }
        // The read grant lets the receiving app open the shared URI. The next line adds NEW_TASK
        // alongside these grant flags.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("*/*");//此处可发送多种文件
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Pre-fills the name with every ".amr" removed and ".mp3" appended unless the name already
     * ends in ".mp3", e.g. "rec.amr" becomes "rec.mp3" and "rec.mp3" stays as it is.
     */
    public void showFileNameDialog(String name, final String path) {
        final InputDialog dialog = new InputDialog(context, R.style.custom_dialog);
        final EditText editText = (EditText) dialog.getEditText();
        String filename = "";
        if(name.endsWith(".mp3")){
            filename = name.replace(".amr","");
        }else{
            filename = name.replace(".amr","");
            filename = filename +".mp3";
        }
        editText.setText("" + filename);
        dialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the user typed is forced to end in ".mp3", e.g. "voice" becomes
                // "voice.mp3", before sharing.
                mFilename = editText.getText().toString();
                if(!mFilename.endsWith(".mp3") ){
                    mFilename = mFilename + ".mp3";
                }
                shareToWx(path,mFilename);
                dialog.dismiss();
            }
        });

        dialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTile("请输入分享显示的文件名");
        dialog.show();
    }

    /**
     * Caches a group row's views in its tag.
     */
    private class HodlerViewFather{
        TextView titlev,count_group;
        RelativeLayout father_content;
        ImageView group_state;
        SmoothCheckBox audio_select;
    }
    /**
     * Caches a child row's views in its tag; some fields are looked up but never read in this
     * adapter.
     */
    private class HolderView {
        TextView user_flag,audio_len;
        TextView audio_name;
        CircleImageView audio_icon;
        VoiceButtonStyleThree audio_content;
        SmoothCheckBox audio_select;
        TextView wechat_share;
        RelativeLayout swipeDragLayout;
        RelativeLayout menu_layout;
        RelativeLayout wechat_add_layout;
        TextView wechat_add;
        TextView loadmore;
        RelativeLayout item_container;
        RelativeLayout wechat_fav_layout;
        RelativeLayout wechat_share_layout;
        TextView wechat_fav;
        ImageView like_icon;
        RelativeLayout open_user_all;
        RelativeLayout user_flag_layput;
    }
}
