/*
 * Shows the mobile-login layout and limits its PhoneNumberEditText to a single country entry built
 * in onCreate. onClick opens the user agreement in WebviewActivity for taps on agreementdes2,
 * passing the "title" and "url" extras used by the other login screens.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.helper.PhoneNumberEditText;
import android.helper.entity.Country;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.tools.Constants;

import java.util.ArrayList;
import java.util.List;

public class ActivityMobileLogin extends Activity implements View.OnClickListener {
    PhoneNumberEditText edit_phoneno;
    List<Country> countryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_mobile_layout);

        // One hand-built Country (index 1, ISO CN/CHN, phone code 86, numeric code 156) is the
        // whole list passed to replaceCountries.
        Country country = new Country();
        country.index = 1;
        country.ISO = "CN";
        country.ISO3 = "CHN";
        country.Phonecode = "86";
        country.Name = "中国";
        country.Numcode = "156";
        countryList.add(country);

        // Must follow setContentView, because findViewById only finds the view once the layout is
        // inflated.
        edit_phoneno = findViewById(R.id.edit_phoneno);
        edit_phoneno.replaceCountries(countryList);

        initView();
    }

    private void initView() {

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
                intent.setClass(ActivityMobileLogin.this, WebviewActivity.class);
                //新起一个Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", Constants.URL_UserAgreemsnt);
                //启动Activity
                startActivity(intent);
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
        }
    };
}
