package com.ys.audio.assist;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.bean.eventbusmsg.FloatWindowEvent;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.FloatCircleWinManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Floating player of the automatic filter. While it runs, HelperService hands it the texts of the
 * WeChat chat on screen; every time label there ("14:30", "昨天 14:30", "6月15日 14:30",
 * "2024年6月15日 14:30") is matched against the minute in the names of the scanned voices. The
 * matches are stored in the assist table and listed in the floating window, where they can be
 * played. Once something was found, "xiaomineedgoact" is set so that going back to
 * ActivityAutoFilter opens them in the workspace.
 */
public class SmallFloatService extends Service {

    private static final String TAG = "SmallFloatService";
    private static final Pattern TIME_LABEL = Pattern.compile(
            "^(?:(\\d{4})年)?(?:(\\d{1,2})月(\\d{1,2})日)?\\s*(昨天)?\\s*(上午|下午|晚上|凌晨|中午)?\\s*(\\d{1,2}):(\\d{2})$");
    /**
     * Set while the service runs; HelperService only forwards screens when it is not null.
     */
    static SmallFloatService instance;

    private String notificationId = "smallfloatid";
    FloatCircleWinManager floatWinManager;
    List<SoundPoolBean> soundPoolBeanList = new ArrayList<>();
    /**
     * Label times already looked up in this run, so a screen that stays still is not queried again.
     */
    Set<Long> handledTimes = new HashSet<>();
    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new NotificationChannel(notificationId,
                    TAG, NotificationManager.IMPORTANCE_LOW));
        }
        // The activity starts this with startForegroundService, so startForeground must follow.
        startForeground(2, getNotification());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Each run starts with an empty result list.
        LocalDatabase.getInstance(this, Constants.databaseName).deleteAllAssistAudio();
        floatWinManager = new FloatCircleWinManager();
        floatWinManager.setData(soundPoolBeanList);
        floatWinManager.initView(getApplicationContext());
        floatWinManager.getFloatWindow().show();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (floatWinManager != null) {
            floatWinManager.getFloatWindow().hidden();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle("自动筛选")
                .setContentText("正在筛选微信语音");
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }

    /**
     * Posted (sticky) when the filter is started again while this service already runs: shows or
     * hides the floating window.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(FloatWindowEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.show) {
            floatWinManager.getFloatWindow().show();
        } else {
            floatWinManager.getFloatWindow().hidden();
        }
    }

    /**
     * Called by HelperService on the main thread with the texts of the WeChat window. New time
     * labels are looked up on a worker thread, because each lookup reads the whole audio table.
     */
    void onWechatScreen(List<String> texts) {
        final List<Long> times = new ArrayList<>();
        for (String text : texts) {
            long time = parseTimeLabel(text.trim());
            if (time > 0 && handledTimes.add(time)) {
                times.add(time);
            }
        }
        if (times.size() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalDatabase localDatabase = LocalDatabase.getInstance(SmallFloatService.this, Constants.databaseName);
                final List<AudioDataItem> found = new ArrayList<>();
                for (long time : times) {
                    try {
                        found.addAll(localDatabase.queryAllAudioByWinTimestamp(time));
                    } catch (Exception e) {
                        // A stored name too short for the time pattern ends the scan of that label.
                        Log.d(TAG, e.toString());
                    }
                }
                for (AudioDataItem item : found) {
                    ContentValues values = new ContentValues();
                    values.put("name", item.name);
                    values.put("path", item.path);
                    values.put("lastModifyTime", item.timestamp);
                    values.put("duration", item.duration);
                    values.put("privateDir", item.privateDir);
                    values.put("label", item.userFlag);
                    values.put("tag", item.userName);
                    values.put("createTime", System.currentTimeMillis());
                    localDatabase.insertData(values, "assist");
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showFound(found);
                    }
                });
            }
        }).start();
    }

    private void showFound(List<AudioDataItem> found) {
        for (AudioDataItem item : found) {
            boolean known = false;
            for (SoundPoolBean bean : soundPoolBeanList) {
                if (bean.path.equals(item.path)) {
                    known = true;
                }
            }
            if (!known) {
                SoundPoolBean bean = new SoundPoolBean();
                bean.path = item.path;
                bean.name = item.name;
                bean.showname = item.userName;
                soundPoolBeanList.add(bean);
            }
        }
        if (soundPoolBeanList.size() > 0) {
            SharedPreferencesHelper.getInstance().putData("xiaomineedgoact", true);
        }
        floatWinManager.notifyDataChanged();
    }

    /**
     * Turns a WeChat chat time label into its minute in milliseconds, or -1 for any other text.
     * Labels without a date are today's; "昨天" is the day before; a date without a year is in
     * this year. "下午 2:30" is read as 14:30.
     */
    static long parseTimeLabel(String text) {
        Matcher m = TIME_LABEL.matcher(text);
        if (!m.matches()) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        if (m.group(1) != null) {
            calendar.set(Calendar.YEAR, Integer.parseInt(m.group(1)));
        }
        if (m.group(2) != null) {
            calendar.set(Calendar.MONTH, Integer.parseInt(m.group(2)) - 1);
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(3)));
        }
        if (m.group(4) != null) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
        }
        int hour = Integer.parseInt(m.group(6));
        if (("下午".equals(m.group(5)) || "晚上".equals(m.group(5))) && hour < 12) {
            hour += 12;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, Integer.parseInt(m.group(7)));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The database compares times cut to whole 10 s blocks.
        return calendar.getTimeInMillis() / 10000 * 10000;
    }
}
