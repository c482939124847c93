/*
 * Plays one audio file, taken either from a local path or from a URL, and edits the title, author,
 * description and cover used to share it. onCreate picks the source: a URL is looked up in the
 * local database and downloaded into the temp folder when no cached copy is on disk, while a local
 * file gets the saved nickname written into its ID3v2 artist tag. initData builds the player.
 * Download callbacks, player listeners and a 500 ms polling thread only post numbered messages to
 * the main-thread handler, which does every view update and seek. The share fields are changed by
 * the edit dialogs and read by the share dialogs, and settings items arriving as
 * EventBottomSetting events reuse the same actions as the on-screen buttons.
 */
package com.ys.audio.acitvity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;
import com.tencent.mm.opensdk.utils.Log;
import com.yanzhenjie.loading.Utils;
import com.ys.audio.BaseApplication;
import com.ys.audio.JUtils;
import com.ys.audio.R;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.eventbusmsg.EventBottomSetting;
import com.ys.audio.customcontrol.CustomDialogProgressV2;
import com.ys.audio.customcontrol.CustomDialogV2;
import com.ys.audio.customcontrol.InputContentDialog;
import com.ys.audio.customcontrol.InputNameDialog;
import com.ys.audio.customcontrol.RegisterAttionDialog;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.DownloadUtil;
import com.ys.audio.tools.FolderParsing;
import com.ys.audio.tools.LeakPermissionDiag;
import com.ys.audio.tools.NetworkTools;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.TimeUtils;
import com.ys.audio.tools.WxShareUtils;
import com.ys.audio.view.ActionItem;
import com.ys.audio.view.SettingDialogFragment;
import com.ys.audio.view.ShareThemeDialogFragment;
import com.ys.audio.view.TitlePopup;
import com.ys.audio.jni.Silk2mp3;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import wzg.imagepicker.ImageCrop;
import wzg.imagepicker.ImagePick;

public class ActivityPlayer extends AppCompatActivity implements View.OnClickListener {
    ImageView more_setting;
    ImageView author_edit_icon;
    ImageView back;
    RelativeLayout player_minus_layout;
    RelativeLayout player_plus_layout;
    RelativeLayout player_setting_layout;
    ImageView button_play;
    TextView speed_tv;
    TextView total_duration;
    TextView current_duration;
    ImageView thumb_image;
    LinearLayout title_layout;
    RelativeLayout author_layout;
    RelativeLayout edit_content;
    TextView author_tv;
    TextView title_tv;
    TextView content_tv;
    RelativeLayout share_title_layout;
    RelativeLayout share_theme_layout;
    RelativeLayout edit_thumb;
    /**
     * The share strings start as the empty literal and are compared with "" before being written
     * into the text views, so a value that was never set leaves the layout's own text in place.
     */
    String shareContent = "";
    String shareTitle = "";
    String shareAudioAuthor = "";
    String shareAudioUrl = "";
    String shareWebUrl = "";
    String shareImageUrl = "";
    /**
     * True from a start until pause, completion or onPause. It is also the loop condition of every
     * polling thread, so clearing it stops all of them at their next check.
     */
    boolean playingStatus = false;
    SeekBar seekbar;
    /** Set from the start of a seek bar drag until its seek; playback leaves the bar alone. */
    boolean dragging = false;
    /**
     * Playback position in whole seconds, the same unit as the seek bar's progress and max. It is
     * written by the poll (code 3), the seek bar listener and completion, and is read by the seek
     * (code 4) as cur * 1000 milliseconds.
     */
    int cur = 0;
    /**
     * The raw "path" extra. If it contains "http" anywhere it is treated as remote; the field path
     * then holds the local file that is actually played, shared, tag-edited and deleted.
     */
    String parmPath;
    /**
     * Request code given to the image picker. onActivityResult also accepts 13 and reads that
     * result from a "result" string-list extra instead.
     */
    private static final int REQUEST_SINGLE_CROP = 12;
    private static final int REQUEST_SINGLE_CROP_new = 13;
    /**
     * Speed multiplier in steps of 0.25 from 0.5 to 2.0. Quarter steps are exact in float, so the
     * equality test against 0.5 + ii * 0.25 in initPopmenuData matches exactly one menu entry.
     */
    float speed = 1;
    /**
     * Duration in whole seconds, set by initData; for example 125400 ms gives 125. It is the seek
     * bar's max, the value cur takes on completion, and the figure checked against the 9000-second
     * (150 minute) share limit.
     */
    int totallen = 0;
    IjkMediaPlayer mediaPlayer;
    /**
     * Set only for local sources whose copy parses as mp3. showAuthorDialog rewrites the artist
     * only when both this and id3v2Tag are non-null.
     */
    Mp3File mp3file;
    ID3v2 id3v2Tag;
    String title;
    String path;
    File audioFile;
    /**
     * Cleared while a remote file is still downloading into path.
     */
    boolean isFileExist = true;
    /**
     * True for URL sources. The delete action then also removes the server record whose id is
     * recordId, which comes from the "id" extra (0 if that extra is absent).
     */
    boolean isFromRecord = false;
    int recordId = -1;
    /**
     * Progress dialog built once in onCreate; code 513 shows it, and codes 514 and 258 dismiss it.
     */
    CustomDialogProgressV2.Builder convertProcessDialog;
    /**
     * Built with no Looper argument, so it is bound to the thread that constructs the activity,
     * the main thread. Codes: 1 share labels, 2 position label, 3 poll, 4 seek, 6 speed, 7 play
     * state, 8 duration, 257 cover, 258 downloaded audio, 513 and 514 progress dialog, 2457 error
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error toast. The catch keeps a failing toast from throwing out of handleMessage.
                case 2457:
                    try {
                        Toast.makeText(ActivityPlayer.this, "播放器出错", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                // Redraws the author, description and title labels after an edit dialog or the
                // constructor changed the fields; empty values are skipped.
                case 1:
                    if (shareAudioAuthor != "") {
                        author_tv.setText(shareAudioAuthor);
                    }
                    if (shareContent != "") {
                        content_tv.setText(shareContent);
                    }
                    if (shareTitle != "") {
                        title_tv.setText(shareTitle);
                    }
                    break;
                // Only the label changes here. The bar has already moved, because this code is
                // posted from onProgressChanged.
                case 2:
                    current_duration.setText(TimeUtils.secondToTime(cur));
                    break;
                case 3:
                    if (dragging) {
                        break;
                    }
                    // Read on the UI thread, where the player is also released.
                    if (mediaPlayer != null) {
                        cur = (int) mediaPlayer.getCurrentPosition() / 1000;
                    }
                    current_duration.setText(TimeUtils.secondToTime(cur));
                    seekbar.setProgress(cur);
                    break;
                case 4:
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(cur * 1000);
                    }
                    // Positions asked for before the seek are skipped, so the seek keeps cur.
                    dragging = false;
                    break;
                case 513:
                    if (convertProcessDialog != null) {
                        convertProcessDialog.show();
                    }
                    break;
                case 514:
                    if (convertProcessDialog != null) {
                        convertProcessDialog.dismiss();
                    }
                    break;
                // Shows the speed, for example "1.25X", then applies it. With no player,
                // changeplayerSpeed returns early, so the label can change while nothing is
                // playing; the next initData applies the stored speed.
                case 6:
                    speed_tv.setText(speed + "X");
                    changeplayerSpeed(speed);
                    break;
                // Picks the play or pause icon from playingStatus and moves the bar to cur. After
                // completion cur equals totallen, so the bar ends full.
                case 7:
                    if (playingStatus) {
                        button_play.setImageResource(R.mipmap.pause_playeract);
                    } else {
                        button_play.setImageResource(R.mipmap.player_play);
                    }

                    seekbar.setProgress(cur);
                    break;
                // Posted from onPrepared once the async prepare is done.
                case 8:
                    total_duration.setText(TimeUtils.secondToTime(totallen));
                    break;
                // Posted only after the remote cover has downloaded. It loads that file with 20 px
                // rounded corners over the default thumbnail.
                case 257:
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
                    Glide.with(getApplicationContext()).load(shareImageUrl)
                            .apply(options).into(thumb_image);
                    break;
                case 258:
                    // Code 258 means the remote audio has finished downloading to a local file.
                    // The controls disabled during the download are enabled again, and the player
                    // is rebuilt on the new path, unless the screen has been left meanwhile.
                    shareAudioUrl = path;

                    player_minus_layout.setEnabled(true);
                    player_plus_layout.setEnabled(true);
                    player_setting_layout.setEnabled(true);
                    author_layout.setEnabled(true);
                    share_title_layout.setEnabled(true);
                    share_theme_layout.setEnabled(true);
                    convertProcessDialog.dismiss();
                    if (!isFinishing()) {
                        initData();
                    }
                    break;
            }
        }
    };
    /**
     * Speed menu. Its entries are rebuilt by initPopmenuData before each show, and its click and
     * dismiss listeners are set again on every initData call.
     */
    private TitlePopup titlePopup;
    /** Set on every player this screen builds: initData's and the one the play button rebuilds. */
    private final IMediaPlayer.OnCompletionListener onPlayEnd = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            playingStatus = false;
            // Setting cur to the full length means code 7 draws a full bar rather than the last
            // polled second, which can be up to 500 ms behind.
            cur = totallen;
            Message message = new Message();
            message.what = 7;
            handler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window title and the support action bar are both removed so the layout fills the
        // screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        // On Lollipop and later the layout draws under a transparent status bar. The stable flag
        // keeps the insets fixed, and the light-status-bar flag, honoured from Android 6.0, asks
        // for dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);

            int flag = getWindow().getDecorView().getSystemUiVisibility();
            flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
        setContentView(R.layout.activity_player);

        // Built before the source branches below, because the download paths post 513, which calls
        // show on it.
        initConvertProcessDialog();
        // Assumes the starting intent carries extras with a "path" string; getExtras is
        // dereferenced with no null check.
        parmPath = getIntent().getExtras().getString("path", "");
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        final String filename;
        if (parmPath.contains("http")) {
            isFromRecord = true;
            // The author is fixed for remote items: its edit icon is hidden and its row ignores
            // clicks.
            author_edit_icon.setVisibility(View.GONE);
            author_layout.setEnabled(false);
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
            shareAudioAuthor = getIntent().getExtras().getString("author", "");
            shareTitle = getIntent().getExtras().getString("title", "");
            shareContent = getIntent().getExtras().getString("content", "");
            shareWebUrl = getIntent().getExtras().getString("weburl", "");
            recordId = getIntent().getExtras().getInt("id", 0);
            final String image = getIntent().getExtras().getString("cover", "");
            // The cover is saved under a millisecond timestamp name. shareImageUrl points at that
            // expected file before the download starts, so a share started early already carries
            // the path.
            final String imagename = System.currentTimeMillis() + ".jpg";
            shareImageUrl = Constants.AUDIO_PLAY_TEMP_PATH + "/" + imagename;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on its own thread. Progress and failure are ignored, so a failed cover
                    // keeps the default thumbnail and the expected path.
                    DownloadUtil.get().download(image, Constants.AUDIO_PLAY_TEMP_PATH + "/", imagename, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            shareImageUrl = file.getAbsolutePath();
                            Log.d("xxxx", shareImageUrl);
                            Message message = new Message();
                            message.what = 257;
                            handler.sendMessage(message);
                        }

                        @Override
                        public void onDownloading(int progress) {

                        }

                        @Override
                        public void onDownloadFailed(Exception e) {

                        }
                    });
                }
            }).start();
            if (shareAudioAuthor != "") {
                author_tv.setText(shareAudioAuthor);
            }
            if (shareContent != "") {
                content_tv.setText(shareContent);
            }
            if (shareTitle != "") {
                title_tv.setText(shareTitle);
            }
            // The database maps the remote URL to the local path of an earlier download.
            LocalDatabase localDatabase = LocalDatabase.getInstance(this, Constants.databaseName);
            path = localDatabase.queryShareAudioPath(parmPath);
            //不为空，说明已经下载过
            if (path != "") {
                isFileExist = true;
                Log.d("xxx", "isFileExist " + isFileExist);
                //再次检查文件是否存在
                audioFile = new File(path);
                // The row can outlive the file, so the file is checked on disk before it is
                // reused.
                if (audioFile.exists()) {

                    Log.d("xxx", "File  found");
                    title = audioFile.getName();
                    shareAudioUrl = path;
                    Log.d("xxx", shareAudioUrl);
                } else {
                    Log.d("xxx", "File not found");
                    // Posted rather than shown directly, so the dialog appears once onCreate has
                    // returned to the main looper.
                    Message message = new Message();
                    message.what = 513;
                    handler.sendMessage(message);
                    // A fresh timestamp name is used for each download, so a new copy never
                    // overwrites an older one.
                    filename = System.currentTimeMillis() + ".mp3";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            DownloadUtil.get().download(parmPath, Constants.AUDIO_PLAY_TEMP_PATH + "/", filename, new DownloadUtil.OnDownloadListener() {
                                @Override
                                public void onDownloadSuccess(File file) {
                                    // path is replaced with the real file and 258 is posted, so
                                    // the player is rebuilt on the main thread.
                                    path = file.getAbsolutePath();
                                    Log.d("xxxd", path);
                                    Message message = new Message();
                                    message.what = 258;
                                    handler.sendMessage(message);
                                }

                                @Override
                                public void onDownloading(int progress) {

                                }

                                @Override
                                public void onDownloadFailed(Exception e) {
                                    // The progress dialog closes and the player error is shown.
                                    handler.sendEmptyMessage(514);
                                    handler.sendEmptyMessage(2457);
                                }
                            });
                        }
                    }).start();
                    // From here until code 258 arrives, path names a file that may not exist yet.
                    isFileExist = false;

                    //因为文件还未下载，所以先设置为本地路径，但是不允许点击，做成防抖动处理

                    path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename;
                    Log.d("xxx", "isFileExist " + isFileExist);
                    // Speed, settings, author and both share rows stay disabled until 258 enables
                    // them. The play button, cover, title, description and more-settings controls
                    // are not disabled.
                    player_minus_layout.setEnabled(false);
                    player_plus_layout.setEnabled(false);
                    player_setting_layout.setEnabled(false);
                    author_layout.setEnabled(false);
                    share_title_layout.setEnabled(false);
                    share_theme_layout.setEnabled(false);
                }
            } else {
                // With no database row, the same download as for a missing cached file runs.
                filename = System.currentTimeMillis() + ".mp3";
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DownloadUtil.get().download(parmPath, Constants.AUDIO_PLAY_TEMP_PATH + "/", filename, new DownloadUtil.OnDownloadListener() {
                            @Override
                            public void onDownloadSuccess(File file) {
                                path = file.getAbsolutePath();
                                Log.d("xxx", path);
                                Message message = new Message();
                                message.what = 258;
                                handler.sendMessage(message);
                            }

                            @Override
                            public void onDownloading(int progress) {

                            }

                            @Override
                            public void onDownloadFailed(Exception e) {
                                handler.sendEmptyMessage(514);
                                handler.sendEmptyMessage(2457);
                            }
                        });
                    }
                }).start();
                isFileExist = false;

                //因为文件还未下载，所以先设置为本地路径，但是不允许点击，做成防抖动处理

                path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + filename;
                Log.d("xxx", "isFileExist " + isFileExist);
                player_minus_layout.setEnabled(false);
                player_plus_layout.setEnabled(false);
                player_setting_layout.setEnabled(false);
                author_layout.setEnabled(false);
                share_title_layout.setEnabled(false);
                share_theme_layout.setEnabled(false);
            }

        } else {
            // Local source: path is the given file, and title is its name only if it exists on
            // disk.
            isFromRecord = false;
            path = parmPath;
            audioFile = new File(path);
            if (audioFile.exists()) {
                title = audioFile.getName();
            }
            shareTitle = title;
            Log.d("xxx", title + "\n" + path);
            // The saved nickname becomes the author shown and written into the tag.
            shareAudioAuthor = (String) SharedPreferencesHelper.getInstance().getData("nickname", "");
            shareAudioUrl = path;
            mp3file = null;
            try {
                // The tag is read from a temp copy, because mp3agic refuses to save over the same
                // file it parsed. Reading the copy lets the save below write to the original path.
                FolderParsing.copyFile(shareAudioUrl, Constants.AUDIO_PLAY_TEMP_PATH + "/" + title);
                mp3file = new Mp3File(Constants.AUDIO_PLAY_TEMP_PATH + "/" + title);
                // A file without an ID3v2 tag is given a new v2.4 tag so the artist can be set.
                if (mp3file.hasId3v2Tag()) {
                    id3v2Tag = mp3file.getId3v2Tag();
                } else {
                    // mp3 does not have an ID3v2 tag, let's create one..
                    id3v2Tag = new ID3v24Tag();
                    mp3file.setId3v2Tag(id3v2Tag);
                }
                id3v2Tag.setArtist(shareAudioAuthor);
                try {
                    // Writes the copy's audio plus the updated tag over the original path. All
                    // failures here and above are only logged, and playback still uses path.
                    mp3file.save(path);
                } catch (IOException e) {
                    Log.d("xxx", e.toString());
                } catch (NotSupportedException e) {
                    Log.d("xxx", e.toString());
                }
            } catch (IOException e) {
                Log.d("xxx", e.toString());
            } catch (UnsupportedTagException e) {
                Log.d("xxx", e.toString());
            } catch (InvalidDataException e) {
                Log.d("xxx", e.toString());
            }
        }

        // Runs for every source. For local files the title and author come from the file name and
        // the nickname.
        if (shareAudioAuthor != "") {
            author_tv.setText(shareAudioAuthor);
        }
        if (shareContent != "") {
            content_tv.setText(shareContent);
        }
        if (shareTitle != "") {
            title_tv.setText(shareTitle);
        }
        // Runs for every source, including a URL that is still downloading; code 258 calls
        // initData again once the file is ready.
        initData();

    }


    /**
     * Finds the views, routes all their clicks to onClick and shows the default cover. At this
     * point the share fields still hold their empty initial values, because onCreate reads the
     * extras only after this call.
     */
    private void initView() {
        more_setting = (ImageView) findViewById(R.id.more_setting);
        author_edit_icon = (ImageView) findViewById(R.id.author_edit_icon);
        back = (ImageView) findViewById(R.id.back);
        player_minus_layout = (RelativeLayout) findViewById(R.id.player_minus_layout);
        player_plus_layout = (RelativeLayout) findViewById(R.id.player_plus_layout);
        player_setting_layout = (RelativeLayout) findViewById(R.id.player_setting_layout);
        button_play = (ImageView) findViewById(R.id.button_play);
        speed_tv = (TextView) findViewById(R.id.speed_tv);
        total_duration = (TextView) findViewById(R.id.total_duration);
        current_duration = (TextView) findViewById(R.id.current_duration);
        share_title_layout = (RelativeLayout) findViewById(R.id.share_title_layout);
        share_theme_layout = (RelativeLayout) findViewById(R.id.share_theme_layout);
        edit_thumb = (RelativeLayout) findViewById(R.id.edit_thumb);
        thumb_image = (ImageView) findViewById(R.id.thumb_image);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        author_layout = (RelativeLayout) findViewById(R.id.author_layout);
        edit_content = (RelativeLayout) findViewById(R.id.edit_content);
        author_tv = (TextView) findViewById(R.id.author);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        // The popup height is 220 dp converted to pixels.
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, (int) Utils.dip2px(this, 220));

        player_minus_layout.setOnClickListener(this);
        player_plus_layout.setOnClickListener(this);
        player_setting_layout.setOnClickListener(this);
        button_play.setOnClickListener(this);
        edit_content.setOnClickListener(this);
        title_layout.setOnClickListener(this);
        author_layout.setOnClickListener(this);
        edit_thumb.setOnClickListener(this);
        share_theme_layout.setOnClickListener(this);
        share_title_layout.setOnClickListener(this);
        back.setOnClickListener(this);
        more_setting.setOnClickListener(this);
        if (shareTitle != "") {
            title_tv.setText(shareTitle);
        }
        if (shareAudioAuthor != "") {
            author_tv.setText(shareAudioAuthor);
        }
        // Placeholder player, released and replaced by the first initData call.
        mediaPlayer = new IjkMediaPlayer();
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(getApplicationContext()).load(R.mipmap.player_thumb_default)
                .apply(options).into(thumb_image);
    }

    /**
     * This can run twice: once from onCreate and again from code 258 after a download. Each call
     * releases the player before it, builds a new one and re-registers the listeners.
     */
    void initData() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new IjkMediaPlayer();
        try {
            // a temporary system player is used only to read the duration
            MediaPlayer player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            // The platform reports milliseconds, and integer division keeps whole seconds,
            // dropping the remainder.
            totallen = player.getDuration() / 1000;
            player.release();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.setLooping(false);
            // Prepares in the background. The prepared listener registered below starts playback,
            // so no start call is needed here.
            mediaPlayer.prepareAsync();
            android.util.Log.d("xxx", totallen + "");
            total_duration.setText(TimeUtils.secondToTime(totallen));

        } catch (IOException e) {
            // On failure the player is released and set to null, and totallen keeps its previous
            // value (0 on the first call). The rest of the method still sets up the bar and
            // labels.
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The bar counts seconds, with max totallen. setProgress(0) triggers onProgressChanged
        // only if the value actually changes.
        seekbar.setMax(totallen);
        seekbar.setProgress(0);
        current_duration.setText(TimeUtils.secondToTime(cur));

        // Re-applies the stored speed, so a rebuilt player keeps the user's choice.
        changeplayerSpeed(speed);

        if (mediaPlayer != null) mediaPlayer.setOnCompletionListener(onPlayEnd);
        if (mediaPlayer != null) mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Posts the duration label, starts playback, marks it playing, updates the icon
                // and then starts a polling thread.
                android.util.Log.d("xxxx", mp.getDuration() + "  ----------");
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
                mediaPlayer.start();
                playingStatus = true;
                Message message7 = new Message();
                message7.what = 7;
                handler.sendMessage(message7);
                new Thread() {
                    @Override
                    public void run() {
                        // This asks for the position every 500 ms until playingStatus is cleared
                        // by pause, completion or onPause. Each start launches a new polling thread.
                        while (playingStatus) {
                            Message message2 = new Message();
                            message2.what = 3;
                            handler.sendMessage(message2);
                            try {
                                sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
            }
        });

        if (mediaPlayer != null) mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer mp) {
            }
        });

        // onProgressChanged also fires for the programmatic setProgress calls in codes 3 and 7,
        // where it writes back the same value. During a drag it records the target second into
        // cur.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                android.util.Log.d("xxx", "onProgressChanged  " + progress);
                cur = progress;
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                dragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is done by code 4 on the main thread, which also clears dragging.
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
            }
        });

        // Menu position maps to speed as 0.5 + position * 0.25. For example, position 3 gives
        // 1.25, and position 6, the last entry, gives 2.0.
        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
            @Override
            public void onItemClick(ActionItem item, int position) {
                double s = 0.5 + position * 0.25;
                Log.d("xxx", s + "");
                speed = (float) s;
                Message message = new Message();
                message.what = 6;
                handler.sendMessage(message);
            }
        });
        titlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Sets the popup's background alpha back to 1.0 when the menu closes.
                titlePopup.bgAlpha(1.0f);
            }
        });
    }


    /**
     * Adds seven entries, 0.5X to 2.0X in 0.25 steps. Labels come from double-to-string, for
     * example "1.0X". Only the entry equal to the current speed is passed true.
     */
    private void initPopmenuData() {
        titlePopup.cleanAction();
        for (float ii = 0; ii < 7; ii++) {
            if (speed == 0.5 + ii * 0.25) {
                Log.d("xxx", speed + "  " + (0.5 + ii * 0.25));
                titlePopup.addAction(new ActionItem(this, (0.5 + ii * 0.25) + "X",
                        R.mipmap.pop_trigle, true));
            } else {
                titlePopup.addAction(new ActionItem(this, (0.5 + ii * 0.25) + "X",
                        R.mipmap.pop_trigle, false));
            }

        }
    }

    /**
     * Speed is applied only on API 23 and later; on older versions the call has no effect. A
     * player that is not playing is paused right after the change.
     */
    void changeplayerSpeed(float speed) {
        if (mediaPlayer == null) {
            return;
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setSpeed(speed);
            } else {
                mediaPlayer.setSpeed(speed);
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * playingStatus is cleared first so every polling thread stops, and then the player is
     * released. A later code 3 finds no player and keeps cur, and the play button builds a new
     * player on return.
     */
    @Override
    protected void onPause() {
        super.onPause();
        playingStatus = false;
        ReleasePlayer();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_setting:
                shareMoreSettingCustomer();
                break;
            case R.id.back:
                finish();
                break;
            // The guard keeps 0.5 as the floor; for example, 0.75 steps to 0.5, and further
            // presses do nothing.
            case R.id.player_minus_layout:
                if (speed > 0.5f) {
                    speed -= 0.25f;
                    android.util.Log.d("xxx", speed + "");
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
                break;
            case R.id.player_plus_layout:
                // The guard keeps 2.0 as the cap; for example, 1.75 steps to 2.0, and further
                // presses do nothing.
                if (speed < 2) {
                    speed += 0.25f;
                    android.util.Log.d("xxx", speed + "");
                    Message message = new Message();
                    message.what = 6;
                    handler.sendMessage(message);
                }
                break;
            // The menu is rebuilt before each show so the marked entry follows speed changes made
            // with the minus and plus buttons.
            case R.id.player_setting_layout:
                initPopmenuData();
                titlePopup.show(v);
                break;
            case R.id.button_play:
                if (!playingStatus) {
                    // After onPause has released the player, it is rebuilt here. prepareAsync has
                    // not finished when start() is called just below; the player starts by itself
                    // once prepared, and tells its completion as initData's player does.
                    if (mediaPlayer == null) {
                        mediaPlayer = new IjkMediaPlayer();
                        try {
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepareAsync();
                            mediaPlayer.setOnCompletionListener(onPlayEnd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }
                    // Reached if the rebuild above failed. The error toast is shown through code
                    // 2457.
                    if (mediaPlayer == null) {
                        Message message = new Message();
                        message.what = 2457;
                        handler.sendMessage(message);
                        return;
                    }
                    mediaPlayer.start();
                    playingStatus = true;
                    Message message7 = new Message();
                    message7.what = 7;
                    handler.sendMessage(message7);
                    new Thread() {
                        @Override
                        public void run() {
                            while (playingStatus) {
                                Message message2 = new Message();
                                message2.what = 3;
                                handler.sendMessage(message2);
                                try {
                                    sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                } else {
                    // Pausing clears playingStatus, which ends the polling thread; code 7 then
                    // swaps the icon back to play.
                    mediaPlayer.pause();
                    playingStatus = false;
                    Message message = new Message();
                    message.what = 7;
                    handler.sendMessage(message);
                }
                break;
            // Shares the file itself. Sizes are in bytes: 10 MiB is 10485760 and 30 MiB is
            // 31457280. Between those bounds, and above the upper one, a different tip is shown
            // first. Without the storage permission only the permission request runs, and sharing
            // is not retried.
            case R.id.share_title_layout:
                String url = path;
                final String fileName = new File(path).getName();
                if (LeakPermissionDiag.checkRight()) {
                    File dfp = new File(url);
                    if (dfp.length() > 10 * 1024 * 1024 && dfp.length() < 30 * 1024 * 1024) {
                        showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", url, fileName);
                    } else if (dfp.length() > 30 * 1024 * 1024) {
                        showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", url, fileName);
                    } else {
                        shareToWx(url, fileName);
                    }
                } else {
                    LeakPermissionDiag.checkPermission(this);
                }
                break;
            case R.id.title_layout:
                showtitleDialog(shareTitle);
                break;
            case R.id.author_layout:
                showAuthorDialog(shareAudioAuthor);
                break;
            case R.id.edit_content:
                showContentDialog(shareContent);
                break;
            // Picks one image, camera allowed, cropped to 360 by 360 into the temp folder. The
            // result arrives in onActivityResult under request code 12.
            case R.id.edit_thumb:
                ImagePick.with(ActivityPlayer.this)
                        .set(ImagePick.K1.SHOW_CAMERA, true)
                        .set(ImagePick.K1.SHOW_IMAGE, true)
                        .set(ImagePick.K1.SHOW_VIDEO, false)
                        .set(ImageCrop.K2.WIDTH, 360)
                        .set(ImageCrop.K2.HEIGHT, 360)
                        .set(ImageCrop.K2.DIR, Constants.AUDIO_PLAY_TEMP_PATH)
                        .start(REQUEST_SINGLE_CROP);
                break;
            case R.id.share_theme_layout:
                // Theme sharing is refused for recordings longer than 9000 seconds (150 minutes).
                if (totallen > 9000) {
                    PopFileLargeInfo();
                    return;
                }
                shareShareCustomer();
                break;
        }
    }

    /**
     * Each returned image is shown in turn, so with several paths the last one ends up as
     * shareImageUrl. The loop variable shadows the field path, so the audio path is untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SINGLE_CROP) {
                paths = ImagePick.K1.ITEMS.get(data, null);
                for (String path : paths) {
                    Log.d("xxx", path);
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
                    Glide.with(getApplicationContext()).load(path)
                            .apply(options).into(thumb_image);
                    shareImageUrl = path;
                }

            } else if (requestCode == REQUEST_SINGLE_CROP_new) {
                paths = data.getStringArrayListExtra("result");
                for (String path : paths) {
                    Log.d("xxx", path);
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
                    Glide.with(getApplicationContext()).load(path)
                            .apply(options).into(thumb_image);
                    shareImageUrl = path;
                }
            }
        }

    }

    /**
     * The tip dialog's confirm button still shares the file. Closing it any other way does
     * nothing.
     */
    void showTips(String msg, final String path, final String fileName) {
        RegisterAttionDialog editWhatDialog = new RegisterAttionDialog(ActivityPlayer.this, R.style.dialog, msg,
                new RegisterAttionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            shareToWx(path, fileName);
                        }
                    }
                }
        );
        editWhatDialog.setPositiveButton("确定");
        editWhatDialog.setTitle("提示").show();
    }

    /**
     * Opens prefilled with the given text. Confirming stores the new title and posts code 1 to
     * redraw the labels.
     */
    public void showtitleDialog(String title) {
        final InputNameDialog customDialog = new InputNameDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(title);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty title is discarded and the previous shareTitle is kept.
                if (editText.getText().length() < 1) {
                    customDialog.dismiss();
                    return;
                }
                shareTitle = editText.getText().toString();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改语音主题名称");
        customDialog.setCancelText("取消编辑");
        customDialog.setOkText("确认修改");
        customDialog.setTips("分享主题的标题名称，默认为语音文件名称");
        customDialog.show();
    }

    /**
     * Unlike the title dialog, an empty author is accepted. Saving to path works because mp3file
     * was parsed from the temp copy, not from path.
     */
    public void showAuthorDialog(String title) {
        final InputNameDialog customDialog = new InputNameDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(title);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAudioAuthor = editText.getText().toString();
                // the tag only exists when the local file could be parsed as mp3
                if (id3v2Tag != null && mp3file != null) {
                    id3v2Tag.setArtist(shareAudioAuthor);
                    try {
                        mp3file.save(path);
                    } catch (IOException e) {
                        Log.d("xxx", e.toString());
                    } catch (NotSupportedException e) {
                        Log.d("xxx", e.toString());
                    }
                }
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改语音作者");
        customDialog.setCancelText("取消编辑");
        customDialog.setOkText("确认修改");
        customDialog.show();
    }

    /**
     * Stores the description used by theme sharing. An empty value is accepted, and code 1 then
     * redraws the labels.
     */
    public void showContentDialog(String title) {
        final InputContentDialog customDialog = new InputContentDialog(this, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        editText.setText(title);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent = editText.getText().toString();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);

                customDialog.dismiss();
            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile("修改分享文案");
        customDialog.setCancelText("取消编辑");
        customDialog.setOkText("确认修改");
        customDialog.setTips("分享文案会在主题分享给好友时展示");
        customDialog.setSubTile("该功能仅支持主题分享");
        customDialog.show();
    }

    /**
     * Stops and releases the player, then sets it to null so the handler, changeplayerSpeed and
     * the play button can tell there is no player.
     */
    private void ReleasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    /**
     * Names containing "amr" in any letter case are converted to mp3 in the temp folder before
     * sending. For example, note.amr becomes AUDIO_PLAY_TEMP_PATH/note.mp3, and the temp-folder
     * file under the original name is deleted afterwards. The replacement matches only a lowercase
     * ".amr".
     */
    private void shareToWx(String filePath, String fileName) {
        if (fileName.toLowerCase().contains("amr")) {
            String targetFilePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" +
                    fileName.replace(".amr", ".mp3");
            String sourceFilePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName;
            Silk2mp3.convert(filePath, targetFilePath, sourceFilePath);
            new File(sourceFilePath).delete();
            filePath = Constants.AUDIO_PLAY_TEMP_PATH + "/" +
                    fileName.replace(".amr", ".mp3");
        }
        File waitSendFile = new File(filePath);
        WxShareUtils.checkFileUriExposure();
        // Sends a generic ACTION_SEND chooser with the file as its stream. When JUtils.isHigh11 is
        // true the file goes through a FileProvider URI; otherwise a plain file URI is used.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (JUtils.isHigh11()) {
            intent.putExtra(Intent.EXTRA_STREAM, JUtils.getFileProvider(BaseApplication.getContext(), waitSendFile));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(waitSendFile));
        }
        intent.setType("*/*");
        startActivity(Intent.createChooser(intent, "分享"));
    }


    /**
     * Shows the theme share dialog with the four targets from getData.
     */
    void shareShareCustomer() {
        ShareThemeDialogFragment editWhatDialog = new ShareThemeDialogFragment();
        editWhatDialog.setData(getData());
        editWhatDialog.show(getSupportFragmentManager(), ShareThemeDialogFragment.class.getSimpleName());
    }


    /**
     * Returns four targets with share types 0 to 3. Each carries the share fields as they are at
     * the time of the call, so edits made later need the dialog reopened.
     */
    private List<ShareDataBean> getData() {
        List<ShareDataBean> list = new ArrayList<>();
        ShareDataBean shareDataBean = new ShareDataBean();
        shareDataBean.setIcon(R.mipmap.share_wechat);
        shareDataBean.setShareType(0);
        shareDataBean.setShareIcon(shareImageUrl);
        shareDataBean.setShareMusicLink(shareAudioUrl);
        shareDataBean.setShareLink(shareWebUrl);
        shareDataBean.setShareContent(shareContent);
        shareDataBean.setShareTitle(shareTitle);
        shareDataBean.setAuthor(shareAudioAuthor);
        shareDataBean.setTitle("微信好友");
        list.add(shareDataBean);

        ShareDataBean shareDataBean1 = new ShareDataBean();
        shareDataBean1.setIcon(R.mipmap.wechat_share_circle);
        shareDataBean1.setShareType(1);
        shareDataBean1.setShareIcon(shareImageUrl);
        shareDataBean1.setShareMusicLink(shareAudioUrl);
        shareDataBean1.setShareLink(shareWebUrl);
        shareDataBean1.setShareContent(shareContent);
        shareDataBean1.setShareTitle(shareTitle);
        shareDataBean1.setAuthor(shareAudioAuthor);
        shareDataBean1.setTitle("朋友圈");
        list.add(shareDataBean1);

        ShareDataBean shareDataBean2 = new ShareDataBean();
        shareDataBean2.setIcon(R.mipmap.share_qq);
        shareDataBean2.setShareType(2);
        shareDataBean2.setShareIcon(shareImageUrl);
        shareDataBean2.setShareMusicLink(shareAudioUrl);
        shareDataBean2.setShareLink(shareWebUrl);
        shareDataBean2.setShareContent(shareContent);
        shareDataBean2.setShareTitle(shareTitle);
        shareDataBean2.setAuthor(shareAudioAuthor);
        shareDataBean2.setTitle("QQ好友");
        list.add(shareDataBean2);

        ShareDataBean shareDataBean3 = new ShareDataBean();
        shareDataBean3.setIcon(R.mipmap.share_qqspace);
        shareDataBean3.setShareType(3);
        shareDataBean3.setShareIcon(shareImageUrl);
        shareDataBean3.setShareMusicLink(shareAudioUrl);
        shareDataBean3.setShareLink(shareWebUrl);
        shareDataBean3.setShareContent(shareContent);
        shareDataBean3.setShareTitle(shareTitle);
        shareDataBean3.setAuthor(shareAudioAuthor);
        shareDataBean3.setTitle("QQ空间");
        list.add(shareDataBean3);

        return list;
    }

    /**
     * Returns seven items with share types 0 to 6. These are the numbers that onMessageEvent
     * switches on.
     */
    private List<ShareDataBean> getSettingData() {
        List<ShareDataBean> list = new ArrayList<>();
        ShareDataBean shareDataBean = new ShareDataBean();
        shareDataBean.setIcon(R.mipmap.setting_editfilename);
        shareDataBean.setShareType(0);

        shareDataBean.setTitle("编辑标题");
        list.add(shareDataBean);

        ShareDataBean shareDataBean1 = new ShareDataBean();
        shareDataBean1.setIcon(R.mipmap.setting_editauthor);
        shareDataBean1.setShareType(1);
        shareDataBean1.setTitle("编辑作者");
        list.add(shareDataBean1);

        ShareDataBean shareDataBean2 = new ShareDataBean();
        shareDataBean2.setIcon(R.mipmap.setting_editconent);
        shareDataBean2.setShareType(2);
        shareDataBean2.setTitle("编辑简介");
        list.add(shareDataBean2);

        ShareDataBean shareDataBean3 = new ShareDataBean();
        shareDataBean3.setIcon(R.mipmap.setting_editcover);
        shareDataBean3.setShareType(3);
        shareDataBean3.setTitle("更换封面");
        list.add(shareDataBean3);

        ShareDataBean shareDataBean4 = new ShareDataBean();
        shareDataBean4.setIcon(R.mipmap.setting_sharefile);
        shareDataBean4.setShareType(4);
        shareDataBean4.setTitle("分享文件");
        list.add(shareDataBean4);

        ShareDataBean shareDataBean5 = new ShareDataBean();
        shareDataBean5.setIcon(R.mipmap.setting_sharetheme);
        shareDataBean5.setShareType(5);
        shareDataBean5.setTitle("分享主题");
        list.add(shareDataBean5);

        ShareDataBean shareDataBean6 = new ShareDataBean();
        shareDataBean6.setIcon(R.mipmap.setting_delete);
        shareDataBean6.setShareType(6);
        shareDataBean6.setTitle("删除");
        list.add(shareDataBean6);
        return list;
    }


    /**
     * Shows the settings dialog built from getSettingData.
     */
    void shareMoreSettingCustomer() {
        SettingDialogFragment editWhatDialog = new SettingDialogFragment();
        editWhatDialog.setData(getSettingData());
        editWhatDialog.show(getSupportFragmentManager(), SettingDialogFragment.class.getSimpleName());
    }


    /**
     * The negative button closes only the dialog; the download thread keeps running and still
     * posts 258 or 514 when it ends. The positive button does nothing.
     */
    private void initConvertProcessDialog() {
        convertProcessDialog = new CustomDialogProgressV2.Builder(this);
        convertProcessDialog.setInstantMsg("正在同步文件");
        convertProcessDialog.setMoreInfo("网络状况不稳定时，同步时间可能很长");
        convertProcessDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        convertProcessDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        convertProcessDialog.create();
    }

    /**
     * Unregisters from EventBus so no events reach the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Events are delivered on the main thread. Types 0 to 6 are the same numbers getSettingData
     * gives its items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBottomSetting eventMessage) {
        switch (eventMessage.type) {
            case 6:
                // Deletes the database row keyed by the absolute path and type "mp3", then the
                // file, then the server record for remote items, and then finishes the activity.
                File file = new File(path);
                LocalDatabase localDatabase = LocalDatabase.getInstance(this, Constants.databaseName);
                localDatabase.deleteDataByPath(file.getAbsolutePath(), "mp3");
                if (file.exists()) {
                    file.delete();
                }
                if (isFromRecord) {
                    deleteShareRecord(recordId + "");
                }
                //删除的时候，需要判断一下，是否是记录删除的，需要更新记录页面的recycleView
                EventBus.getDefault().post(new EventBottomSetting(513));
                finish();
                break;
            case 0:
                // Unlike the title row's click, the dialog opens with empty text.
                showtitleDialog("");

                break;
            case 1:
                showAuthorDialog(shareAudioAuthor);
                break;
            case 2:
                // Unlike the description row's click, the dialog opens with empty text.
                showContentDialog("");
                break;
            case 3:
                // Same crop as the cover button, but without the camera flag. The result also
                // arrives under request code 12.
                ImagePick.with(ActivityPlayer.this)
                        .set(ImagePick.K1.SHOW_IMAGE, true)
                        .set(ImagePick.K1.SHOW_VIDEO, false)
                        .set(ImageCrop.K2.WIDTH, 360)
                        .set(ImageCrop.K2.HEIGHT, 360)
            .set(ImageCrop.K2.DIR, Constants.AUDIO_PLAY_TEMP_PATH)
            .start(REQUEST_SINGLE_CROP);
                break;
            case 4:
                // Same size-based file sharing as the share_title_layout click.
                String url = path;
                final String fileName = new File(path).getName();
                if (LeakPermissionDiag.checkRight()) {
                    File dfp = new File(url);
                    if (dfp.length() > 10 * 1024 * 1024 && dfp.length() < 30 * 1024 * 1024) {
                        showTips("该文件超过10M，如需分享到微信，需要先添加到微信收藏，再到微信收藏中进行分享。", url, fileName);
                    } else if (dfp.length() > 30 * 1024 * 1024) {
                        showTips("该文件超过30M，微信不支持。您可以分享到QQ或云盘等其他的APP。", url, fileName);
                    } else {
                        shareToWx(url, fileName);
                    }
                } else {
                    LeakPermissionDiag.checkPermission(this);
                }
                break;
            case 5:
                // Same 9000-second limit as the theme button.
                if (totallen > 9000) {
                    PopFileLargeInfo();
                    return;
                }
                shareShareCustomer();
                break;
        }
    }

    /**
     * Posts to the delete endpoint with the id appended to the URL and an empty parameter map.
     * Failures are ignored, and the response body is only read and logged.
     */
    void deleteShareRecord(String id) {
        HashMap<String, String> params = new HashMap<>();
        NetworkTools.synchronizedPostRequests(Constants.DelVoiceShareRecord + id, this, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                android.util.Log.d("xxx", result);
            }
        }, params);
    }

    /**
     * Tells the user the file is too large; both buttons only dismiss the dialog.
     */
    private void PopFileLargeInfo() {
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("您的语音文件过大，暂不支持");
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
