/*
 * Drives the real MainActivity, reached through the welcome screen with a cached login against the
 * in-process backend, and checks its tabs and the Discover tab: which fragment shows and gets the
 * visible hint, the entry list and its pull-up reload, sites in the embedded web view with the
 * title bar's back, home, stick and menu controls, pull-to-refresh, the offline page, and how
 * scanner results are routed. JUnit runs the base class's @Before before this one, so the server
 * is up and statics are reset before startWithCachedLogin runs. The helpers at the end play the
 * host's part: they fire touch drags, draw frames so animations advance, tap popup menu items, and
 * hand a finished scanner's result back to the main screen.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.common.ui.EaseTitleBar;
import com.norvarex.dingdatacontact.Entity.DiscoverBean;
import com.norvarex.dingdatacontact.contact.activity.UserProfileActivity;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.norvarex.dingdatacontact.main.fragment.DiscoverSubFragment;
import com.norvarex.dingdatacontact.team.activity.AdvancedTeamJoinActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


/** The main screen's tabs and the Discover tab, in the real MainActivity reached from the start with a cached login. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverSubFragmentTest extends AppTestBase {

    /**
     * The page the "资讯" entry opens; the port is the one the base class starts the server on.
     */
    private static final String NEWS = "http://127.0.0.1:18765/page/news";

    private MainActivity main;
    private DiscoverSubFragment discover;

    @Before
    public void startMain() throws Exception {
        main = (MainActivity) startWithCachedLogin();
        // Fragment 0 is the Discover fragment; the tab test below relies on the order Discover,
        // Explore, Profile.
        discover = (DiscoverSubFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void tabsShowTheirFragmentsAndTellThemTheyAreCurrent() throws Exception {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // A one-slot array, so the anonymous observer can raise a count that this method reads
        // afterwards.
        final int[] redraws = {0};
        discover.discoverAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                redraws[0]++;
            }
        });
        int[] tabs = {R.id.main_tab_explore, R.id.main_tab_profile, R.id.main_tab_discover};
        for (int t = 0; t < tabs.length; t++) {
            main.findViewById(tabs[t]).performClick();
            driver.settle(300, 5000);
            // Clicks go Explore, Profile, Discover, so the expected fragment index is 1, 2 and
            // then 0: for t = 2, (2 + 1) % 3 = 0.
            int shown = (t + 1) % 3;
            for (int i = 0; i < 3; i++) {
                assertEquals("tab " + shown + " fragment " + i, i == shown, fragments.get(i).isVisible());
                // Only the fragment that is shown may hold a true user-visible hint; each of the
                // others must hold false.
                assertEquals("tab " + shown + " hint " + i, i == shown, fragments.get(i).getUserVisibleHint());
            }
        }
        // The last click returns to Discover, which must notify the list adapter at least once.
        assertTrue("onCurrent redraws the Discover list", redraws[0] > 0);
        // No toast may appear while switching tabs.
        assertEquals(new ArrayList<String>(), driver.toasts);
    }

    @Test
    public void discoverListsLocalEntriesAndSitesAndLoadMoreRebuildsThem() throws Exception {
        // Only DataBean items are named, so any other kind of adapter item is ignored.
        assertEquals("[朋友圈, 扫一扫, 资讯, 商城]", shownNames());

        // The flag is read again only when the list is rebuilt; the upward drag starts the
        // load-more that rebuilds it.
        AppConstant.SHOW_FIND_MOMENT = false;
        drag(discover.listView, -200);
        View footer = main.findViewById(R.id.simple_list_footer_content);
        // The footer shows while loading and is gone once the load has settled.
        assertEquals(View.VISIBLE, footer.getVisibility());
        driver.settle(1000, 10000);
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals("[扫一扫, 资讯, 商城]", shownNames());
    }

    @Test
    public void siteOpensInTheWebViewWithBackHomeTitleStickAndMenu() throws Exception {
        View appTitle = main.findViewById(R.id.title_bar);
        View webLayout = main.findViewById(R.id.rl_webview);
        WebView web = discover.webView;
        EaseTitleBar bar = (EaseTitleBar) webLayout.findViewById(com.netease.nim.uikit.R.id.title_bar);

        // Opening a site hides the app's own title bar; switching to another tab brings it back,
        // and returning to Discover hides it again.
        clickEntry("资讯");
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        assertEquals(View.GONE, appTitle.getVisibility());
        main.findViewById(R.id.main_tab_profile).performClick();
        driver.settle(300, 5000);
        assertEquals(View.VISIBLE, appTitle.getVisibility());
        main.findViewById(R.id.main_tab_discover).performClick();
        driver.settle(300, 5000);
        assertEquals(View.GONE, appTitle.getVisibility());

        // the page follows a link (the WebView engine's part)
        shadowOf(web).pushEntryToHistory(NEWS);
        shadowOf(web).pushEntryToHistory(NEWS + "/a");
        View back = bar.findViewById(com.netease.nim.uikit.R.id.uikit_title_left_layout);
        back.performClick();
        assertEquals(NEWS, web.getUrl());
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        back.performClick();
        assertEquals(View.VISIBLE, discover.listView.getVisibility());
        assertEquals(View.VISIBLE, appTitle.getVisibility());
        // Closing leaves the web layout INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, webLayout.getVisibility());

        clickEntry("资讯");
        assertEquals(View.VISIBLE, webLayout.getVisibility());
        shadowOf(web).pushEntryToHistory(NEWS + "/b");
        // Home goes back to the site's start page, and tapping the title closes the web view and
        // returns to the list.
        bar.leftHome.performClick();
        assertEquals(NEWS, web.getUrl());
        bar.titleView.performClick();
        assertEquals(View.VISIBLE, discover.listView.getVisibility());
        assertEquals(View.VISIBLE, appTitle.getVisibility());

        // Each tap on the right text flips it between the two labels.
        assertEquals("置顶", bar.rightTextView.getText().toString());
        bar.rightLayout.performClick();
        assertEquals("取消置顶", bar.rightTextView.getText().toString());
        bar.rightLayout.performClick();
        assertEquals("置顶", bar.rightTextView.getText().toString());

        menu(bar, com.netease.nim.uikit.R.id.web_refresh);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Clears earlier starts, so the next started activity read is the one the open-url item
        // starts.
        shadowOf(driver.app()).clearNextStartedActivities();
        menu(bar, com.netease.nim.uikit.R.id.web_openurl);
        Intent view = shadowOf(driver.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The open-url item hands the current page to the system as an ACTION_VIEW intent.
        assertEquals(NEWS, view.getDataString());
    }

    @Test
    public void pullingDownReloadsThePageOnlyAtItsTop() throws Exception {
        WebView web = discover.webView;
        View swipe = main.findViewById(R.id.swipe_refresh);
        clickEntry("资讯");
        driver.settle(300, 5000);
        web.scrollTo(0, 300);
        // The page is scrolled 300 pixels down, so a 600-pixel pull must not reload it; only at
        // scroll 0 does the same pull reload once.
        drag(swipe, 600);
        // The refresh indicator moves only as frames are drawn, so frames are drawn before reload
        // is counted.
        drawFrames();
        assertEquals(0, shadowOf(web).getReloadInvocations());
        web.scrollTo(0, 0);
        drag(swipe, 600);
        drawFrames();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void withoutNetworkASiteOpensTheOfflinePageAndRetriesLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can restore the network later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView web = discover.webView;
        EaseTitleBar bar = (EaseTitleBar) main.findViewById(R.id.rl_webview).findViewById(com.netease.nim.uikit.R.id.title_bar);

        clickEntry("商城");
        // With no active network, the site opens the bundled error page instead of its own URL.
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // Loading a blank page first proves that the refresh really loads the error page again and
        // does not just leave the last URL in place.
        web.loadUrl("about:blank");
        menu(bar, com.netease.nim.uikit.R.id.web_refresh);
        assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
        // Refreshing offline loads the error page and never calls reload.
        assertEquals(0, shadowOf(web).getReloadInvocations());

        shadowOf(cm).setActiveNetworkInfo(online);
        clickEntry("商城");
        // With the network back, the same entry opens its real URL.
        assertEquals("http://127.0.0.1:18765/page/shop", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void scanEntryOpensTheScannerAndAUserCodeOpensThatProfile() throws Exception {
        clickEntry("扫一扫");
        // The scanner's content holds a form whose first child is the text field and whose second
        // child is the submit button.
        CaptureActivity scanner = (CaptureActivity) driver.settle(300, 5000);
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("imim-user-10001");
        form.getChildAt(1).performClick();
        returnResult(scanner);

        Activity profile = driver.settle(300, 5000);
        assertEquals(UserProfileActivity.class, profile.getClass());
        // A user code opens that user's profile with the part after the prefix as "value".
        assertEquals("10001", profile.getIntent().getStringExtra("value"));
    }

    @Test
    public void scanResultsAreRoutedByTheirForm() throws Exception {
        // Clears earlier starts, so each scan's first next-started activity is its own scanner
        // request.
        shadowOf(driver.app()).clearNextStartedActivities();
        // Team codes open the team join screen with the number as "value".
        Intent started = scan("imim-team-77");
        assertEquals(AdvancedTeamJoinActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("77", started.getStringExtra("value"));

        // A web address is handed to the system as an ACTION_VIEW intent.
        started = scan("http://127.0.0.1:18765/page/hot");
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1:18765/page/hot", started.getDataString());

        // Plain text starts nothing and is shown as a toast; a malformed code and an empty text
        // start nothing and show the format-error toast.
        assertNull(scan("hello 你好"));
        assertEquals("hello 你好", driver.lastToast());
        assertNull(scan("imim-x"));
        assertEquals("二维码格式错误", driver.lastToast());
        // An unknown kind after the prefix starts nothing; its toast is not checked.
        assertNull(scan("imim-group-5"));
        assertNull(scan(""));
        assertEquals("二维码格式错误", driver.lastToast());
    }

    /** Scans text with the scanner stand-in; returns what the result started (null: nothing). */
    private Intent scan(String text) throws Exception {
        clickEntry("扫一扫");
        // Pops the scanner request that the entry click just started.
        Intent request = shadowOf(driver.app()).getNextStartedActivity();
        // setup runs the scanner's lifecycle up to resumed, so its form exists.
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
        ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(text);
        form.getChildAt(1).performClick();
        // Delivers the scanner's result to the main screen as the host would once the scanner
        // finishes.
        shadowOf(main).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // Whatever the result started; null when it started nothing.
        return shadowOf(driver.app()).getNextStartedActivity();
    }

    /** The host's part when the scanner finishes: its result goes back to the main screen. */
    private void returnResult(CaptureActivity scanner) {
        // The scanner must have finished itself after submitting before its result is passed back.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private String shownNames() {
        List<String> names = new ArrayList<>();
        // Walks the adapter and not the laid-out rows, so entries that are off screen still count.
        for (int i = 0; i < discover.listView.getAdapter().getCount(); i++) {
            Object item = discover.listView.getAdapter().getItem(i);
            if (item instanceof DiscoverBean.DataBean) {
                names.add(((DiscoverBean.DataBean) item).name);
            }
        }
        return names.toString();
    }

    private void clickEntry(String name) {
        // Only rows that are laid out can be found, so the entry must be on screen.
        for (int i = 0; i < discover.listView.getChildCount(); i++) {
            View row = discover.listView.getChildAt(i);
            TextView label = row.findViewById(R.id.discover_item_name);
            if (label != null && name.equals(label.getText().toString())) {
                // The position comes from the list, so header rows are taken into account; the
                // position also serves as the item id.
                int position = discover.listView.getPositionForView(row);
                discover.listView.performItemClick(row, position, position);
                return;
            }
        }
        // Fails the test when no visible row has that name.
        throw new AssertionError("no entry " + name);
    }

    private void menu(EaseTitleBar bar, int item) {
        // The right image button opens the popup menu; its listener is then called directly with
        // the item of that id, as a tap on that item would.
        bar.right2ImageView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /** The host draws the screen's frames for a while (view animations advance as frames are drawn). */
    private void drawFrames() {
        View decor = main.getWindow().getDecorView();
        // A bitmap the size of the window, drawn into for each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            // Sets the window's drawing time to now, so each draw sees time move on; with ten
            // frames 100 ms apart, about one second passes.
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A finger drags over the view by dy pixels (up when negative) and lets go. */
    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = 10;
        // The finger starts low enough that it stays on the view: for dy = -200 it goes from y =
        // 210 through 160, 110, 60 to 10; for dy = 600 it goes from 10 through 160, 310, 460 to
        // 610.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - Math.min(dy, 0), 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - Math.min(dy, 0) + dy * i / 4, 0));
        }
        // The finger lifts 250 ms after it went down, at the end of the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y - Math.min(dy, 0) + dy, 0));
    }
}
