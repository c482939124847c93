/*
 * Background service that owns a floating window listing sound entries and reacts to EventBus
 * messages that show the window, hide it or add a sound to it. It registers with EventBus on
 * create and unregisters on destroy. On create and on each start it enters the foreground with a
 * notification for a moment. The list behind the window is loaded from LocalDatabase when the
 * window is built and extended on worker threads; each change posts message 769 to the main-thread
 * handler, which tells the manager to redraw. The floatShow preference records whether the window
 * should be showing.
 */
package com.ys.audio.serivce;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.fenggit.floatwindow.FloatWindow;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.ys.audio.R;
import com.ys.audio.bean.SoundPoolBean;
import com.ys.audio.bean.eventbusmsg.MessageSoundPool;
import com.ys.audio.customcontrol.InputDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.view.FloatCircleWinManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatWindowService extends Service {

    private String TAG = "WindowHandleService";
    //  定义浮动窗口小悬浮球
    FloatCircleWinManager floatWinManager;
    private NotificationManager notificationManager;
    /**
     * The channel is created with this id and the notification carries the same id from API 26 up,
     * so the two must match.
     */
    private String notificationId = "serviceid";
    private String notificationName = "WindowHandleService";
    /**
     * Read and appended to by the worker threads of addAudio and showFileNameDialog;
     * FloatWindowsShow replaces it with a fresh database query.
     */
    List<SoundPoolBean> soundPoolBeanList = new ArrayList<>();
    /**
     * Set from the dialog's text box on confirm, and read by that confirm's worker as the new
     * entry's showname.
     */
    String showmFilename;
    /**
     * Taken from floatWinManager when the window is built, and null until FloatWindowsShow first
     * runs.
     */
    FloatWindow floatWindow;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the service,
     * which is the main thread; workers post 769 so that the redraw runs there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 悬浮窗列表数据有变化，刷新显示
            if (msg.what == 769) {
                floatWinManager.notifyDataChanged();
            }
        }
    };


    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26; older systems get the notification without
        // one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(notificationId,
                    notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // stopForeground(true) right after startForeground removes the notification again, so the
        // service stays in the foreground only for that moment.
        startForeground(1, getNotification());
        stopForeground(true);

        // EventBus throws when the same object registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand:");
        // Repeats the channel and foreground steps of onCreate on each start; creating a channel
        // whose id already exists is allowed.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(notificationId,
                    notificationName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        startForeground(1, getNotification());
        stopForeground(true);
        // START_STICKY has the system recreate the service after it is killed and call this again,
        // possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:");
        if (floatWindow != null) {
            floatWindow.hidden();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind:");
        return super.onUnbind(intent);
    }

    private Notification getNotification() {
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("语音导出")
                .setContentText("专业导出软件");
        // From API 26 a notification needs a channel id to be posted, so the id is attached here.
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(notificationId);
        }
        return builder.build();
    }


    public void FloatWindowsShow() {
        // Returns early only when the saved flag is true and both the manager and the window
        // exist. Otherwise it builds a new manager and window that replace any old ones; for
        // example, once a hide has saved floatShow as false, a call here rebuilds even though the
        // old window exists.
        if (((Boolean) SharedPreferencesHelper.getInstance().getData("floatShow", false)) && floatWinManager != null && floatWindow != null) {
            return;
        }
        floatWinManager = new FloatCircleWinManager();
        soundPoolBeanList = LocalDatabase.getInstance(FloatWindowService.this, Constants.databaseName).queryAllFloatData();
        floatWinManager.setData(soundPoolBeanList);
        floatWinManager.initView(getApplicationContext());
        floatWinManager.notifyDataChanged();
        floatWindow = floatWinManager.getFloatWindow();
        // floatWindow must already be set here, because the permission check shows it.
        checkPermisssion();

    }


    /**
     * Shows the window at once if the overlay permission is held, and only then saves floatShow as
     * true. Otherwise it offers a dialog that opens the permission screen, or opens that screen
     * directly when the dialog cannot be shown.
     */
    public void checkPermisssion() {
        final FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getApplicationContext())) {
            floatWindow.show();
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
        } else {
            try {
            new AlertDialog.Builder(getApplicationContext()).setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getApplicationContext());
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
            } catch (WindowManager.BadTokenException e) {
                floatPermission.gotoPermission(getApplicationContext());
            }
        }
    }

    /**
     * On confirm, the edited text becomes the display name, the path is added to the list on a
     * worker thread and the dialog closes without waiting for that thread; cancel only closes the
     * dialog.
     */
    public void showFileNameDialog(final String path, final String name) {
        final InputDialog customDialog = new InputDialog(FloatWindowService.this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(name);

        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showmFilename = editText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Both branches run the same steps; the lower-casing only decides the
                        // branch, so .MP3 and .mp3 paths end up handled alike.
                        if (path.toLowerCase().endsWith(".mp3")) {
                            boolean flag = true;

                            // Matching is exact, case-sensitive string equality, and any one equal
                            // path blocks the add.
                            for (int i = 0; i < soundPoolBeanList.size(); i++) {
                                if (path.equals(soundPoolBeanList.get(i).path)) {
                                    flag = false;
                                }
                            }
                            if (flag) {
                                SoundPoolBean soundPoolBean = new SoundPoolBean();
                                soundPoolBean.path = path;
                                soundPoolBean.showname = showmFilename;
                                // name is the text after the last slash, so /sdcard/a/b.mp3 gives
                                // b.mp3; with no slash, lastIndexOf returns -1 and the whole path
                                // is kept.
                                soundPoolBean.name = soundPoolBean.path.substring(soundPoolBean.path.lastIndexOf("/") + 1, soundPoolBean.path.length());
                                soundPoolBeanList.add(soundPoolBean);
                            }

                            // Posted even when nothing was added, so the window redraws either
                            // way.
                            Message message = new Message();
                            message.what = 769;
                            handler.sendMessage(message);
                        } else {
                            boolean flag = true;

                            for (int i = 0; i < soundPoolBeanList.size(); i++) {
                                // A sound is listed under its own path, so that path finds it.
                                if (path.equals(soundPoolBeanList.get(i).path)) {
                                    flag = false;
                                }
                            }
                            if (flag) {
                                SoundPoolBean soundPoolBean = new SoundPoolBean();
                                soundPoolBean.path = path;
                                soundPoolBean.showname = showmFilename;
                                soundPoolBean.name = soundPoolBean.path.substring(soundPoolBean.path.lastIndexOf("/") + 1, soundPoolBean.path.length());
                                soundPoolBeanList.add(soundPoolBean);
                            }

                            Message message = new Message();
                            message.what = 769;
                            handler.sendMessage(message);
                        }
                    }
                }).start();
                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("请输入标识名称");
        customDialog.show();
    }

    /**
     * Does the same list step as the dialog's confirm, but with the display name passed in; only
     * the in-memory list changes, and onMessageEvent writes the database row itself.
     */
    public void addAudio(final String path, final String name, final String showname) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Same duplicate rule as showFileNameDialog: the exact path.
                if (path.toLowerCase().endsWith(".mp3")) {
                    boolean flag = true;

                    for (int i = 0; i < soundPoolBeanList.size(); i++) {
                        if (path.equals(soundPoolBeanList.get(i).path)) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        SoundPoolBean soundPoolBean = new SoundPoolBean();
                        soundPoolBean.path = path;
                        soundPoolBean.showname =  showname;
                        soundPoolBean.name = soundPoolBean.path.substring(soundPoolBean.path.lastIndexOf("/") + 1, soundPoolBean.path.length());
                        soundPoolBeanList.add(soundPoolBean);
                    }

                    Message message = new Message();
                    message.what = 769;
                    handler.sendMessage(message);
                } else {
                    boolean flag = true;

                    for (int i = 0; i < soundPoolBeanList.size(); i++) {
                        if (path.equals(soundPoolBeanList.get(i).path)) {
                            flag = false;
                        }
                    }
                    if (flag) {
                        SoundPoolBean soundPoolBean = new SoundPoolBean();
                        soundPoolBean.path = path;
                        soundPoolBean.showname =  showname;
                        soundPoolBean.name = soundPoolBean.path.substring(soundPoolBean.path.lastIndexOf("/") + 1, soundPoolBean.path.length());
                        soundPoolBeanList.add(soundPoolBean);
                    }

                    Message message = new Message();
                    message.what = 769;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Delivered on the main thread, so the window is shown and hidden directly here. Action 0 only
     * logs, 3 adds a sound, 257 shows the window and 258 hides it; other codes do nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final MessageSoundPool messageEvent) {
        switch (messageEvent.action) {
            case 0:
                Log.d("xxx", "Soundpool test success");
                break;
            case 3:
                // With no window yet, the window is built first, and that build reads the database
                // before the row below is inserted; the new sound therefore reaches the list
                // through addAudio's worker. The insert runs whatever addAudio's duplicate check
                // finds.
                if (floatWinManager == null) {
                    FloatWindowsShow();
                    addAudio(messageEvent.path, messageEvent.name, messageEvent.showname);
                    ContentValues cv = new ContentValues();
                    cv.put("showname", messageEvent.showname);
                    cv.put("path", messageEvent.path);
                    cv.put("name", messageEvent.name);
                    cv.put("addtime", System.currentTimeMillis());
                    LocalDatabase.getInstance(FloatWindowService.this, Constants.databaseName).insertData(cv, "floatdata");
                } else {
                    // An existing window is shown again without a reload from the database.
                    floatWindow.show();
                    addAudio(messageEvent.path, messageEvent.name, messageEvent.showname);
                    ContentValues cv = new ContentValues();
                    cv.put("showname", messageEvent.showname);
                    cv.put("path", messageEvent.path);
                    cv.put("name", messageEvent.name);
                    cv.put("addtime", System.currentTimeMillis());
                    LocalDatabase.getInstance(FloatWindowService.this, Constants.databaseName).insertData(cv, "floatdata");
                }
                break;
            case 257:
                if (floatWinManager == null) {
                    FloatWindowsShow();
                } else {
                    floatWindow.show();
                }
                // Saved as true even when the permission check inside FloatWindowsShow left the
                // window hidden.
                SharedPreferencesHelper.getInstance().putData("floatShow", true);
                break;
            case 258:
                if (floatWinManager != null) {
                    // Only hides the window; the manager and the list stay, so a later 257 or 3
                    // shows this same window again through floatWindow.show().
                    floatWindow.hidden();
                }
                SharedPreferencesHelper.getInstance().putData("floatShow", false);
                break;
        }
    }
}
