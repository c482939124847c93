/*
 * Shows a bottom sheet that uploads a voice clip and its cover picture to a server, then offers
 * sharing of the links the server returns. Tapping the share area computes the audio file's MD5,
 * asks the server whether the clip must be uploaded, and then posts a multipart form through
 * postFile. Network callbacks do not touch views; they post message codes to the handler, which
 * switches the sheet among three panels, records a finished upload in the local database and turns
 * the share codes into a shareToQQ call. setData must supply a non-empty list before initData
 * runs, because the first entry is read unguarded.
 */
package com.ys.audio.view;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cunoraz.gifview.library.GifView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.ys.audio.MainActivity;
import com.ys.audio.R;
import com.ys.audio.bean.CheckVoiceUploadResp;
import com.ys.audio.bean.ShareDataBean;
import com.ys.audio.bean.UploadVoiceResp;
import com.ys.audio.bean.VoiceShareTypeResp;
import com.ys.audio.db.LocalDatabase;
import com.ys.audio.tools.Constants;
import com.ys.audio.tools.MD5;
import com.ys.audio.tools.NetworkTools;
import com.ys.audio.tools.SharedPreferencesHelper;
import com.ys.audio.tools.Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShareThemeDialogFragment extends ShareThemeBaseBottomSheetDialogFragment {
    TextView tips_tv ,share_title_tv,share_content_tv;
    BottomSheetBehavior mBehavior;
    RecyclerView recyclerView;
    RvShareThemeAdapter adapter;
    private List<ShareDataBean> mData;
    ImageView iv_close,share_image;
    RelativeLayout share_layout,share_gif_layout,share_method_layout;
    GifView gif1;
    /**
     * Set from the check response when the server already holds the clip; it is not sent by
     * postFile.
     */
    String webVoiceUrl="";
    UploadVoiceResp.DataBean shareData;
    /**
     * Chosen by the check response; postFile attaches the audio part only when this is true.
     */
    boolean isNeedUpload=false;
    /**
     * Computed on each share tap, then sent in both requests and stored in the database row.
     */
    String md5 = "";
    /**
     * Cover picture decoded in initData and later handed to the adapter when the share panel is
     * built.
     */
    Bitmap bitmap = null;

    /**
     * Starts the share-type lookup as soon as the fragment is created, independently of the upload
     * flow.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sheckShare();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottomsharetheme_window;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


        // Corner radius of 1dp, converted to pixels for the current screen density.
        RequestOptions cp = RequestOptions.bitmapTransform(new RoundedCorners(Utils.dp2px(getContext(), 1f)));

        tips_tv=mRootView.findViewById(R.id.tips_tv);
        recyclerView=mRootView.findViewById(R.id.rv);
        share_title_tv=mRootView.findViewById(R.id.share_title_tv);
        share_content_tv=mRootView.findViewById(R.id.share_content_tv);

        share_layout=mRootView.findViewById(R.id.share_layout);

        share_image=mRootView.findViewById(R.id.share_image);
        share_gif_layout=mRootView.findViewById(R.id.share_gif_layout);
        share_method_layout=mRootView.findViewById(R.id.share_method_layout);

        android.util.Log.e("eeemData:", "" + mData.get(0).getShareIcon());

        // A blank icon path, after trimming, falls back to the default cover PNG in the temp
        // folder; the tap handler repeats the same choice when picking the file to upload.
        if (mData.get(0).getShareIcon().trim().equals("")) {
            //获取图片
            bitmap = BitmapFactory.decodeFile(Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
            Glide.with(getContext()).load(Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png").apply(cp).into(share_image);
        } else {
            //获取图片
            bitmap = BitmapFactory.decodeFile(mData.get(0).getShareIcon());
            Glide.with(getContext()).load(mData.get(0).getShareIcon()).apply(cp).into(share_image);
        }

        tips_tv.setText("语音文件将上传至云端，转发更加便捷");

        share_title_tv.setText(mData.get(0).getShareTitle());
        share_content_tv.setText(mData.get(0).getShareContent());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Span count is the entry count capped at 4: three entries give three columns, six give
        // four. It replaces the LinearLayoutManager set just above.
        if(mData.size()<4){
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(mData.size(), StaggeredGridLayoutManager.VERTICAL));
        }else{
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        }

        iv_close = mRootView.findViewById(R.id.iv_close);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });


        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 258 switches to the progress panel before any network work starts.
                Message message = new Message();
                message.what = 258;
                handler.sendMessage(message);

                md5=MD5.getFileMD5(mData.get(0).getShareMusicLink());

                Map<String, String> params = new HashMap<>();
                params.put("voiceMd5",md5);

                NetworkTools.synchronizeGetRequest(Constants.CheckVoiceUpload, getContext(), new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        android.util.Log.d("xxx",e.toString());
                        Message message = new Message();
                        message.what = 257;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String data;
                        try {
                            data = response.body().string();
                        } catch (IOException e) {
                            // A failed body read takes the same path as a network failure, so the
                            // sheet is reset by 257.
                            onFailure(call, e);
                            return;
                        }
                        android.util.Log.d("xxx",data);
                        CheckVoiceUploadResp checkResp = null;
                        try {
                            checkResp = new Gson().fromJson(data, CheckVoiceUploadResp.class);
                        } catch (JsonParseException e) {
                            android.util.Log.d("xxx",e.toString());
                        }

                        // Only status 200 continues to the upload; an unparsable body leaves
                        // checkResp null and, like any other status, sends 257.
                        if(checkResp!=null && checkResp.getStatus()==200){
                            // When the server reports the clip must be uploaded, the audio is
                            // sent; otherwise the server's existing voice URL is kept and only the
                            // cover and text are posted.
                            if(checkResp.getData().isIsUpload()){
                                isNeedUpload=true;

                            }else{
                                isNeedUpload=false;

                                webVoiceUrl=checkResp.getData().getVoiceUrl().toString();
                            }

                            if (mData.get(0).getShareIcon().trim().equals("")) {
                                postFile(mData.get(0).getShareMusicLink(), Constants.AUDIO_PLAY_TEMP_PATH + "/player_thumb_defaultAll.png");
                            } else {
                                postFile(mData.get(0).getShareMusicLink(), mData.get(0).getShareIcon());
                            }
                        }else{
                            Message message = new Message();
                            message.what = 257;
                            handler.sendMessage(message);
                        }



                    }
                },params);






            }
        });
    }

    public void setData(List<ShareDataBean> data) {
        mData = data;
    }

    /**
     * Builds a multipart form with the optional audio part, the cover image and four text fields,
     * and posts it asynchronously; success stores the response data and sends 259, every failure
     * sends 257.
     */
    void postFile(String musicFilePath, String coverImageFilePath) {

        // Access token saved in preferences, sent in the Authorization header after the "SHA256 "
        // prefix.
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder();
        requestBody.setType(MultipartBody.FORM);

        // The audio part depends on isNeedUpload, so the check request must finish before this
        // method is called.
        if (isNeedUpload){
            File audiofile = new File(musicFilePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("audio/*"), audiofile);
            requestBody.addFormDataPart("voiceFile", audiofile.getName(), fileBody);
        }

        File imagefile = new File(coverImageFilePath);
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), imagefile);
        requestBody.addFormDataPart("coverFile", imagefile.getName(), fileBody);

        Map<String, String> params = new HashMap<>();
        params.put("shareTitle", mData.get(0).getShareTitle());
        params.put("words",  mData.get(0).getShareContent());
        params.put("author", mData.get(0).getAuthor());
        params.put("voiceMd5",md5);
        android.util.Log.d("xxx",mData.get(0).getShareTitle()+"  "+ mData.get(0).getShareContent()+"  "+ mData.get(0).getAuthor()+" "+md5);


        // Text fields are added as plain form parts after the file parts.
        for (String key : params.keySet()) {
            requestBody.addFormDataPart(key, params.get(key));
        }

        Request request = new Request.Builder()
                .url(Constants.BASE_REQUEST_URL + Constants.SaveShareVoice)
                .addHeader("Authorization","SHA256 "+ zt_access_token)
                .addHeader("Content-Type","application/json;charset=UTF-8")
                .addHeader("token","xxxxx")
                .post(requestBody.build())
                .build();
        // A copy of the client with a 5000 ms read timeout; a timeout arrives in onFailure and
        // resets the sheet.
        OkHttpClient mOkHttpClient = client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build();
        Call call1 = mOkHttpClient.newCall(request);

        call1.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                android.util.Log.d("xxx",e.toString());
                Message message = new Message();
                message.what = 257;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String data;
                try {
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                android.util.Log.d("xxxi",data);

                // A body that does not parse, or is empty, sends 257, so the sheet leaves the
                // uploading state.
                UploadVoiceResp uploadResp = null;
                try {
                    uploadResp = new Gson().fromJson(data, UploadVoiceResp.class);
                } catch (JsonParseException e) {
                    android.util.Log.d("xxxi",e.toString());
                }

                if(uploadResp!=null && uploadResp.getStatus()==200){
                    // shareData is stored before 259 is sent, because the 259 branch and the later
                    // 513 and 514 branches read it.
                    shareData=uploadResp.getData();

                    Message message = new Message();
                    message.what = 259;
                    handler.sendMessage(message);
                }else{
                    Message message = new Message();
                    message.what = 257;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Runs on the thread that created the fragment, so every view change requested from network
     * callbacks happens there. Each code selects one panel or action.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
           switch (msg.what){
               // Code 1 closes the dialog.
               case 1:
                   getDialog().dismiss();
                   break;
                // Code 257 restores the starting panel so the user can tap share again.
                case 257:
                    tips_tv.setText("语音文件将上传至云端，转发更加便捷");
                    share_layout.setVisibility(View.VISIBLE);
                    share_gif_layout.setVisibility(View.GONE);
                    share_method_layout.setVisibility(View.GONE);
                    break;
               case 258:
                   tips_tv.setText("语音文件上传中，这可能需要一段时间");
                   share_layout.setVisibility(View.GONE);
                   share_gif_layout.setVisibility(View.VISIBLE);
                   share_method_layout.setVisibility(View.GONE);
                   break;
               case 259:
                   tips_tv.setText("云端存储有效期365天，过期后文件自动失效");
                   share_layout.setVisibility(View.GONE);
                   share_gif_layout.setVisibility(View.GONE);
                   share_method_layout.setVisibility(View.VISIBLE);

                   // The share panel's adapter is built only after a successful upload and
                   // receives this handler, the returned share data and the decoded cover.
                   adapter=new RvShareThemeAdapter(mData,getContext(),handler,shareData,bitmap);
                   recyclerView.setAdapter(adapter);
                   //插入数据库
                   ContentValues mLinkValues = new ContentValues();
                   mLinkValues.put("path",mData.get(0).getShareMusicLink());
                   mLinkValues.put("md5", md5);
                   mLinkValues.put("name",shareData.getVoice_url());//网络名称

                   LocalDatabase.getInstance(getActivity(), Constants.databaseName).insertData(mLinkValues, "share_audio");
                   break;
               case 514:
                   // Codes 514 and 513 pass the same returned fields and differ only in the final
                   // flag.
                   shareToQQ(shareData.getCover_url(),shareData.getShare_title(),shareData.getWords(),shareData.getVoice_url(),shareData.getVoice_share_url(),true);
                   break;
               case 513:
                   shareToQQ(shareData.getCover_url(),shareData.getShare_title(),shareData.getWords(),shareData.getVoice_url(),shareData.getVoice_share_url(),false);
                   break;
           }
        }
    };

    /**
     * Packs the share fields into a Bundle for the Tencent SDK; a true cflag is stored as 1, false
     * as 2.
     */
    void shareToQQ(String imageUrl,String title,String summary,String musicUrl,String webjumpUrl,boolean cflag){
        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", webjumpUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("audio_url", musicUrl);
        if(cflag){
            params.putInt("cflag", 1); //QQ空间
        }else{
            params.putInt("cflag", 2);
        }


        doShareToQQ(params);
    }

    private void doShareToQQ(Bundle params) {
        if (null != MainActivity.mTencent) {

            MainActivity.mTencent.shareToQQ(getActivity(), params, qqShareListener);

        } else {
            Log.d("xxxx", "mTencent is null");
        }

        // The sheet is dismissed whether or not sharing could start.
        dismiss();
    }

    /**
     * Reports share outcomes only to the log; none of them changes the sheet.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Log.d("xxxx", "onCancel");
        }


        @Override
        public void onComplete(Object response) {
            Log.d("xxxx", "onComplete " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Log.d("xxxx", "onError " + e.errorMessage);
        }
    };


    /**
     * Fetches the share type with an empty parameter map. On status 200 it stores 1 under
     * "shareMusic" when the returned data is 1 and 2 for any other value; a failure or another
     * status leaves the stored preference unchanged.
     */
    void sheckShare() {
        Map<String, String> params = new HashMap<>();
        NetworkTools.synchronizeGetRequest(Constants.GetVoiceShareType, getContext(), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                android.util.Log.d("xxx",e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String data = response.body().string();
                android.util.Log.d("xxxx",data);

                VoiceShareTypeResp shareTypeResp = null;
                try {
                    shareTypeResp = new Gson().fromJson(data, VoiceShareTypeResp.class);
                } catch (JsonParseException e) {
                    android.util.Log.d("xxxx",e.toString());
                }

                if(shareTypeResp!=null && shareTypeResp.getStatus()==200){
                    //创建或者更新
                    if(shareTypeResp.getData()==1){
                        SharedPreferencesHelper.getInstance().putData("shareMusic", 1);
                    }else{
                        SharedPreferencesHelper.getInstance().putData("shareMusic", 2);
                    }
                }

            }
        },params);
    }
}
