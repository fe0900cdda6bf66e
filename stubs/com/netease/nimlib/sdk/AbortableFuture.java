// Stand-in for the IM service SDK's pending request (the real SDK is not rebuilt here).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {

    void setCallback(RequestCallback<T> callback);

    boolean abort();
}
