/*
 * Checks the Profile tab list of MainActivity: which rows appear, identified by item id, and their
 * texts, dots and clicks, under different server user fields and static flags. Before each test,
 * cacheLogin logs in over HTTP and stores the token, account and IM token in the caches it writes,
 * so the app starts as a logged-in user. startMain builds MainActivity directly on the local
 * server's url and opens the tab, after which the list field holds the tab's list. ids, row and
 * click find rows by item id rather than by position, because positions shift when rows are left
 * out.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.business.preference.UIkitUserPreferences;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.rest.SignUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.settings.SettingsServiceObserver;
import com.norvarex.dingdatacontact.Entity.LoginBean;
import com.norvarex.dingdatacontact.contact.activity.UserProfileSettingActivity;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;
import com.norvarex.dingdatacontact.main.fragment.ProfileSubFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.app.core.ui.model.ProfileItem;
import common.app.core.ui.sign.SignStateManager;
import core.app.base.util.cache.DomainCache;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ProfileSubFragmentTest extends AppTestBase {

    /**
     * The exact toast expected from row clicks in the last test.
     */
    private static final String METHOD_ERROR = "onListItemClickProfileSub方法报错，请联系官方人员反馈";

    private MainActivity main;
    /**
     * Set by openProfileTab and replaced each time the tab is opened, so it always points at the
     * current list.
     */
    private ListView list;

    @Before
    public void resetState() throws Exception {
        // Runs before every test, so each one starts logged in as the demo account.
        cacheLogin();
    }

    @Test
    public void profileTabShowsUserIdcardAndSignAfterLogin() throws Exception {
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        main = (MainActivity) driver.settle(3000, 30000);
        openProfileTab();

        // Items with id 0 sit between each pair of rows; with default flags, the wallet, idcard,
        // sign and security rows (22, 31, 30, 24) are all present.
        assertEquals("[0, 1, 0, 22, 0, 31, 0, 30, 0, 24, 0, 16, 0, 7, 0, 25, 0]", ids().toString());
        assertEquals("演示用户", text(row(1), R.id.profile_user_name));
        assertEquals("demo", text(row(1), R.id.profile_user_account));
        // Idcard not yet verified leaves the subtitle empty, and no sign-in today shows the reward
        // text with the dot visible.
        assertEquals("", text(row(31), R.id.profile_row_subtitle));
        assertEquals("今天签到可得5个金币    ", text(row(30), R.id.profile_row_subtitle));
        assertEquals(View.VISIBLE, row(30).findViewById(R.id.profile_row_dot).getVisibility());

        click(1);
        // Clicking the user row opens UserProfileSettingActivity with the account passed as the
        // value extra.
        assertEquals(UserProfileSettingActivity.class, driver.settle(1000, 5000).getClass());
        assertEquals("demo", driver.current().getIntent().getStringExtra("value"));
    }

    @Test
    public void serverStatesSetIdcardSignAndSecurityRows() throws Exception {
        // The user fields are set before MainActivity starts, so the first load of the list
        // already reflects them.
        server.setUserField("demo", "idcard", 1);
        server.setUserField("demo", "lastSign", LocalDate.now().toString());
        server.setUserField("demo", "vipState", 1);
        startMain();

        assertEquals("已通过", text(row(31), R.id.profile_row_subtitle));
        assertEquals("", text(row(30), R.id.profile_row_subtitle));
        assertEquals(View.GONE, row(30).findViewById(R.id.profile_row_dot).getVisibility());
        // vipState 1 takes out the security row, id 24.
        assertFalse("a VIP has no security row: " + ids(), ids().contains(24));

        ShadowToast.reset();
        // Once the idcard has passed, clicking its row starts nothing and shows no toast.
        click(31);
        assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flagsOffLeaveOutWalletIdcardAndSignRows() throws Exception {
        // With these three flags off, rows 22, 31 and 30 and the items around them drop out of the
        // list.
        AppConstant.SHOW_WALLET = false;
        AppConstant.SHOW_IDCARD_AUTH = false;
        AppConstant.SHOW_SIGN = false;
        startMain();

        assertEquals("[0, 1, 0, 24, 0, 16, 0, 7, 0, 25, 0]", ids().toString());
        assertEquals("演示用户", text(row(1), R.id.profile_user_name));
    }

    @Test
    public void refreshBroadcastsClearSignAndReload() throws Exception {
        startMain();
        // The sign state is set to 1 here so the broadcast can be seen resetting it to 0 and
        // clearing the subtitle and dot.
        SignStateManager.getInstance().setState(1);

        main.sendBroadcast(new Intent(ProfileSubFragment.ACTION_REFRESH_GLOBAL_SIGN));
        driver.settle(300, 2000);
        assertEquals("", text(row(30), R.id.profile_row_subtitle));
        assertEquals(View.GONE, row(30).findViewById(R.id.profile_row_dot).getVisibility());
        assertEquals(0, SignStateManager.getInstance().getState());

        // The server fields are changed first, so the refresh-page broadcast reloads the new
        // nickname and drops row 24.
        server.setUserField("demo", "nickname", "新昵称");
        server.setUserField("demo", "vipState", 1);
        main.sendBroadcast(new Intent(ProfileSubFragment.ACTION_REFRESH_PAGE));
        driver.settle(1500, 10000);
        assertEquals("新昵称", text(row(1), R.id.profile_user_name));
        assertEquals("今天签到可得5个金币    ", text(row(30), R.id.profile_row_subtitle));
        assertFalse(ids().contains(24));
    }

    @Test
    public void rowClicksOpenRegisteredScreensElseTheErrorToastAndObserverFollowsTheFragment() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // Index 2 of the fragment manager holds the profile fragment, which the cast confirms.
        ProfileSubFragment fragment = (ProfileSubFragment) main.getSupportFragmentManager().getFragments().get(2);
        // Reads the IM SDK's private observer list by reflection to see whether the fragment's
        // observer is registered.
        List<?> observers = ReflectionHelpers.getField(NIMClient.getService(SettingsServiceObserver.class), "multiportPushObservers");
        assertTrue(observers.contains(fragment.multiportPushObserver));

        // Each of these rows, clicked in this setup, must show METHOD_ERROR and start no activity.
        for (int id : new int[]{22, 31, 30, 24, 16, 7, 25}) {
            ShadowToast.reset();
            click(id);
            assertEquals("row " + id, METHOD_ERROR, ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
        }
        ShadowToast.reset();
        // The id-0 item at position 0 does nothing when clicked: no toast appears.
        list.performItemClick(null, 0, 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // Taking the activity through pause, stop and destroy must remove the fragment's observer
        // from the list.
        controller.pause().stop().destroy();
        assertFalse(observers.contains(fragment.multiportPushObserver));
    }

    /** Logs in at the server as the login screen does and caches what it caches. */
    private void cacheLogin() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("account", "demo");
        p.put("password", "123456");
        // genParams adds its signing parameters to the same map, so the form built from p carries
        // them.
        SignUtil.genParams(p);
        FormBody.Builder form = new FormBody.Builder();
        p.forEach(form::add);
        // Runs the call synchronously, so the token is cached before any activity starts.
        String body = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:18765/api/user/login")
                .post(form.build()).build()).execute().body().string();
        LoginBean.Data login = new Gson().fromJson(body, LoginBean.class).getData();
        UIkitUserPreferences.saveToken(login.token);
        DomainCache.setAccount(login.account);
        DomainCache.setSdkToken(login.nimtoken);
    }

    /** MainActivity on the stand-in's line, as start-up leaves it, with the Profile tab open. */
    private ActivityController<MainActivity> startMain() throws Exception {
        // The base url is set before the activity is built, so its first requests go to the local
        // server.
        Host.setBaseUrl("http://127.0.0.1:18765");
        // setup takes the activity through create, start and resume in one call.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        driver.settle(1500, 10000);
        openProfileTab();
        return controller;
    }

    private void openProfileTab() throws Exception {
        main.findViewById(R.id.main_tab_profile).performClick();
        driver.settle(1500, 10000);
        list = main.findViewById(R.id.settings_listview);
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((ProfileItem) list.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Builds a fresh view for the row with a null convertView, showing what the adapter would
     * display; an absent id gives indexOf -1, and getView fails.
     */
    private View row(int id) {
        int position = ids().indexOf(id);
        return list.getAdapter().getView(position, null, list);
    }

    private void click(int id) {
        int position = ids().indexOf(id);
        // Passes the built row view as the clicked view, so listeners that read the view see the
        // real row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }
}
