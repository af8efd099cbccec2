/*
 * Checks under Robolectric that the manifest's launcher entry is the main activity, that the
 * application has set up its server API and crash handler, and that a fresh launch puts the splash
 * fragment on the main screen.
 */
package com.telvolio.webapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.fragment.SplashFragment;
import com.telvolio.webapp.utils.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheMainScreenWithTheSplashOverIt() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(MainActivityFixup.class.getName(), info.activityInfo.name);

        // Both hold because Robolectric creates the application, and so runs its startup, before
        // the test body.
        assertNotNull(MainApplication.getServerAPI());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        ActivityController<MainActivityFixup> controller = Robolectric.buildActivity(MainActivityFixup.class, launch).setup();
        // setup has already run create, start and resume, so by now the splash fragment has been
        // added under its tag.
        assertTrue(controller.get().getFragmentManager().findFragmentByTag("splashFragment") instanceof SplashFragment);
        controller.destroy();
    }
}
