// Stand-in for the IM service SDK's event observer (the real SDK is not rebuilt here).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
