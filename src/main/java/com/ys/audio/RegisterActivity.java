/*
 * Shows the activity_register_layout screen and adds no logic of its own.
 */
package com.ys.audio;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class RegisterActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
    }
}
