package com.norvarex.dingdatacontact;

import com.netease.nim.uikit.rest.Host;
import com.norvarex.dingdatacontact.main.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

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
