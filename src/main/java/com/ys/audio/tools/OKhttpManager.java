package com.ys.audio.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET whose result is delivered on the main thread: the body text on success, the
 * call and exception on a network failure.
 */
public class OKhttpManager {
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface DataCallBack {
        void requestSuccess(String result);

        void requestFailure(Call call, IOException e);
    }

    public static void getAsync(String url, DataCallBack callBack) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> callBack.requestFailure(call, e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    handler.post(() -> callBack.requestFailure(call, e));
                    return;
                }
                handler.post(() -> callBack.requestSuccess(result));
            }
        });
    }
}
