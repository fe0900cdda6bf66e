package com.netease.nim.uikit.api.wrapper;

import com.netease.nim.uikit.common.activity.ToolBarOptions;

/**
 * The UI kit's default tool bar options.
 */
public class NimToolBarOptions extends ToolBarOptions {
}
