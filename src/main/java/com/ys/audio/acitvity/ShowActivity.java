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

/**
 * Consent screen that reports the user's choice to its caller through the result code.
 */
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
		((TextView) this.findViewById(R.id.wxts_content)).getText().toString();
		((TextView) this.findViewById(R.id.yinsi)).setOnClickListener(this);
		((TextView) this.findViewById(R.id.xieyi)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wxts_clean:
			Intent intent1 = new Intent();
			// The caller must check for both result codes to tell decline from agree.
			setResult(PermissionActivity.loadUserAgreeRejectResultCode, intent1);
			finish();
			break;
		case R.id.wxts_sumbit:
			Intent intent = new Intent();
			setResult(PermissionActivity.loadUserAgreeYesResultCode, intent);
			// The agreement flag is persisted only on the agree path, and declining leaves any
			// earlier value unchanged.
			SharedPreferencesHelper.getInstance().putData("isAgreePrivate", true);
			finish();
			break;
		case R.id.xieyi:
			Intent intent22 = new Intent();
			intent22.setClass(ShowActivity.this, WebviewActivity.class);
			intent22.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent22.putExtra("title", "用户协议");
			intent22.putExtra("url", Constants.URL_USERAGREEMENT);		
			ShowActivity.this.startActivity(intent22);
			break;
		case R.id.yinsi:
			Intent intent23 = new Intent();
			intent23.setClass(ShowActivity.this, WebviewActivity.class);
			intent23.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent23.putExtra("title", "隐私政策");
			intent23.putExtra("url", Constants.URL_PRIVACYPOLICY);			
			ShowActivity.this.startActivity(intent23);
			break;
		}
	}

}
