/*
 * Shows the password-login layout with the same buttons, agreement links and checkbox as the other
 * login screens, all handled by one onClick. The agreement links open WebviewActivity, here with
 * URLs built by appending a fixed page path to Constants.BASE_REQUEST_URL. A checkbox tap flips
 * isAgree and posts a message so the main-thread handler copies the field back onto the box.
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

public class ActivityPasswordLogin extends Activity implements View.OnClickListener {
    Button btn_moblelogin;
    Button btn_wechatlogin;
    TextView fastmoble_login;
    TextView agreementdes2;
    TextView agreementdes4;

    CheckBox checkbox;
    /**
     * Starts false and is written to the box in initView, so the screen always opens unticked;
     * every checkbox tap flips it once.
     */
    boolean isAgree=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password_layout);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreementdes2:
                //用户协议
                Intent intent = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent.setClass( this, WebviewActivity.class);
                //新起一个Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title","用户协议");
                // The address is the base URL plus a fixed path, e.g. BASE_REQUEST_URL followed by
                // "/html/ag.html", so both agreement pages follow whatever base URL Constants
                // holds.
                intent.putExtra("url",Constants.BASE_REQUEST_URL+ "/html/ag.html");
                //启动Activity
                startActivity(intent);
                break;
            case R.id.agreementdes4:
                //隐私协议
                Intent intent1 = new Intent();
                //前一个参数：本activity
                //后一个：要跳转的activity
                intent1.setClass( this, WebviewActivity.class);
                //新起一个Activity
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("title","隐私协议");
                intent1.putExtra("url",Constants.BASE_REQUEST_URL+ "/html/yinsi.html");
                //启动Activity
                startActivity(intent1);
                break;
            case R.id.checkbox:
                // Flips the field before posting, so when message 1 is handled, setChecked
                // receives the new value, e.g. true after the first tap.
                isAgree=!isAgree;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;

        }
    }

    /**
     * Created while the activity is constructed on the main thread, so setChecked always runs
     * there; any what value other than 1 is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkbox.setChecked(isAgree);
                    break;
            }
        }
    };
}
