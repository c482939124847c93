package com.ys.audio;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ys.audio.tools.JUrl;
import com.ys.audio.tools.SharedPreferencesHelper;

import okhttp3.FormBody;

/**
 * Feedback form: the text is posted to the feedback API and the screen closes once the server
 * answers. Empty text is refused with a toast and nothing is sent.
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    EditText feedback_content;
    Button feedback_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        feedback_content = findViewById(R.id.feedback_content);
        feedback_submit = findViewById(R.id.feedback_submit);
        feedback_submit.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.feedback_submit:
                String content = feedback_content.getText().toString().trim();
                if (content.length() == 0) {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    break;
                }
                sendFeedback(content);
                break;
        }
    }

    /**
     * The button stays disabled while the request runs, so one tap sends one feedback.
     */
    private void sendFeedback(String content) {
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        FormBody formBody = new FormBody.Builder()
                .add("content", content)
                .add("Authorization", "SHA256" + " " + zt_access_token)
                .build();
        feedback_submit.setEnabled(false);
        HttpUtil.basePost(this, JUrl.getFeedbackApi(), formBody, new HttpUtil.HttpRequestCallback() {
            @Override
            public void success(String response) {
                Toast.makeText(FeedbackActivity.this, "提交成功，感谢您的反馈", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void fail(String errorMessage) {
                Toast.makeText(FeedbackActivity.this, "提交失败：" + errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void complete() {
                feedback_submit.setEnabled(true);
            }
        });
    }
}
