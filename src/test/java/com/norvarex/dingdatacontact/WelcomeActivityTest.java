/*
 * Checks what WelcomeActivity does at start-up: which line it picks from the server's line
 * sources, what it saves in the domain cache and the domain_cache preferences, the path it takes
 * when no line answers, and where it goes next. A first start with no cached login ends on
 * LoginActivity, while a cached login ends on MainActivity and passes a notification extra
 * through.
 */
package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.norvarex.dingdatacontact.Entity.DomainBean;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.norvarex.dingdatacontact.main.activity.MainActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.app.base.util.cache.DomainCache;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestBase {

    /**
     * Extra key under which the IM notification's messages arrive in the launch intent.
     */
    private static final String NOTIFY = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    @Test
    public void firstStartPicksALineAndOpensLogin() throws Exception {
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        assertEquals(LoginActivity.class, driver.current().getClass());
        // Only the host and port are checked, so any scheme or prefix on the chosen url passes.
        assertTrue(baseUrl(), baseUrl().contains("127.0.0.1:18765"));
        assertTrue(DomainCache.getLines(), DomainCache.getLines().contains("线路1"));
    }

    @Test
    public void savedLinesAreNumberedWithoutRepeatsAndPortlessLinesTakeUrl1sPort() throws Exception {
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        List<DomainBean.DataBean> lines = JSON.parseArray(DomainCache.getLines(), DomainBean.DataBean.class);
        List<String> urls = new ArrayList<>();
        // Names are renumbered from 1 in saved order, whatever the source lists called them.
        for (int i = 0; i < lines.size(); i++) {
            assertEquals("线路" + (i + 1), lines.get(i).getName());
            urls.add(lines.get(i).getUrl());
        }
        // cdnLine, url1 and url2 as configured (they carry their port), the local lines with url1's port
        // ("http://127.0.0.1" so becomes url1 and is kept once), last the node line that answered, whose
        // prefix "765." is the end of url1's port
        assertEquals(Arrays.asList("http://127.0.0.1:18765", "http://127.0.0.1:18766", "http://localhost:18765",
                "http://765.@127.0.0.1:18765"), urls);
        // The line that answered is also saved as lastline.
        assertEquals("http://765.@127.0.0.1:18765", prefs().getString("lastline", ""));
        // The node line that did not answer is kept in the error list.
        assertTrue(DomainCache.getErrorList(), DomainCache.getErrorList().contains("http://765.localhost:18766"));
    }

    @Test
    public void noLineAnsweringTakesTheOfflinePathOnTheFirstLine() throws Exception {
        // With the server stopped, no line answers, which forces the offline path.
        server.stop();
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        assertTrue(driver.toasts.toString(), driver.toasts.containsAll(Arrays.asList(
                "网络连接不稳定，联系客服获取线路", "线路设置页面加载失败，请检查应用配置")));
        assertEquals(LoginActivity.class, driver.current().getClass());
        assertEquals("http://127.0.0.1:18765", baseUrl());
        // The line list is left empty while the base url falls back to the first line.
        assertEquals("", DomainCache.getLines());
        // every system line was tried and is remembered as an error line
        assertTrue(DomainCache.getErrorList(), DomainCache.getErrorList().contains("http://localhost:18765"));
    }

    /** Node list with no data, then a third-way list that decrypts to nothing: each goes on to the next source. */
    @Test
    public void lineSourcesWithoutLinesFallThroughToTheNextSource() throws Exception {
        // Reaches the server's private seed object by reflection: a null node list and an empty
        // third-way list leave both sources without lines.
        JsonObject seed = ReflectionHelpers.getField(server, "seed");
        seed.add("nodes", JsonNull.INSTANCE);
        seed.add("thirdLines", new JsonArray());
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        // the second-way list's first line is dead, its second answers
        assertEquals("http://localhost:18765", baseUrl());
        assertEquals("http://localhost:18765", prefs().getString("lastline", ""));
    }

    @Test
    public void cachedAccountGoesToMainAndANotificationReachesIt() throws Exception {
        // The cached login makes the launcher route to MainActivity instead of login.
        startWithCachedLogin();

        assertEquals(MainActivity.class, driver.current().getClass());
        // A plain launch carries no notification extra on to MainActivity.
        assertFalse(driver.current().getIntent().hasExtra(NOTIFY));

        // a tapped IM notification starts the launcher screen again while the app runs
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(MessageBuilder.createEmptyMessage("10002", SessionTypeEnum.P2P, 0));
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).putExtra(NOTIFY, messages));
        driver.settle(3000, 30000);

        assertEquals(MainActivity.class, driver.current().getClass());
        // assertSame shows the same message object reaches MainActivity's intent, not just an
        // equal one.
        assertSame(messages.get(0), driver.current().getIntent().getSerializableExtra(NOTIFY));
    }

    /**
     * The same private preferences file the app writes lastline to.
     */
    private static SharedPreferences prefs() {
        return AppDriver.app().getSharedPreferences("domain_cache", Context.MODE_PRIVATE);
    }
}
