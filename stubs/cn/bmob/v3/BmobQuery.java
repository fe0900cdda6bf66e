// Stand-in for the Bmob cloud SDK's query (not served by any registry here):
// GET {domain}/1/classes/{EntitySimpleName}?where={JSON of equal conditions}, answered with
// {"results":[...]}; rows are parsed with Gson into the listener's type and delivered on the main thread.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BmobQuery<T> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();

    private final Map<String, Object> where = new LinkedHashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    public void findObjects(final FindListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final Type type = ((ParameterizedType) listener.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        String name = type instanceof Class ? ((Class<?>) type).getSimpleName() : type.toString();
        HttpUrl url = Bmob.domain == null ? null : HttpUrl.parse(Bmob.domain + "/1/classes/" + name);
        if (url == null) {
            deliver(main, listener, null, new BmobException("bad domain: " + Bmob.domain));
            return;
        }
        // Requests in this stub carry only the where parameter, with no application id or REST key
        // headers, unlike the Bmob SDK, which sends the application's id with each query to its
        // cloud.
        Request request = new Request.Builder()
                .url(url.newBuilder().addQueryParameter("where", GSON.toJson(where)).build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, listener, null, new BmobException(e.toString()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (!response.isSuccessful()) {
                        throw new IOException("response code " + response.code() + ": " + body);
                    }
                    List<T> list = new ArrayList<>();
                    for (JsonElement row : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("results")) {
                        T item = GSON.fromJson(row, type);
                        list.add(item);
                    }
                    deliver(main, listener, list, null);
                } catch (Exception e) {
                    deliver(main, listener, null, new BmobException(e.toString()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Handler main, final FindListener<T> listener, final List<T> list, final BmobException e) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, e);
            }
        });
    }
}
