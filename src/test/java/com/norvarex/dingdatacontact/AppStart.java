package com.norvarex.dingdatacontact;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): runs the app from the manifest's launcher activity against the running backend
 * stand-in, prints each activity reached and each toast, and writes each window to target/screens.
 * Not part of the test run (see the pom's surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(AppDriver.app().getPackageName());
        ResolveInfo launcher = AppDriver.app().getPackageManager().queryIntentActivities(main, 0).get(0);
        AppDriver driver = new AppDriver(new File(System.getProperty("screens", "target/screens")));
        driver.start(Class.forName(launcher.activityInfo.name).asSubclass(android.app.Activity.class), main);
        driver.settle(Long.getLong("quiet", 4000), Long.getLong("max", 60000));
    }
}
