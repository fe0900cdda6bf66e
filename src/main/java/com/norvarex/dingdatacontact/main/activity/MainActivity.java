/*
 * Hosts three tab fragments in one container and switches among them from a radio group. onCreate
 * adds all three in one synchronous transaction, and onPostCreate checks the discover tab, whose
 * listener then calls showTab. showTab shows one fragment's view and makes the others invisible.
 * It then moves the user-visible hint to the chosen fragment and calls that fragment's onCurrent
 * hook.
 */
package com.norvarex.dingdatacontact.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.netease.nim.uikit.common.activity.UI;
import com.norvarex.dingdatacontact.ExploreContentFragment;
import com.norvarex.dingdatacontact.R;
import com.norvarex.dingdatacontact.main.fragment.DiscoverSubFragment;
import com.norvarex.dingdatacontact.main.fragment.ProfileSubFragment;

/**
 * 主页面：标题栏 + 发现、探索、我的三个标签页
 */
public class MainActivity extends UI {

    private final DiscoverSubFragment discoverFragment = new DiscoverSubFragment();
    private final ExploreContentFragment exploreFragment = new ExploreContentFragment();
    private final ProfileSubFragment profileFragment = new ProfileSubFragment();
    /**
     * The order must match the order of the radio buttons inside main_tabs, because showTab maps
     * the checked button's child index straight into this array: 0 is discover, 1 explore, 2
     * profile.
     */
    private final Fragment[] fragments = {discoverFragment, exploreFragment, profileFragment};

    public static void launch(Context context, Intent extras) {
        Intent intent = new Intent(context, MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, a running MainActivity is reused instead of stacked
        // again. Activities above it are closed, and the new intent arrives through onNewIntent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_container, fragment);
        }
        // commitNow runs the adds at once, so all three fragments are attached before the tab
        // listener can fire.
        transaction.commitNow();
        RadioGroup tabs = findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button into its position among the group's children, which is
                // the index showTab uses for the fragments array.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /** After onStart, where the fragments' views are made. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((RadioGroup) findViewById(R.id.main_tabs)).check(R.id.main_tab_discover);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the extras passed by launch
        // rather than those the activity was first created with.
        setIntent(intent);
    }

    private void showTab(int index) {
        // INVISIBLE rather than hide() (GONE): a tab in the background keeps its laid-out size, which the
        // explore tab's buttons take their width from when its list arrives.
        for (int i = 0; i < fragments.length; i++) {
            // Needs every fragment to have its view already, which holds because the first check
            // happens in onPostCreate.
            fragments[i].getView().setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
        for (int i = 0; i < fragments.length; i++) {
            // Only fragments that currently hold the hint are cleared, so hidden fragments are not
            // told again.
            if (i != index && fragments[i].getUserVisibleHint()) {
                fragments[i].setUserVisibleHint(false);
            }
        }
        // The chosen fragment gets the hint even if it already had it, and then its own onCurrent
        // runs. Index 2 reaches the final branch.
        fragments[index].setUserVisibleHint(true);
        if (index == 0) {
            discoverFragment.onCurrent();
        } else if (index == 1) {
            exploreFragment.onCurrent();
        } else {
            profileFragment.onCurrent();
        }
    }
}
