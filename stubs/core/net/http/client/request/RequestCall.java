// Stand-in for the call object of the OkHttpUtils-style HTTP client (not served by any registry
// here): builds the OkHttp request, runs it asynchronously and delivers the result on the main thread.
package core.net.http.client.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import core.net.http.client.callback.Callback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns the collected url, params and files into one OkHttp request and runs it asynchronously on
 * a client built from one shared OkHttpClient, with only positive timeouts applied. A GET puts the
 * params in the query string. A POST sends a url-encoded form, or multipart/form-data when files
 * were added, with each file's type guessed from its name. A missing or malformed url, a failed
 * call, a non-2xx status or a parse error reaches onError on the main thread. Success reaches
 * onResponse there, always with id 0.
 */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final boolean post;
    private final String url;
    private final Map<String, String> params;
    private final List<Object[]> files;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(boolean post, String url, Map<String, String> params, List<Object[]> files) {
        this.post = post;
        this.url = url;
        this.params = params;
        this.files = files;
    }

    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    /** Sends the request; exactly one of onResponse/onError follows on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = buildRequest();
        } catch (final IllegalArgumentException e) {
            // a malformed or missing url fails like any other request
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e, 0);
                }
            });
            return;
        }
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        if (connTimeOut > 0) {
            builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        }
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        }
        builder.build().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(call, e, 0);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private Request buildRequest() {
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        HttpUrl httpUrl = HttpUrl.get(url);
        if (!post) {
            HttpUrl.Builder query = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.addQueryParameter(e.getKey(), e.getValue());
            }
            return new Request.Builder().url(query.build()).get().build();
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            for (Object[] f : files) {
                String fileName = (String) f[1];
                String type = URLConnection.guessContentTypeFromName(fileName);
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                multipart.addFormDataPart((String) f[0], fileName, RequestBody.create(mediaType, (File) f[2]));
            }
            body = multipart.build();
        }
        return new Request.Builder().url(httpUrl).post(body).build();
    }
}
