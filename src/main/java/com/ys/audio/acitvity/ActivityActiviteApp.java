/*
 * Sends the activation code the user typed to a remote endpoint and reacts to the reply. A click
 * on the activate button passes the field text to synchronizedActiveDeviceRequests. That method
 * builds a POST carrying the device's Android ID, the code and the app version, and enqueues it on
 * OkHttp. The reply is parsed into CommonBean on OkHttp's worker thread and handed as a Message to
 * handler, which runs on the main thread. Handler shows the server's message and, on status 200,
 * posts a sticky EventMessageStatus and closes the screen.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ys.audio.R;
import com.ys.audio.bean.CommonBean;
import com.ys.audio.bean.EventMessageStatus;
import com.ys.audio.tools.AppUtils;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 激活码激活
 * */
public class ActivityActiviteApp extends Activity implements View.OnClickListener {
    EditText edit_activite_code;
    Button btn_activate;
    ImageView back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activiteapp_layout);
        initView();
    }

    private void initView() {
        back=findViewById(R.id.back);
        edit_activite_code=findViewById(R.id.edit_activite_code);
        btn_activate=findViewById(R.id.btn_activate);
        back.setOnClickListener(this);
        btn_activate.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the two views registered in initView reach this switch.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_activate:
                // The field text is sent as it stands, even when empty.
                synchronizedActiveDeviceRequests(edit_activite_code.getText().toString());
                break;

        }
    }

    /**
     * 激活应用
     */
    private void synchronizedActiveDeviceRequests(String code) {
        final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String androidid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the code goes through Uri.encode, since it is user input placed in the query
        // string; the Android ID and version name are appended unencoded.
        String url = Constants.BASE_REQUEST_URL + Constants.ActiveDevice + "?device_id=" + androidid + "&code=" + Uri.encode(code) + "&app_code=bsyyzf&app_version=" + AppUtils.getVersionName(getApplicationContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        // The same code is also sent as the request body, labelled with the JSON media type.
        RequestBody body = RequestBody.create(mediaType, code);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("accept", "application/json")
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .post(body)
                .build();
        // enqueue returns at once and runs both callbacks off the main thread, which is why the
        // result reaches the UI through handler instead of touching views here.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the user sees no message and the screen stays open.
                Log.d("xxxx", "onFailure" + e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() consumes the response body, so it can be read only this once.
                String body = response.body().string();
                Log.d("xxxx", "response" + body);
                CommonBean bean = null;
                Gson gson = new Gson();
                try {
                    bean = gson.fromJson(body, CommonBean.class);
                } catch (JsonParseException e) {
                    Log.d("xxxx", "parse " + e.toString());
                }
                // An unparseable or empty body leaves bean null, and the reply is then dropped
                // without any feedback.
                if (bean == null) {
                    return;
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // what = 1 is the only case handler acts on; the status travels in arg1 and the
                // text in the bundle.
                msg.what = 1;
                msg.arg1 = bean.getStatus();
                bundle.putString("message", bean.getMessage());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main Looper and handleMessage can show toasts and finish the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String message = msg.getData().getString("message", "");
                    // An empty or missing message shows no toast, but the status check below still
                    // runs.
                    if (message.length() > 0) {
                        try {
                            Toast.makeText(ActivityActiviteApp.this, message, Toast.LENGTH_SHORT).show();
                        } catch (Exception n) {
                        }
                    }
                    // Only status 200 counts as success; any other status just shows the message
                    // and keeps the screen open.
                    if (msg.arg1 == 200) {
                        EventMessageStatus em = new EventMessageStatus();
                        em.registerStatus = 258;
                        // Posted sticky so a subscriber that registers after this screen closes
                        // still receives it.
                        EventBus.getDefault().postSticky(em);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
