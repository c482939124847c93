/*
 * Shows a registration screen with an agreement checkbox and links to the user-agreement and
 * privacy pages. isAgree holds the agreement state: a checkbox tap flips it and posts a handler
 * message that copies it back onto the checkbox. The field is saved in onSaveInstanceState and
 * restored in onCreate before the views are bound, so recreation keeps the user's choice. The two
 * agreement links each open WebviewActivity with a title and URL.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.tools.Constants;

public class ActivityPhoneRegister extends Activity implements View.OnClickListener {
    TextView fastmoble_login, agreementdes2, agreementdes4;
    Button btn_moblelogin, btn_wechatlogin;

    CheckBox checkbox;
    boolean isAgree = false;


    /**
     * Message 1 copies isAgree onto the checkbox on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://设置选择状态
                    checkbox.setChecked(isAgree);
                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The restore happens before initView, so the checkbox is first drawn with the saved
        // value.
        if (savedInstanceState != null) {
            isAgree = savedInstanceState.getBoolean("isAgree", false);
        }
        setContentView(R.layout.activity_phone_reg_layout);
        initView();
    }

    private void initView() {
        btn_moblelogin = (Button) findViewById(R.id.btn_moblelogin);
        btn_wechatlogin = (Button) findViewById(R.id.btn_wechatlogin);
        fastmoble_login = (TextView) findViewById(R.id.fastmoble_login);
        agreementdes2 = (TextView) findViewById(R.id.agreementdes2);
        agreementdes4 = (TextView) findViewById(R.id.agreementdes4);
        checkbox = (CheckBox) findViewById(R.id.checkbox);

        btn_moblelogin.setOnClickListener(this);
        btn_wechatlogin.setOnClickListener(this);
        fastmoble_login.setOnClickListener(this);
        agreementdes2.setOnClickListener(this);
        agreementdes4.setOnClickListener(this);
        checkbox.setOnClickListener(this);

        // The checkbox starts from isAgree, which is false unless restored from saved state.
        checkbox.setChecked(isAgree);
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
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isAgree", isAgree);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The user agreement opens in WebviewActivity as a new task, using the URL from
            // Constants.
            case R.id.agreementdes2:
                Intent it2 = new Intent();
                it2.setClass(this, WebviewActivity.class);
                it2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it2.putExtra("title", "用户协议");
                it2.putExtra("url", Constants.URL_UserAgreemsnt);
                startActivity(it2);
                break;
            case R.id.agreementdes4:
                Intent it1 = new Intent();
                it1.setClass(this, WebviewActivity.class);
                it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it1.putExtra("title", "隐私协议");
                // The privacy page URL is the base request URL plus a fixed HTML path.
                it1.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
                startActivity(it1);
                break;
            case R.id.checkbox:
                // The CheckBox has already toggled itself on click. Flipping isAgree and
                // re-applying it keeps the two equal: starting false, one tap makes both true.
                isAgree = !isAgree;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;

        }
    }
}
