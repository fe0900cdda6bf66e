// Stand-in for the IM service SDK's request callback (the real SDK is not rebuilt here).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
