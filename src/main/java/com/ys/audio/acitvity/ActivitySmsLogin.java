/*
 * Shows the SMS login screen and wires two login buttons, a quick-login text, two agreement links
 * and an agreement checkbox to one shared click handler. Tapping either agreement link opens
 * WebviewActivity with a title extra and a page URL built on Constants.BASE_REQUEST_URL. Tapping
 * the checkbox flips isAgree and posts message 1, and the handler then writes isAgree back onto
 * the box.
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

public class ActivitySmsLogin extends Activity implements View.OnClickListener {

     Button btn_moblelogin, btn_wechatlogin;
     TextView fastmoble_login, agreementdes2, agreementdes4;
     CheckBox checkbox;
     /**
      * Holds the agreement consent. It starts false, and initView copies it onto the checkbox, so
      * the box always opens unchecked.
      */
     boolean isAgree = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sms_layout);
        initView();
    }

    private void initView() {
        btn_moblelogin = findViewById(R.id.btn_moblelogin);
        btn_wechatlogin = findViewById(R.id.btn_wechatlogin);

        fastmoble_login = findViewById(R.id.fastmoble_login);
        agreementdes2 = findViewById(R.id.agreementdes2);
        agreementdes4 = findViewById(R.id.agreementdes4);
        checkbox = findViewById(R.id.checkbox);

        btn_moblelogin.setOnClickListener(this);
        btn_wechatlogin.setOnClickListener(this);

        fastmoble_login.setOnClickListener(this);
        agreementdes2.setOnClickListener(this);
        agreementdes4.setOnClickListener(this);
        checkbox.setOnClickListener(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox:
                // The flag is toggled here rather than read from checkbox.isChecked(). The handler
                // then sets the box from the flag, so the flag decides what the box shows.
                isAgree = !isAgree;
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
            case R.id.agreementdes2:
                Intent agreementIntent = new Intent();
                agreementIntent.setClass(ActivitySmsLogin.this, WebviewActivity.class);
                // A new-task flag goes on each web page launch. Only the title and the path after
                // the base URL differ between the two links.
                agreementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                agreementIntent.putExtra("title", "用户协议");
                agreementIntent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/ag2.html");
                startActivity(agreementIntent);
                break;
            case R.id.agreementdes4:
                Intent privacyIntent = new Intent();
                privacyIntent.setClass(ActivitySmsLogin.this, WebviewActivity.class);
                privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                privacyIntent.putExtra("title", "隐私协议");
                privacyIntent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
                startActivity(privacyIntent);
                break;
        }
    }
    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread. That lets handleMessage touch the checkbox directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checkbox.setChecked(isAgree);
            }
        }
    };
}
