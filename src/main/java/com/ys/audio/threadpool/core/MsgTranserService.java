/*
 * Bound service that starts a scan on a long-lived service pool and reports completion over
 * EventBus. Clients bind, get the instance through LocalBinder and call scean. initPool keeps
 * serviceRunPool alive, and scean refuses new work while that pool still has queued tasks. The
 * scan runs inside a service-pool task that shuts down the options' own pool afterwards, which
 * lets that pool terminate and post a WxMsgEvent with isEnd set.
 */
package com.ys.audio.threadpool.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.ys.audio.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 扫描
 */
public class MsgTranserService extends Service {

    private final IBinder mBinder = new LocalBinder();
    private MyThreadPoolExecutor serviceRunPool;


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class LocalBinder extends Binder {
        public MsgTranserService getService() {
            return MsgTranserService.this;
        }
    }

    /**
     * 读取数据
     *
     * @param what    扫描的数据类型，如FILEE、VOICE、FAVORITE
     * @param exceId
     * @param wxScanMsgOptions
     * @return
     */
    public boolean scean(final int what,
                         final int exceId,
                         final WxScanMsgOptions wxScanMsgOptions) {
        initPool();
        // A queued task means an earlier scan is still in progress, so the user sees the remaining
        // count and false is returned.
        if (serviceRunPool.getQueue().size()!=0){
            Toast.makeText(this, "现在服务中解析剩余：" + serviceRunPool.getQueue().size(), Toast.LENGTH_LONG).show();
            return false;
        }
        BaseApplication mApplication = (BaseApplication) getApplication();
        // A pool already in the options is reused. A new one runs up to 4 threads with a queue of
        // 16, and its termination posts the end event tagged with exceId.
        if (wxScanMsgOptions.pool == null)
            wxScanMsgOptions.pool = ThreadManager.getPrototypePool(4, 16, new MonitorThread() {
                @Override
                public void afterExecute(MyThreadPoolExecutor myThreadPoolExecute, Runnable r, Throwable t) {
                    if (t != null)
                        t.printStackTrace();
                }

                @Override
                public void terminated(MyThreadPoolExecutor myThreadPoolExecutor) {
                    WxMsgEvent wxMsgEvent = new WxMsgEvent(exceId, null);
                    wxMsgEvent.isEnd = true;
                    EventBus.getDefault().post(wxMsgEvent);
                }
            });
        wxScanMsgOptions.transformationool = serviceRunPool;
        serviceRunPool.submit(new Runnable() {
            @Override
            public void run() {
                wxScanMsgOptions.isAllRefresh = true;       //上下文  设置是否重新全扫描
                try {
                    wxScanMsgOptions.scanType =  what;  //扫描类型，如 FILEE、VOICE、FAVORITE
                    wxScanMsgOptions.searchTencent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shutdown runs even when searchTencent throws, so the end event is still posted
                // once the pool's remaining tasks finish.
                wxScanMsgOptions.pool.shutdown();
            }
        });
        return true;
    }


    public void initPool(){
         // An existing pool that has not terminated is kept. Otherwise a new one, sized to the
         // processor count with a 200000-task queue, replaces it.
         if (serviceRunPool!=null && !serviceRunPool.isTerminated() ){
             return;
         }
        serviceRunPool = ThreadManager.getPrototypePool(Runtime.getRuntime().availableProcessors(), 200000, new MonitorThread() {
            @Override
            public void afterExecute(MyThreadPoolExecutor threadPoolExecute, Runnable r, Throwable t) {
                if (t != null)
                    t.printStackTrace();
            }

            @Override
            public void terminated(MyThreadPoolExecutor threadPoolExecutor) {

                Log.d("xxxx", "服务的池关闭了");
                WxMsgEvent wxMsgEvent = new WxMsgEvent(10086, null);
                wxMsgEvent.isEnd = true;
                EventBus.getDefault().post(wxMsgEvent);
            }
        });
    }


}
