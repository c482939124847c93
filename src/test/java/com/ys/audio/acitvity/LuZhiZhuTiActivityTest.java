package com.ys.audio.acitvity;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ys.audio.MainActivity;
import com.ys.audio.MainStart;
import com.ys.audio.R;
import com.ys.audio.db.FilesDao;
import com.ys.audio.tools.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LuZhiZhuTiActivityTest {

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.luzhi_name)).getText().toString());
        }
        return names;
    }

    /**
     * The recordings screen lists the stored recordings whose mp3/m4a file is still there, drops
     * the rows of the gone ones, finds by name and opens a recording in the player.
     */
    @Test
    public void listsFindsAndPlaysTheRecordings() throws Exception {
        File memo = MainStart.mp3("会议.mp3", 1);
        File voice = new File(Constants.AUDIO_PATH, "note.m4a");
        voice.createNewFile();
        File gone = new File(Constants.AUDIO_PATH, "gone.mp3");
        FilesDao files = new FilesDao(RuntimeEnvironment.getApplication());
        for (File file : new File[]{memo, gone, voice}) {
            ContentValues values = new ContentValues();
            values.put("path", file.getPath());
            files.getWritableDatabase().insert("files", null, values);
        }
        MainActivity main = MainStart.open();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals("3条", ((TextView) main.findViewById(R.id.lz_count)).getText().toString());

        main.findViewById(R.id.layout_lz).performClick();
        LuZhiZhuTiActivity screen = Robolectric.buildActivity(LuZhiZhuTiActivity.class, MainStart.nextActivity()).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(R.id.tongxunlu_listview);
        assertEquals("[会议.mp3, note.m4a]", names(list).toString());
        assertEquals(2, files.getPaths().size());

        EditText search = screen.findViewById(R.id.seach_edittext);
        search.setText("会议");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("[会议.mp3]", names(list).toString());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent player = MainStart.nextActivity();
        assertEquals(ActivityPlayer.class.getName(), player.getComponent().getClassName());
        assertEquals(memo.getPath(), player.getStringExtra("path"));
    }
}
