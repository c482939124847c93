package com.buusuu.audio.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ys.audio.BaseApplication;
import com.ys.audio.bean.eventbusmsg.MessageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat answers the app here (the application id's wxapi package). A granted login hands its
 * code to ActivityLogin as the MessageEvent 0x101; every answer then closes this screen.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.mWxApi.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            MessageEvent event = new MessageEvent();
            event.code = 0x101;
            event.msg = ((SendAuth.Resp) resp).code;
            EventBus.getDefault().post(event);
        }
    }
}
