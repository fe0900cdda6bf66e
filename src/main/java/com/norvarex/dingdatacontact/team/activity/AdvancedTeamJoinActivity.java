package com.norvarex.dingdatacontact.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.R;

/**
 * 加入群组页：显示扫码得到的群号
 */
public class AdvancedTeamJoinActivity extends UI {

    private static final String EXTRA_TEAM_ID = "teamId";

    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, AdvancedTeamJoinActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        textView.setText(getString(R.string.team_join_title) + ": " + getIntent().getStringExtra(EXTRA_TEAM_ID));
        setContentView(textView);
    }
}
