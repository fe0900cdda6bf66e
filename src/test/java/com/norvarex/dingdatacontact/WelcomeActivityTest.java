package com.norvarex.dingdatacontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.netease.nim.uikit.rest.Host;
import com.norvarex.dingdatacontact.login.LoginActivity;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import core.app.base.util.cache.DomainCache;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest extends AppTestBase {

    @Test
    public void firstStartPicksALineAndOpensLogin() throws Exception {
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.settle(3000, 30000);

        assertEquals(LoginActivity.class, driver.current().getClass());
        assertTrue(Host.getBaseUrl(), Host.getBaseUrl().contains("127.0.0.1:18765"));
        assertTrue(DomainCache.getLines(), DomainCache.getLines().contains("线路1"));
    }
}
