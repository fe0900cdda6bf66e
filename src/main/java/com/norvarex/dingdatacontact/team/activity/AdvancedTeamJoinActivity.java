/*
 * Shows a team ID on a bare screen by reusing UserProfileActivity. start puts the ID into that
 * class's value extra and opens this activity, and onCreate reads it back and shows it after the
 * team-join title.
 */
package com.norvarex.dingdatacontact.team.activity;

import android.content.Context;
import android.os.Bundle;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.contact.activity.UserProfileActivity;

/**
 * 加入群组页：显示扫码得到的群号
 */
public class AdvancedTeamJoinActivity extends UI {

    public static void start(Context context, String teamId) {
        UserProfileActivity.start(context, AdvancedTeamJoinActivity.class, teamId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfileActivity.showValue(this, R.string.team_join_title);
    }
}
