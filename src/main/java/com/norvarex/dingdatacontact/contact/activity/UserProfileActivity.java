package com.norvarex.dingdatacontact.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.R;

/**
 * 用户资料页：显示扫码得到的用户帐号
 */
public class UserProfileActivity extends UI {

    private static final String EXTRA_ACCOUNT = "account";

    public static void start(Context context, String account) {
        Intent intent = new Intent(context, UserProfileActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(getString(R.string.user_profile_title) + ": " + getIntent().getStringExtra(EXTRA_ACCOUNT));
        setContentView(textView);
    }
}
