/*
 * Lists the recorded audio files known to the database and lets the user search them, refresh the
 * list, and open one in the player. A Runnable posted 500 ms after creation, and again on each
 * pull-to-refresh, rebuilds the shared list field from the stored paths. Paths whose file no
 * longer exists are removed from the database, and the adapter or empty-state image is updated.
 * The search box filters the current list without touching the database, and item taps in both the
 * full and filtered views pass the chosen path to showPlayer.
 */
package com.ys.audio.acitvity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.githang.statusbar.StatusBarCompat;
import com.ys.audio.R;
import com.ys.audio.ad.LuZhiAdapter;
import com.ys.audio.db.FilesDao;
import com.ys.audio.view.MySwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录制内容
 */
public class LuZhiZhuTiActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    /**
     * Holds the last loaded list; it is replaced with a new ArrayList on every reload and stays
     * null until the first load runs.
     */
    List<String> list;
    LuZhiAdapter adapter;
    private MySwipeRefreshLayout luzhi_xiala;
    /**
     * Posted on handler, whose Handler() is built during construction and so uses the main looper.
     * The database work therefore runs on the UI thread, and runOnUiThread below executes its body
     * at once.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            List<String> paths = filesDao.getPaths();
            list = new ArrayList<String>();
            String path = "";
            File file;
            String absolutePath;
            String extension;

            for (int j = 0; j < paths.size(); j++) {
                path = paths.get(j);
                file = new File(path);
                absolutePath = file.getAbsolutePath();
                // Takes the text after the last dot, case-sensitive: "/a.b/rec.mp3" gives "mp3". A
                // path with no dot gives the whole path, because lastIndexOf returns -1 and -1 + 1
                // = 0.
                extension = absolutePath.substring(absolutePath.lastIndexOf(".") + 1);
                if (extension.equals("mp3")) {
                    if (file.exists()) {
                        list.add(path);
                    } else {
                        // Stale rows for missing mp3 or m4a files are deleted here; paths with any
                        // other extension are neither listed nor deleted.
                        filesDao.delete(path);
                    }

                } else if (extension.equals("m4a")) {
                    if (file.exists()) {
                        list.add(path);
                    } else {
                        filesDao.delete(path);
                    }

                }
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    if (tongxunlu_listview != null) {
                        // Both branches clear the refresh indicator, so a pull-to-refresh always
                        // ends here.
                        if (list != null && list.size() != 0) {
                            luzhi_meiy.setVisibility(View.GONE);
                            adapter = new LuZhiAdapter(LuZhiZhuTiActivity.this, list);
                            tongxunlu_listview.setAdapter(adapter);
                            tongxunlu_listview.setOnItemClickListener(LuZhiZhuTiActivity.this);
                            luzhi_xiala.setRefreshing(false);
                        } else {
                            luzhi_meiy.setVisibility(View.VISIBLE);
                            luzhi_xiala.setRefreshing(false);
                        }
                    }
                }
            });

        }
    };
    private ListView tongxunlu_listview;
    private FilesDao filesDao;
    private ImageView luzhi_meiy;
    /**
     * No-argument Handler, bound to the thread that creates the activity.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luzhi_activity);
        initView();
    }

    private void initView() {
        luzhi_xiala = (MySwipeRefreshLayout) findViewById(R.id.luzhi_xiala);
        luzhi_xiala.setOnRefreshListener(this);
        StatusBarCompat.setStatusBarColor(this, Color.parseColor("#FFFFFF"));
        ImageView onback = (ImageView) findViewById(R.id.back);
        onback.setOnClickListener(this);
        tongxunlu_listview = (ListView) findViewById(R.id.tongxunlu_listview);
        luzhi_meiy = (ImageView) findViewById(R.id.luzhi_meiy);
        try {
            tongxunlu_listview.setDivider(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        filesDao = new FilesDao(LuZhiZhuTiActivity.this);
        // The first load is deferred by 500 ms instead of running inside onCreate.
        handler.postDelayed(runnable, 500);

        final EditText seach_edittext = (EditText) findViewById(R.id.seach_edittext);
        seach_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers filtering; other editor actions fall
                // through to return false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty query restores the full list, using an empty list when nothing has
                    // loaded yet.
                    if (v.getText().toString().equals("")) {
                        adapter = new LuZhiAdapter(LuZhiZhuTiActivity.this, list == null ? new ArrayList<String>() : list);
                        tongxunlu_listview.setAdapter(adapter);
                        if (list != null && list.size() != 0) {
                            luzhi_meiy.setVisibility(View.GONE);
                        } else {
                            luzhi_meiy.setVisibility(View.VISIBLE);
                        }
                        tongxunlu_listview.setOnItemClickListener(LuZhiZhuTiActivity.this);
                    } else {
                        // With no loaded items, a non-empty query leaves the current view
                        // unchanged.
                        if (list != null && list.size() != 0) {
                            final List<String> list2 = new ArrayList<String>();
                            for (int i = 0; i < list.size(); i++) {
                                // Case-sensitive substring match on the full path, so directory
                                // names match too: "rec" matches "/records/a.mp3".
                                if (list.get(i).contains(v.getText().toString())) {
                                    list2.add(list.get(i));
                                }
                            }
                            if (list2.size() == 0) {
                                luzhi_meiy.setVisibility(View.VISIBLE);
                            } else {
                                luzhi_meiy.setVisibility(View.GONE);
                            }
                            adapter = new LuZhiAdapter(LuZhiZhuTiActivity.this, list2);
                            tongxunlu_listview.setAdapter(adapter);
                            // The filtered view needs its own listener because onItemClick indexes
                            // the full list, and a position in list2 would pick the wrong file
                            // there.
                            tongxunlu_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    showPlayer(list2.get(position));

                                }

                            });
                        }
                    }
                }
                // Returning false lets the default editor-action handling continue.
                return false;
            }


        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                LuZhiZhuTiActivity.this.finish();
                break;
            }

        }
    }

    @Override
    public void onRefresh() {
        if (runnable != null) {
            // Removing any pending run first keeps repeated pulls from queueing several reloads.
            handler.removeCallbacks(runnable);
        }
        handler.postDelayed(runnable, 500);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Position indexes the full list and is only valid while the full-list adapter is shown.
        showPlayer(list.get(position));
    }

    /**
     * Opens the player with the file path as the "path" extra; FLAG_ACTIVITY_NEW_TASK is set on
     * the intent.
     */
    void showPlayer(String path) {
        Intent intent = new Intent();
        intent.setClass(this, ActivityPlayer.class);
        intent.putExtra("path", path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
