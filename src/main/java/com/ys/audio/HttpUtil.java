/*
 * Sends GET and POST requests through one lazily built OkHttp client and reports each outcome
 * through HttpRequestCallback as success or fail, followed by complete. The overloads that take an
 * Activity store it in the static weakReference and hand results to its UI thread with
 * runOnUiThread. The overload without an Activity calls back on OkHttp's callback thread. post and
 * get also parse a JSON envelope and treat code 0 as success, while basePost and baseGet pass any
 * non-empty body straight to success. weakReference is one static field, so every Activity call
 * replaces it; basePost keeps its own caller's reference, while the other Activity methods deliver
 * a pending request through whichever Activity was passed last.
 */
package com.ys.audio;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = "HttpUtil";
    /**
     * Shared client, built on the first getInstant call and then reused by every request, so the
     * timeouts and logging interceptor are set up once.
     */
    private static OkHttpClient okHttpClient;
    /**
     * Holds the most recent caller's Activity weakly so a pending request does not keep that
     * screen reachable; every callback checks get() for null before using it.
     */
    private static WeakReference<Activity> weakReference;

    /**
     * Creates the client on the first call and returns the same instance afterwards. Both timeouts
     * are 30 * 1000 ms, that is 30 seconds. The logger is added as a network interceptor at BODY
     * level, so it sees each request and response with headers and bodies as sent over the wire.
     */
    public static OkHttpClient getInstant() {
        if (okHttpClient == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogInterceptor());
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .build();
        }
        return okHttpClient;
    }


    public static void basePost(Activity context, String url, RequestBody requestBody, HttpUtil.HttpRequestCallback httpRequestCallback) {
        weakReference = new WeakReference<>(context);
        final WeakReference<Activity> callerReference = weakReference;
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // OkHttp rejects a POST without a body, so a null body is replaced by an empty form body.
        if (requestBody == null) {
            requestBody = new FormBody.Builder().build();
        }
        builder.post(requestBody);

        getInstant().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the Activity has been collected, the failure is still reported, directly on
                // OkHttp's callback thread.
                Activity activity = callerReference.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        httpRequestCallback.fail(e.getMessage());
                        httpRequestCallback.complete();
                    });
                } else {
                    httpRequestCallback.fail(e.getMessage());
                    httpRequestCallback.complete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    // The body is read here on the background thread because reading is blocking
                    // I/O and a body can be consumed only once; the lambda then captures the
                    // finished string.
                    String responsesString;
                    try {
                        responsesString = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    // Results are delivered only while the Activity is still reachable; otherwise
                    // no callback runs. A response with a null body also produces no callback.
                    Activity activity = callerReference.get();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // An empty body string is reported through fail with a fixed message
                            // rather than through success.
                            if (TextUtils.isEmpty(responsesString)) {
                                httpRequestCallback.fail("暂无内容");
                                httpRequestCallback.complete();
                            } else {
                                httpRequestCallback.success(responsesString);
                                httpRequestCallback.complete();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Same flow as the Activity overload but with no thread switch: fail, success and complete all
     * run on OkHttp's callback thread, so callers must move UI work themselves.
     */
    public static void basePost(String url, RequestBody requestBody, HttpUtil.HttpRequestCallback httpRequestCallback) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);

        if (requestBody == null) {
            requestBody = new FormBody.Builder().build();
        }
        builder.post(requestBody);

        getInstant().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                httpRequestCallback.fail(e.getMessage());
                httpRequestCallback.complete();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responsesString = response.body().string();
                    if (TextUtils.isEmpty(responsesString)) {
                        httpRequestCallback.fail("暂无内容");
                        httpRequestCallback.complete();
                    } else {
                        httpRequestCallback.success(responsesString);
                        httpRequestCallback.complete();
                    }
                }
            }
        });
    }

    /**
     * Unlike basePost, the body is handed to OkHttp as given, with no empty-form substitution for
     * null.
     */
    public static void post(Activity context, String url, RequestBody requestBody, HttpUtil.HttpRequestCallback httpRequestCallback) {
        weakReference = new WeakReference<>(context);
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.post(requestBody);
        getInstant().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        httpRequestCallback.fail(e.getMessage());
                        httpRequestCallback.complete();
                    });
                } else {
                    httpRequestCallback.fail(e.getMessage());
                    httpRequestCallback.complete();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responsesString;
                    try {
                        responsesString = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    //返回空处理
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        if (TextUtils.isEmpty(responsesString)) {
                            activity.runOnUiThread(() -> {
                                httpRequestCallback.fail("暂无内容");
                                httpRequestCallback.complete();
                            });
                        } else {
                            // Expects a JSON object with an int code and a string message. For
                            // {"code":0,"message":"ok"} success gets the raw body string; for
                            // {"code":5,"message":"bad"} fail gets "bad". getString throws when
                            // message is missing, so even a code 0 body without a message ends in
                            // the catch branch.
                            try {
                                JSONObject jsonObject = new JSONObject(responsesString);
                                int code = jsonObject.getInt("code");
                                String errormessage = jsonObject.getString("message");
                                activity.runOnUiThread(() -> {
                                    if (code == 0) {
                                        httpRequestCallback.success(responsesString);
                                    } else {
                                        httpRequestCallback.fail(errormessage);
                                    }
                                    httpRequestCallback.complete();
                                });
                            } catch (JSONException e) {
                                // Invalid JSON, a missing field or a code that is not an int all
                                // land here and are reported with a fixed message.
                                e.printStackTrace();
                                activity.runOnUiThread(() -> {
                                    httpRequestCallback.fail("数据异常");
                                    httpRequestCallback.complete();
                                });
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * An empty or null url is only logged. The method returns without calling any callback, so
     * complete never fires for that call.
     */
    public static void baseGet(Activity context, String url, HttpUtil.HttpRequestCallback httpRequestCallback) {
        if (TextUtils.isEmpty(url)) {
            Log.d("http", "baseGet 地址为空");
            return;
        }
        weakReference = new WeakReference<>(context);
        Request request = new Request.Builder().url(url).get().build();
        getInstant().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Unlike the POST methods, a failure is dropped entirely once the Activity is
                // gone.
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        httpRequestCallback.fail(e.getMessage());
                        httpRequestCallback.complete();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responsesString;
                    try {
                        responsesString = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (TextUtils.isEmpty(responsesString)) {
                                httpRequestCallback.fail("暂无内容");
                                httpRequestCallback.complete();
                            } else {
                                httpRequestCallback.success(responsesString);
                                httpRequestCallback.complete();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Combines the GET request of baseGet with the JSON code/message check of post; it has no
     * empty-url guard.
     */
    public static void get(Activity context, String url, HttpUtil.HttpRequestCallback httpRequestCallback) {
        weakReference = new WeakReference<>(context);
        Request request = new Request.Builder().url(url).get().build();
        getInstant().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        httpRequestCallback.fail(e.getMessage());
                        httpRequestCallback.complete();
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() != null) {
                    String responsesString;
                    try {
                        responsesString = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    }
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        if (TextUtils.isEmpty(responsesString)) {
                            activity.runOnUiThread(() -> {
                                httpRequestCallback.fail("暂无内容");
                                httpRequestCallback.complete();
                            });
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(responsesString);
                                int code = jsonObject.getInt("code");
                                String errormessage = jsonObject.getString("message");
                                activity.runOnUiThread(() -> {
                                    if (code == 0) {
                                        httpRequestCallback.success(responsesString);
                                    } else {
                                        httpRequestCallback.fail(errormessage);
                                    }
                                    httpRequestCallback.complete();
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                activity.runOnUiThread(() -> {
                                    httpRequestCallback.fail("数据异常");
                                    httpRequestCallback.complete();
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Each delivered result calls either success or fail and then complete, so complete is the one
     * place to end a loading state. The Activity overloads can drop a result when the Activity is
     * gone, as noted at each callback.
     */
    public interface HttpRequestCallback {
        void success(String response);

        void fail(String errorMessage);

        void complete();
    }

}
