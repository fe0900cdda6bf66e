package com.netease.nim.uikit;

/**
 * UI kit switches that the server settings turn on or off.
 */
public class AppConfig {

    /** Whether speaking in chats is limited by time (the server's "isspeakingtime" setting). */
    public static boolean LIMIT_SPEAK = false;
}
