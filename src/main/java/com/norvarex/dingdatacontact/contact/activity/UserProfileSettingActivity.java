/*
 * Shows the given user ID through UserProfileActivity's helpers. start stores the ID as the shared
 * value extra and opens this screen, and onCreate renders it under the setting title.
 */
package com.norvarex.dingdatacontact.contact.activity;

import android.content.Context;
import android.os.Bundle;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.R;

/**
 * 个人设置页：显示当前用户的 ID
 */
public class UserProfileSettingActivity extends UI {

    public static void start(Context context, String userId) {
        UserProfileActivity.start(context, UserProfileSettingActivity.class, userId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfileActivity.showValue(this, R.string.user_profile_setting_title);
    }
}
