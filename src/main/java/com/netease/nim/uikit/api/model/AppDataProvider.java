package com.netease.nim.uikit.api.model;

/**
 * Hands app settings to the UI kit.
 */
public interface AppDataProvider {

    /** The chat colour the app's config sets. */
    String getChatColor();
}
