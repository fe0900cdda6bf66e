/*
 * Tests the Explore tab of MainActivity, which shows a radio tab and a web page for each entry in
 * the server's explore list. It covers the tab backgrounds chosen by the number of entries, the
 * back, home and refresh buttons, and the way a failed request probes the other lines until one
 * answers. The @Before here closes any progress dialog and clears the EventBus default instance,
 * since statics outlive a test in Robolectric's sandbox. startMain loads the app config as the
 * start screen does, points Host at a chosen line and opens MainActivity directly; reload detaches
 * and reattaches the fragment, so its view is built again from whatever the server now returns.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.rest.Host;
import com.netease.nim.uikit.utils.DESUtil;
import com.norvarex.dingdatacontact.Entity.AppData;
import com.norvarex.dingdatacontact.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import base.common.core.io.StreamUtil;
import core.app.base.AppConfig2;
import core.app.base.util.cache.DomainCache;
import org.greenrobot.eventbus.EventBus;

@RunWith(RobolectricTestRunner.class)
public class ExploreContentFragmentTest extends AppTestBase {

    /**
     * The line the backend answers on; the next port has nothing listening, so requests to it
     * fail.
     */
    private static final String LIVE = "http://127.0.0.1:18765";
    private static final String DEAD = "http://127.0.0.1:18766";
    /**
     * The toast shown when no line answers.
     */
    private static final String NO_LINE = "当前网络服务较差,请联系客服更换线路稍后试试";

    private MainActivity main;

    @Before
    public void resetStatics() {
        // A dialog left open by an earlier test would break the DialogMaker.isShowing check.
        DialogMaker.dismissProgressDialog();
        // Clearing the default instance makes EventBus build a fresh one, so subscribers from
        // earlier tests are dropped.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @Test
    public void exploreTabShowsOnePagePerEntryAndItsButtonsDriveTheShownPage() throws Exception {
        main = (MainActivity) startWithCachedLogin();
        click(main.findViewById(R.id.main_tab_explore));

        RadioGroup tabs = main.findViewById(R.id.explore_tab);
        // With the seed list there are two tabs, and the first is checked and shown.
        assertEquals(Arrays.asList("推荐", "热门"), texts(tabs));
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals(LIVE + "/page/recommend", shownPage().getUrl());

        click(tabs.getChildAt(1));
        // A second click on the tab that is already checked must leave its page unchanged.
        click(tabs.getChildAt(1));
        WebView page = shownPage();
        assertEquals(LIVE + "/page/hot", page.getUrl());
        shadowOf(page).pushEntryToHistory(LIVE + "/page/hot"); // the host's web view keeps no history itself
        shadowOf(page).pushEntryToHistory(LIVE + "/page/hot-item"); // a link followed on the page
        click(main.findViewById(R.id.wBack));
        assertEquals(LIVE + "/page/hot", page.getUrl());
        shadowOf(page).pushEntryToHistory(LIVE + "/page/hot-item");
        // Home returns to the entry's own start page.
        click(main.findViewById(R.id.wHome));
        assertEquals(LIVE + "/page/hot", page.getUrl());
        click(main.findViewById(R.id.wRefresh));
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    /** Two tabs: left/right; three: left/center/right, also when an unnamed entry has a page but no tab; more: center_only. */
    @Test
    public void tabBackgroundsFollowTheEntryCountAndAReloadReplacesTheTabs() throws Exception {
        startMain(LIVE);
        RadioGroup tabs = main.findViewById(R.id.explore_tab);
        assertEquals(Arrays.asList(R.drawable.selector_explore_left, R.drawable.selector_explore_right), backgrounds(tabs));

        server.setExplore("[{name:'a',url:'" + LIVE + "/page/a'},{name:'b',url:'" + LIVE + "/page/b'},"
                + "{name:'c',url:'" + LIVE + "/page/c'}]");
        // Reload is needed because the fragment reads the list only when its view is built.
        tabs = reload();
        assertEquals(Arrays.asList("a", "b", "c"), texts(tabs));
        assertEquals(Arrays.asList(R.drawable.selector_explore_left, R.drawable.selector_explore_center,
                R.drawable.selector_explore_right), backgrounds(tabs));
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        assertEquals(LIVE + "/page/a", shownPage().getUrl());

        server.setExplore("[{name:'a',url:'" + LIVE + "/page/a'},{url:'" + LIVE + "/page/b'},"
                + "{name:'c',url:'" + LIVE + "/page/c'}]");
        tabs = reload();
        // The entry without a name gets no tab, so two tabs remain; the second tab still shows
        // page c and not the unnamed entry's page b.
        assertEquals(Arrays.asList("a", "c"), texts(tabs));
        assertEquals(Arrays.asList(R.drawable.selector_explore_left, R.drawable.selector_explore_right), backgrounds(tabs));
        click(tabs.getChildAt(1));
        assertEquals(LIVE + "/page/c", shownPage().getUrl());

        server.setExplore("[{name:'a',url:'" + LIVE + "/page/a'},{name:'b',url:'" + LIVE + "/page/b'},"
                + "{name:'c',url:'" + LIVE + "/page/c'},{name:'d',url:'" + LIVE + "/page/d'}]");
        tabs = reload();
        int only = R.drawable.selector_explore_center_only;
        // With four or more entries, every tab gets the center_only background.
        assertEquals(Arrays.asList(only, only, only, only), backgrounds(tabs));
    }

    /** The known lines less the cached error lines, in order; the first that answers is kept; none: the toast. */
    @Test
    public void aFailedRequestProbesTheLinesInOrderUntilOneAnswers() throws Exception {
        // The live line is cached as an error line, so the probe skips it.
        DomainCache.saveErrorUrls("[\"" + LIVE + "\"]");
        startMain(DEAD);
        assertEquals(Arrays.asList(DEAD), AppConstant.errorUrlList);
        // The first line left to probe is localhost:18765; it answers, so it becomes the base URL
        // and is saved as "lastline" in the domain_cache preferences.
        assertEquals("http://localhost:18765", baseUrl());
        assertEquals("http://localhost:18765", AppDriver.app().getSharedPreferences("domain_cache", Context.MODE_PRIVATE)
                .getString("lastline", null));
        assertEquals(View.GONE, main.findViewById(R.id.tvError).getVisibility());
        RadioGroup tabs = main.findViewById(R.id.explore_tab);
        assertEquals(Arrays.asList("推荐", "热门"), texts(tabs));
        // built while the Discover tab was shown: a third of the group's laid-out width
        assertTrue(tabs.getWidth() > 0);
        // Each of the two tabs is a third of the group's width.
        assertEquals(tabs.getWidth() / 3, tabs.getChildAt(0).getWidth());

        // With the server down and the error lists cleared, each line fails in turn and all three
        // end up in the error list.
        server.stop();
        AppConstant.errorUrlList.clear();
        DomainCache.clearLocal();
        startMain(DEAD);
        assertEquals(Arrays.asList(DEAD, LIVE, "http://localhost:18765"), AppConstant.errorUrlList);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tvError).getVisibility());
        assertEquals(NO_LINE, driver.lastToast());
        // With no line, the error text shows and no tabs are built.
        assertEquals(0, ((RadioGroup) main.findViewById(R.id.explore_tab)).getChildCount());

        // the line goes down once the screen has settled, and the one line left to probe fails too:
        // the probe's dialog closes with the toast
        server = BackendServer.start(18765);
        AppConstant.errorUrlList.clear();
        DomainCache.saveErrorUrls("[\"" + LIVE + "\",\"" + DEAD + "\"]");
        startMain(LIVE);
        server.stop();
        reload();
        // Only the one line that was left to probe, localhost, is in the error list.
        assertEquals(Arrays.asList("http://localhost:18765"), AppConstant.errorUrlList);
        assertEquals(NO_LINE, driver.lastToast());
        assertFalse(DialogMaker.isShowing());
    }

    /** The main screen on the given line with the config asset read as the start screen reads it, on the Explore tab. */
    private void startMain(String line) throws Exception {
        // Decrypts the bundled data.txt and parses it into AppData, the same way the start screen
        // reads the config.
        String json = DESUtil.decryptDES(StreamUtil.readText(AppDriver.app().getAssets().open("data.txt")), "YOUR_DES_KEY");
        AppConfig2.setAppData(JSON.parseObject(json, AppData.class));
        // Every request from the screen goes to this line first.
        Host.setBaseUrl(line);
        main = driver.start(MainActivity.class, new Intent());
        // Waits for the screen's requests to settle before switching to the Explore tab.
        driver.settle(1000, 20000);
        click(main.findViewById(R.id.main_tab_explore));
    }

    /** The host takes the explore page's view down and builds it again (the fragment instance stays). */
    private RadioGroup reload() throws Exception {
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment explore = null;
        for (Fragment f : fm.getFragments()) {
            // Keeps the last ExploreContentFragment in the manager's list.
            explore = f instanceof ExploreContentFragment ? f : explore;
        }
        // commitNow runs each step at once, so the view is destroyed and then created again before
        // the settle.
        fm.beginTransaction().detach(explore).commitNow();
        fm.beginTransaction().attach(explore).commitNow();
        driver.settle(1000, 20000);
        return main.findViewById(R.id.explore_tab);
    }

    private void click(View view) throws Exception {
        view.performClick();
        driver.settle(500, 10000);
    }

    private WebView shownPage() {
        ViewGroup content = main.findViewById(R.id.explore_fragment_content);
        // Only the page of the checked tab may sit in the content container.
        assertEquals(1, content.getChildCount());
        return content.getChildAt(0).findViewById(R.id.web_fragment_webview);
    }

    private static List<String> texts(RadioGroup tabs) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            texts.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static List<Integer> backgrounds(RadioGroup tabs) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The resource id that the tab's background drawable was created from.
            ids.add(shadowOf(tabs.getChildAt(i).getBackground()).getCreatedFromResId());
        }
        return ids;
    }
}
