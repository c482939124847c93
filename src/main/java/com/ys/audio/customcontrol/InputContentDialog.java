package com.ys.audio.customcontrol;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ys.audio.R;

/**
 * Input dialog for a longer text: a multi-line field and a subtitle line under the title.
 */
public class InputContentDialog extends InputNameDialog {

    TextView subTitle;

    public InputContentDialog(Context context, int themeResId) {
        super(context, themeResId, R.layout.dialog_input_content);
        subTitle = findViewById(R.id.sub_title);
    }

    /**
     * The subtitle stays hidden until some text is set.
     */
    public void setSubTile(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(View.VISIBLE);
    }
}
