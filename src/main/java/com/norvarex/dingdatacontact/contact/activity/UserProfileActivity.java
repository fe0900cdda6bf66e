/*
 * A one-value screen: start puts a string into the intent under EXTRA_VALUE and opens the given
 * screen class. showValue, called from that screen's onCreate after super.onCreate, reads the
 * string back and shows it after a title as a padded text view. Other screens reuse both static
 * methods, so each needs only a start and an onCreate.
 */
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

    private static final String EXTRA_VALUE = "value";

    public static void start(Context context, String account) {
        start(context, UserProfileActivity.class, account);
    }

    /** 启动只显示一个值（帐号、群号、用户 ID）的页面 */
    public static void start(Context context, Class<? extends UI> screen, String value) {
        context.startActivity(new Intent(context, screen).putExtra(EXTRA_VALUE, value));
    }

    /** 显示标题和启动时传入的值 */
    public static void showValue(UI screen, int titleRes) {
        TextView textView = new TextView(screen);
        // setPadding takes pixels, so this is 32 px on every side.
        textView.setPadding(32, 32, 32, 32);
        // A missing extra comes back as null, and string concatenation then prints "null" after
        // the colon.
        textView.setText(screen.getString(titleRes) + ": " + screen.getIntent().getStringExtra(EXTRA_VALUE));
        screen.setContentView(textView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showValue(this, R.string.user_profile_title);
    }
}
