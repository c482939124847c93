package com.ys.audio.tools;

import android.content.Context;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Asynchronous requests to the app server: path is appended to Constants.BASE_REQUEST_URL, the
 * common device/app parameters and the caller's params are added (query for GET, form body for
 * POST), and the user's token goes in the Authorization header. The callback runs on an OkHttp
 * thread.
 */
public class NetworkTools {
    private static final OkHttpClient client = new OkHttpClient();

    private static HttpUrl.Builder url(String path, Context context) {
        return HttpUrl.parse(Constants.BASE_REQUEST_URL + path).newBuilder()
                .addQueryParameter("device_id", PhoneInfoUtils.getAndroidId(context))
                .addQueryParameter("app_code", "bsyyzf")
                .addQueryParameter("app_version", AppUtils.getVersionName(context));
    }

    private static String authorization() {
        return "SHA256 " + SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
    }

    public static void synchronizeGetRequest(String path, Context context, Callback callback, Map<String, String> params) {
        HttpUrl.Builder builder = url(path, context);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(builder.build())
                .addHeader("Authorization", authorization()).get().build();
        client.newCall(request).enqueue(callback);
    }

    public static void synchronizedPostRequests(String path, Context context, Callback callback, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url(path, context).build())
                .addHeader("Authorization", authorization()).post(body.build()).build();
        client.newCall(request).enqueue(callback);
    }
}
