/*
 * Sends one HTTP request on OkHttp and reports its outcome to a RequestDialog. get puts the
 * parameters in the query string, and postJson sends them as an encrypted JSON body; both pass
 * through execute. execute enqueues the call and posts every outcome to the main thread, where it
 * calls onSucceed or onFailed and then dismissDialog. Each instance builds its own OkHttpClient
 * and takes the next requestId from a static counter.
 */
package com.milero.sdk.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.Utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HttpRequester {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Incremented once per instance, so requestIds rise 1, 2, 3 in creation order within a
     * process.
     */
    public static int counter = 0;
    public OkHttpClient client;
    public int readTimeout = 30;
    public int connectTimeout = 30;
    public RequestDialog listener;
    public int requestId = 0;
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public HttpRequester(RequestDialog listener) {
        this.listener = listener;
        // Retry interceptor set to 3 retries with a 500 ms interval, added on top of OkHttp's own
        // retry on connection failure.
        RetryPolicy retryPolicy = new RetryPolicy.Builder().setMaxRetries(3).setRetryInterval(500L).build();
        this.client = new OkHttpClient.Builder().connectTimeout(this.connectTimeout, TimeUnit.SECONDS).readTimeout(this.readTimeout, TimeUnit.SECONDS).retryOnConnectionFailure(true).addInterceptor(retryPolicy).connectionPool(new ConnectionPool()).build();
        counter++;
        this.requestId = counter;
    }

    public void get(String url, Map<String, Object> params) {
        get(url, params, "");
    }

    public void get(String url, Map<String, Object> params, String tag) {
        // Parameter values are URL-encoded into the query string; the trailing '&' is cut off
        StringBuilder sb = new StringBuilder();
        sb.append(url).append("?");
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
        }
        // Removes the last character: with parameters a=1 and b="x y" this yields url?a=1&b=x%20y.
        // With no parameters it removes the '?' and leaves the bare URL. Parameter order follows
        // the map's iteration order.
        String finalUrl = sb.substring(0, sb.length() - 1);
        execute(new Request.Builder().get().url(finalUrl).tag(tag).build());
    }

    public void postJson(String url, Map<String, Object> params, String tag) {
        // fastjson serializes the parameter map as one JSON object before encryption.
        String json = new JSONObject(params).toString();
        // The body is the encrypted JSON of the parameters
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, Utils.encrypt("YOUR_ENCRYPT_KEY", json));
        execute(new Request.Builder().url(url).post(requestBody).tag(tag).build());
    }

    /**
     * The callback runs on an OkHttp worker thread, so each outcome is posted to mainHandler and
     * listener methods run on the UI thread.
     */
    public final void execute(final Request request) {
        this.listener.onProgress(this.requestId);
        this.client.newCall(request).enqueue(new Callback() {
            public void onResponse(final Call call, final Response response) {
                final String result;
                try {
                    // A failure while reading the body goes through the same path as a network
                    // failure.
                    result = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                // Success needs both a body and an HTTP 2xx status. Any other status reports
                // failure with the current requestId.
                if (result != null && response.isSuccessful()) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            try {
                                // The tag is turned into a string, so a request without a tag
                                // would yield "null". An exception thrown by the listener is
                                // caught so dismissDialog still runs.
                                HttpRequester.this.listener.onSucceed(HttpRequester.this.requestId, call.request().tag() + "", result);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            HttpRequester.this.listener.dismissDialog(HttpRequester.this.requestId);
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            HttpRequester.this.listener.onFailed(HttpRequester.this.requestId, "请求失败");
                            HttpRequester.this.listener.dismissDialog(HttpRequester.this.requestId);
                        }
                    });
                }
            }

            public void onFailure(Call call, IOException e) {
                LogUtil.e("request fail");
                mainHandler.post(new Runnable() {
                    public void run() {
                        // Network failures report -1 instead of the requestId.
                        HttpRequester.this.listener.onFailed(-1, "网络异常");
                        HttpRequester.this.listener.dismissDialog(HttpRequester.this.requestId);
                    }
                });
            }
        });
    }
}
