package com.netease.nim.uikit.utils.net;

/**
 * The outcome of an {@link OkUtil} request, on the main thread.
 */
public interface HttpListener {

    /** The response body parsed into the requested class. */
    void result(Object result);

    /** Why the request failed. */
    void error(String msg);
}
