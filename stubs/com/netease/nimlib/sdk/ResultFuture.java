// Part of the stand-in for the IM service's SDK (not rebuilt here): a request whose outcome is known
// at once; the callback gets it on the main thread (code 200 = success, else onFailed(code)).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class ResultFuture<T> implements AbortableFuture<T> {

    private final int code;
    private final T result;
    private boolean aborted;

    public ResultFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (code == 200) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
