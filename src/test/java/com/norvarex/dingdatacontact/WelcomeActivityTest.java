package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nim.uikit.rest.Host;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import core.app.base.util.cache.DomainCache;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(18765);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartPicksALineAndOpensLogin() throws Exception {
        AppDriver driver = new AppDriver(null);
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        assertEquals(LoginActivity.class, driver.current().getClass());
        assertTrue(Host.getBaseUrl(), Host.getBaseUrl().contains("127.0.0.1:18765"));
        assertTrue(DomainCache.getLines(), DomainCache.getLines().contains("线路1"));
    }
}
