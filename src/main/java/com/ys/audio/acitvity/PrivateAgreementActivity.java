/*
 * Shows two agreement entries; tapping either opens WebviewActivity with a title and a page URL
 * built on Constants.BASE_REQUEST_URL, and the back row finishes the activity. onCreate sets the
 * status-bar flag, inflates the layout, wires back, then calls initView, so the layout is set
 * before any findViewById runs.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ys.audio.R;
import com.ys.audio.WebviewActivity;
import com.ys.audio.tools.Constants;

public class PrivateAgreementActivity extends Activity {
	RelativeLayout back;
	RelativeLayout privategreement_layout, useragreement_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 21 and up, the light-status-bar flag is ORed into the flags already on the decor
		// view, so earlier flags are kept rather than replaced.
		if (Build.VERSION.SDK_INT >= 21) {
			int flag = getWindow().getDecorView().getSystemUiVisibility();// 获取已经设置过的
			getWindow().getDecorView()
					.setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		setContentView(R.layout.activity_privateagreement_layout);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PrivateAgreementActivity.this.finish();				
			}
		});
		this.initView();
	}
	
	/**
	 * Both listeners build the same kind of intent and differ only in the title extra and the page
	 * path appended to the base URL.
	 */
	private void initView() {
		this.privategreement_layout = (RelativeLayout) this.findViewById(R.id.privategreement_layout);
		this.useragreement_layout = (RelativeLayout) this.findViewById(R.id.useragreement_layout);
		this.privategreement_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PrivateAgreementActivity.this,
						WebviewActivity.class);
				// setFlags replaces any flags on the intent with only FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", "隐私协议");
				intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/yinsi.html");
				PrivateAgreementActivity.this.startActivity(intent);
			}
		});
		this.useragreement_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PrivateAgreementActivity.this,
						WebviewActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("title", "用户协议");
				intent.putExtra("url", Constants.BASE_REQUEST_URL + "/html/ag2.html");
				PrivateAgreementActivity.this.startActivity(intent);
			}
		});
	}
	
	/**
	 * onResume and onPause add nothing beyond the superclass calls.
	 */
	@Override
	protected void onResume() {		
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
