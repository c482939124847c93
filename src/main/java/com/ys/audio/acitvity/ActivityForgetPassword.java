/*
 * Shows a screen with two login buttons, a quick-login link, two agreement links and an agreement
 * checkbox, and sends every click through one onClick. The agreement links open WebviewActivity
 * with a title and a URL from Constants as extras. The checkbox flips the isAgree field, then asks
 * the main-thread handler to copy that field back onto the box, so isAgree is the value the box
 * ends up showing.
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

public class ActivityForgetPassword extends Activity implements View.OnClickListener {
    Button btn_moblelogin;
    Button btn_wechatlogin;
    TextView fastmoble_login;
    TextView agreementdes2;
    TextView agreementdes4;

    CheckBox checkbox;
    /**
     * Starts false and is written to the checkbox in initView, so the box always opens unticked;
     * each checkbox tap flips it.
     */
    boolean isAgree=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password_layout);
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
                // Passes the page title and address under the keys "title" and "url"; every
                // agreement link in this package uses these same two keys.
                intent.putExtra("title","用户协议");
                intent.putExtra("url", Constants.URL_UserAgreemsnt);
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
                intent1.putExtra("url",Constants.URL_YinSi);
                //启动Activity
                startActivity(intent1);
                break;
            case R.id.checkbox:
                // Toggle first, then post: by the time handleMessage runs, isAgree already holds
                // the new value, e.g. false becomes true and the box is set ticked.
                isAgree=!isAgree;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                break;

        }
    }

    /**
     * Created in a field initializer while the activity is constructed on the main thread, so
     * messages are handled there; what 1 is the only code acted on and any other value is ignored.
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
