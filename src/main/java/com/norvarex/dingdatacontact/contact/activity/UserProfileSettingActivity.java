package com.norvarex.dingdatacontact.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.R;

/**
 * 个人设置页：显示当前用户的 ID
 */
public class UserProfileSettingActivity extends UI {

    private static final String EXTRA_USER_ID = "userId";

    public static void start(Context context, String userId) {
        Intent intent = new Intent(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(getString(R.string.user_profile_setting_title) + ": " + getIntent().getStringExtra(EXTRA_USER_ID));
        setContentView(textView);
    }
}
