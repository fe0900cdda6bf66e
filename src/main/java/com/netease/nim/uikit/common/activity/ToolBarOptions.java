package com.netease.nim.uikit.common.activity;

/**
 * How {@link UI#setToolBar(int, ToolBarOptions)} sets up a screen's tool bar.
 */
public class ToolBarOptions {

    /** Whether the tool bar shows a back button that closes the screen. */
    public boolean isNeedNavigate = true;
}
