package com.buusuu.audio.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.ys.audio.BaseApplication;
import com.ys.audio.acitvity.ActivityPayResultV2;
import com.ys.audio.bean.EventMessageStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat Pay answers the app here. A paid order posts EventMessageStatus 258 (0x0102), the success
 * code the pay screens wait for; a failed or cancelled one opens ActivityPayResultV2, which shows
 * the saved order_no.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventMessageStatus status = new EventMessageStatus();
            status.registerStatus = 258;
            EventBus.getDefault().post(status);
        } else {
            Intent intent = new Intent(this, ActivityPayResultV2.class);
            intent.putExtra("title", "支付结果");
            startActivity(intent);
        }
    }
}
