/*
 * Feeds a RecyclerView of settings-menu rows from a list of SettingMenuBean menu entries, each
 * showing an icon, a title and an optional new-message dot. The href of each entry drives both
 * layout and behaviour. An empty href turns the row into a spacer. On click, the href is matched
 * against a fixed order of patterns to open a web page, start one of several activities, open the
 * app market or forward a message code to the Handler supplied by the owner. New-message state
 * reaches other screens through EventBus MainAcitivityMsg posts: type 0 while a flagged row is
 * bound and type 1 once it is opened.
 */
package com.ys.audio.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.acitvity.ActivityPayV2;
import com.ys.audio.acitvity.ActivityShareRecord;
import com.ys.audio.acitvity.AppSettingActivity;
import com.ys.audio.acitvity.CollectionActivity;
import com.ys.audio.bean.SettingMenuBean;
import com.ys.audio.bean.eventbusmsg.MainAcitivityMsg;
import com.ys.audio.tools.AppMarketUtils;
import com.ys.audio.tools.LeakPermissionDiag;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingMenuAdapter extends RecyclerView.Adapter{
    private Context mContext;
    /**
     * Receives the 0x666 and 0x1024 codes from row clicks; what they trigger is decided by the
     * owner's handler, not here.
     */
    Handler mHandler;
    /**
     * Kept by reference from the constructor, so the owner and deleateData work on the same list.
     */
    private List<SettingMenuBean.DataBean.MenuBean> mDatas;
    public SettingMenuAdapter(List<SettingMenuBean.DataBean.MenuBean> datas, Context context, Handler handler){
        mDatas = datas;
        mContext = context;
        mHandler = handler;
    }
    @Override
    public MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        View view=LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_setting_menu,parent ,false );
        MyViewHolder holder=new MyViewHolder( view );
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position ) {

        // A type 0 event is posted on every bind of a flagged row, so scrolling or
        // notifyDataSetChanged repeats it; receivers see it once per bind, not once per item.
        if(mDatas.get(position).isNew_message()){
            ((MyViewHolder) holder).dot.setVisibility(View.VISIBLE);
            MainAcitivityMsg msg = new MainAcitivityMsg();
            msg.type = 0 ;
            EventBus.getDefault().post(msg);

        }else{
            ((MyViewHolder) holder).dot.setVisibility(View.GONE);
        }

        // An empty href marks a separator: only the space view is shown. Because an empty string
        // matches none of the click patterns, tapping it does nothing.
        if(mDatas.get(position).getHref().equals("")){
            ((MyViewHolder) holder).space.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).main_content.setVisibility(View.GONE);
        } else {
            ((MyViewHolder) holder).space.setVisibility(View.GONE);
            ((MyViewHolder) holder).main_content.setVisibility(View.VISIBLE);
        }

        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getTitle() +"");
        // Memory and disk caches are both skipped, so the icon is fetched again on every bind and
        // a changed image at the same URL shows up at once.
        Glide.with(mContext).load(mDatas.get(position).getImage()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into( ((MyViewHolder) holder).logo_setting );

        ((MyViewHolder) holder).layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDatas.get(position).getHref().toLowerCase().contains("http")){
                    Intent intent = new Intent();
                    intent.setClass(mContext,WebviewActivity.class);
                    // NEW_TASK lets the start succeed even when mContext is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url",mDatas.get(position).getHref());
                    intent.putExtra("title",mDatas.get(position).getTitle());
                    // The entry's need_token flag travels to the web view as a boolean extra named
                    // token.
                    intent.putExtra("token", mDatas.get(position).isNeed_token());
                    mContext.startActivity(intent);
                    // Opening a flagged link clears its flag in the shared list, posts a type 1
                    // event and rebinds every row so the dot disappears.
                    if(mDatas.get(position).isNew_message()){
                        mDatas.get(position).setNew_message(false);
                        MainAcitivityMsg msg = new MainAcitivityMsg();
                        msg.type = 1 ;
                        EventBus.getDefault().post(msg);
                        notifyDataSetChanged();
                    }
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#love")){
                    Intent intent = new Intent();
                    intent.setClass(mContext, CollectionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#share")){
                    // Only a message code is sent; the share action itself runs wherever
                    // mHandler's messages are handled.
                    Message message = new Message();
                    message.what = 0x666;
                    mHandler.sendMessage(message);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#usercenter")){
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPayV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#setting")){

                    Intent intent = new Intent();
                    intent.setClass(mContext, AppSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if(mDatas.get(position).getHref().toLowerCase().contains("#haoping")){
                    AppMarketUtils.gotoMarket(mContext);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#myshare")){

                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityShareRecord.class );
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                }else if(mDatas.get(position).getHref().toLowerCase().contains("#")){
                    if (LeakPermissionDiag.checkLogin( )){
                        Message message = new Message();
                        message.what = 0x1024;
                        mHandler.sendMessage(message);
                    }
                }

            }
        });
    }
    /**
     * Returns true when PackageManager finds application info for the tencentQQ package name;
     * NameNotFoundException maps to false. GET_UNINSTALLED_PACKAGES widens the lookup to packages
     * removed but still listed with their data.
     */
    private boolean getqq(){
        final String tencentQQ = "com.tencent.mobileqq";
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getApplicationInfo(tencentQQ, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * Only signals the insertion; the caller must already have added the item to the shared list
     * at this position.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * Removes from the shared list before notifying, so getItemCount already reports the smaller
     * size when RecyclerView reacts.
     */
    public void deleateData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Looks up the row's child views once when the row is inflated, so later binds reuse them
     * instead of searching again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView dot;
        ImageView logo_setting,action_settings;
        LinearLayout content_space,space;
        RelativeLayout main_content,layout_setting;
        TextView extra_info,menu_name;
        public MyViewHolder( View view) {
            super( view );
            dot = view.findViewById(R.id.dot);
            main_content = view.findViewById(R.id.main_content);
            content_space = view.findViewById(R.id.content_space);
            extra_info = view.findViewById(R.id.extra_info);
            space = view.findViewById(R.id.space);
            menu_name = view.findViewById(R.id.menu_name);
            logo_setting = view.findViewById(R.id.logo_setting);
            action_settings = view.findViewById(R.id.action_settings);
            layout_setting = view.findViewById(R.id.layout_setting);
        }
    }

    /**
     * Formats epoch milliseconds in the default time zone as date, comma, then time. A fresh
     * SimpleDateFormat per call keeps this static method free of shared formatter state.
     */
    public static String getDateToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss");
        return sf.format(d);
    }

    /**
     * Same as getDateToString, but only the time part is printed.
     */
    public static String getTimeToString(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
        return sf.format(d);
    }
}
