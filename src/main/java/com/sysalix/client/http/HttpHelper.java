/*
 * Sends GET, POST and PUT requests asynchronously through one shared OkHttp client, encodes
 * request bodies as JSON with Gson, and reports every outcome on the main thread through a
 * ResultCallback. Each public method builds a request with the given headers and hands it to
 * enqueue. enqueue posts either the network failure or the status code and body text to the
 * main-thread Handler.
 */
package com.sysalix.client.http;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步HTTP请求：请求体为JSON，结果在主线程回调
 */
public class HttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper so callbacks can touch views whichever thread OkHttp finished on.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 每个HTTP应答（包括错误状态）都到onResponse，只有请求失败才到onError
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(int code, T response);
    }

    public static void getAsyn(String url, Map<String, String> headers, ResultCallback<String> callback) {
        enqueue(builder(url, headers).get().build(), callback);
    }

    public static void postAsyn(String url, Map<String, String> params, ResultCallback<String> callback) {
        // Sends no headers and copies the string params into an Object map, so both post variants
        // share one body path.
        postAsyn(url, new HashMap<String, String>(), new HashMap<String, Object>(params), callback);
    }

    public static void postAsyn(String url, Map<String, String> headers, Map<String, Object> params, ResultCallback<String> callback) {
        // Gson writes the map as a JSON object; for example, a map holding name to x is sent as
        // {"name":"x"}.
        enqueue(builder(url, headers).post(RequestBody.create(JSON, new Gson().toJson(params))).build(), callback);
    }

    public static void putAsyn(String url, Map<String, String> headers, Map<String, String> params, ResultCallback<String> callback) {
        enqueue(builder(url, headers).put(RequestBody.create(JSON, new Gson().toJson(params))).build(), callback);
    }

    private static Request.Builder builder(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any earlier value with the same name, so each map entry yields
            // exactly one header.
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    private static void enqueue(Request request, final ResultCallback<String> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // The body is read into a string on OkHttp's thread before posting, because
                // reading it blocks.
                final String body = response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Error statuses such as 404 or 503 arrive here as well, so callers must
                        // check the code themselves.
                        callback.onResponse(response.code(), body);
                    }
                });
            }
        });
    }
}
