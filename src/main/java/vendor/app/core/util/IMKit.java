/*
 * Initialises the IM UI kit with the app context when start runs and the kit is not yet
 * initialised.
 */
package vendor.app.core.util;

import com.netease.nim.uikit.api.NimUIKit;

import core.app.base.AppConfig2;

/**
 * 登录 IM 成功后启动 UI 组件（尚未初始化时初始化）
 */
public class IMKit {

    public void start() {
        if (!NimUIKit.isInitComplete()) {
            NimUIKit.init(AppConfig2.getContext());
        }
    }
}
