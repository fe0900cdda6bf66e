/*
 * Lets subclasses receive the response body already parsed into T through a one-argument
 * onResponse. Errors are ignored unless onError is overridden. parseNetworkResponse reads the
 * whole body as a string and parses it with one shared Gson, using the type that beanType finds.
 */
package com.netease.nim.uikit.rest;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import core.net.http.client.callback.Callback;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses the response body with Gson into T, the type argument given by the (anonymous) subclass.
 */
public abstract class JsonCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    public abstract void onResponse(T response);

    @Override
    public void onError(Call call, Exception e, int id) {
    }

    @Override
    public final void onResponse(T response, int id) {
        onResponse(response);
    }

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return GSON.fromJson(response.body().string(), beanType());
    }

    private Type beanType() {
        Class<?> c = getClass();
        // Climbs to the class that directly extends JsonCallback with a type argument, so T must
        // be given there concretely; e.g. new JsonCallback<LoginBean>() {...} yields LoginBean.
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)
                || ((ParameterizedType) c.getGenericSuperclass()).getRawType() != JsonCallback.class) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
