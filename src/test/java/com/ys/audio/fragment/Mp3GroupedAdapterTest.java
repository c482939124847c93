package com.ys.audio.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.ys.audio.R;
import com.ys.audio.TestHost;
import com.ys.audio.bean.AudioDataItem;
import com.ys.audio.bean.FatherData;
import com.ys.audio.fragment.adapter.Mp3NoFooterAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The My MP3s tab's day groups on the grouped adapter: rows map to (group, child) for play, rename and select. */
@RunWith(RobolectricTestRunner.class)
public class Mp3GroupedAdapterTest {

    private RecyclerView list;

    private static FatherData day(String title, String... names) {
        ArrayList<AudioDataItem> items = new ArrayList<>();
        for (String name : names) {
            AudioDataItem item = new AudioDataItem();
            item.name = name;
            item.path = TestHost.storage(name).getPath();
            items.add(item);
        }
        FatherData group = new FatherData();
        group.setTitle(title);
        group.setList(items);
        return group;
    }

    private BaseViewHolder row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (BaseViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private String text(int position) {
        TextView title = row(position).itemView.findViewById(R.id.title);
        return (title != null ? title : (TextView) row(position).get(R.id.name)).getText().toString();
    }

    @Test
    public void rowsMapToTheirGroupAndChild() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<FatherData> groups = new ArrayList<>();
        groups.add(day("2024-03-06", "c.mp3", "d.mp3"));
        groups.add(day("2024-03-05", "a.mp3", "b.mp3"));
        List<Message> sent = new ArrayList<>();
        Mp3NoFooterAdapter adapter = new Mp3NoFooterAdapter(activity, groups, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                sent.add(Message.obtain(msg));
            }
        });
        int[] played = new int[2];
        adapter.setOnChildClickListener((a, holder, group, child) -> {
            played[0] = group;
            played[1] = child;
        });
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) texts.add(text(i));
        assertEquals(List.of("2024-03-06", "c.mp3", "d.mp3", "2024-03-05", "a.mp3", "b.mp3"), texts);

        row(4).itemView.performClick();
        assertArrayEquals(new int[]{1, 0}, played);
        row(5).get(R.id.adapter_bi).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Message rename = sent.get(sent.size() - 1);
        assertArrayEquals(new int[]{8, 1, 1}, new int[]{rename.what, rename.arg1, rename.arg2});

        // the header box selects its own day; one child box unticked clears the day's box again
        row(3).get(R.id.audio_select).performClick();
        assertTrue(groups.get(1).getIsSelect());
        assertTrue(groups.get(1).getList().get(0).isSelected && groups.get(1).getList().get(1).isSelected);
        assertFalse(groups.get(0).getList().get(0).isSelected);
        row(4).get(R.id.audio_select).performClick();
        assertFalse(groups.get(1).getList().get(0).isSelected);
        assertFalse(groups.get(1).getIsSelect());

        // the tab refills the same list and asks for a reload
        groups.remove(0);
        adapter.notifyDataChanged();
        assertEquals(3, adapter.getItemCount());
        row(2).itemView.performClick();
        assertArrayEquals(new int[]{0, 1}, played);
    }
}
