/*
 * Uses one shared client with 10-second connect and read timeouts. post encodes a map as a form
 * body and sends it asynchronously. A successful body is parsed with the shared Gson into the
 * requested class. Each request ends in one listener call, result or error, posted to the main
 * thread, so listener code may touch views.
 */
package com.netease.nim.uikit.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.utils.GsonUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST requests over OkHttp whose JSON answers are parsed with Gson.
 */
public class OkUtil {

    private static final OkUtil INSTANCE = new OkUtil();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkUtil getInstance() {
        return INSTANCE;
    }

    /** Posts the parameters as a form; the listener gets the body parsed into type, or the error. */
    public <T> void post(String url, Map<String, String> params, final Class<T> type, final HttpListener listener) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field instead of being dropped; e.g. {name=null}
            // posts "name=".
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can be null, and String.valueOf turns that into the text "null".
                error(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A status outside 200-299 reports "HTTP " plus the code, e.g. "HTTP 404",
                    // without reading the body.
                    if (!response.isSuccessful()) {
                        error(listener, "HTTP " + response.code());
                        return;
                    }
                    // Parsing runs on OkHttp's worker thread, and only the finished object crosses
                    // to the main thread. An empty body parses to null, which is passed on as is.
                    final T result = GsonUtil.getInstance().fromJson(response.body().string(), type);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.result(result);
                        }
                    });
                } catch (Exception e) {
                    error(listener, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the response on every path, the early return
                    // included.
                    response.close();
                }
            }
        });
    }

    private void error(final HttpListener listener, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.error(msg);
            }
        });
    }
}
