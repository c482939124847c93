/*
 * A consent screen: one button declines, one agrees, and two text links open the user agreement
 * and privacy policy in WebviewActivity. Decline and agree each set a result code from
 * PermissionActivity and finish, so the outcome reaches whoever started this screen for a result.
 * Only agreeing also stores isAgreePrivate as true through SharedPreferencesHelper.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ys.audio.PermissionActivity;
import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.SharedPreferencesHelper;

public class ShowActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxts_activity);
		initView();
	}

	private void initView() {
		((TextView) this.findViewById(R.id.wxts_clean)).setOnClickListener(this);
		((TextView) this.findViewById(R.id.wxts_sumbit)).setOnClickListener(this);
		((TextView) this.findViewById(R.id.yinsi)).setOnClickListener(this);
		((TextView) this.findViewById(R.id.xieyi)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxts_clean:
			Intent rejectIntent = new Intent();
			// The caller must check for both result codes to tell decline from agree.
			setResult(PermissionActivity.loadUserAgreeRejectResultCode, rejectIntent);
			finish();
			break;
		case R.id.wxts_sumbit:
			Intent intent = new Intent();
			// setResult runs before finish so the code is delivered; the preference write that
			// follows does not change the returned result.
			setResult(PermissionActivity.loadUserAgreeYesResultCode, intent);
			SharedPreferencesHelper.getInstance().putData("isAgreePrivate", true);
			finish();
			break;
		case R.id.xieyi:
			Intent agreementIntent = new Intent();
			agreementIntent.setClass(ShowActivity.this, WebviewActivity.class);
			agreementIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			agreementIntent.putExtra("title", "用户协议");
			// Unlike the agreement list screen, both link URLs here are taken whole from Constants
			// rather than built from a base URL.
			agreementIntent.putExtra("url", Constants.URL_USERAGREEMENT);		
			ShowActivity.this.startActivity(agreementIntent);
			break;
		case R.id.yinsi:
			Intent privacyIntent = new Intent();
			privacyIntent.setClass(ShowActivity.this, WebviewActivity.class);
			privacyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			privacyIntent.putExtra("title", "隐私政策");
			privacyIntent.putExtra("url", Constants.URL_PRIVACYPOLICY);			
			ShowActivity.this.startActivity(privacyIntent);
			break;
		}
	}

}
