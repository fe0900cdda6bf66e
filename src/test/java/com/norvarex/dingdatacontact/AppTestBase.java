package com.norvarex.dingdatacontact;

import android.app.Activity;
import android.content.Intent;

import com.netease.nim.uikit.rest.Host;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import core.app.base.AppConfig2;
import core.app.base.util.cache.DomainCache;

/**
 * Starts the backend stand-in in-process on the port that the config asset names, and gives each test
 * a fresh host driver. Static state that outlives a test in Robolectric's sandbox is reset here.
 */
public abstract class AppTestBase {

    protected BackendServer server;
    protected AppDriver driver;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(18765);
        driver = new AppDriver(null);
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "firstLaunch", true);
        Host.setBaseUrl("");
        AppConstant.errorUrlList.clear();
        AppConstant.SHOW_FIND_MOMENT = true;
        AppConstant.SHOW_FIND_SCAN = true;
        AppConstant.SHOW_WALLET = true;
        AppConstant.SHOW_IDCARD_AUTH = true;
        AppConstant.SHOW_SIGN = true;
        AppConfig2.setAccount(null);
        AppConfig2.setUser(null);
    }

    /** Caches what a login leaves behind and starts the app, which goes on to the main screen. */
    protected Activity startWithCachedLogin() throws Exception {
        DomainCache.setAccount("demo");
        DomainCache.setSdkToken("nim-token");
        driver.start(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        return driver.settle(3000, 30000);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The line that Host's requests go to now. */
    protected static String baseUrl() {
        return ReflectionHelpers.getStaticField(Host.class, "baseUrl");
    }
}
