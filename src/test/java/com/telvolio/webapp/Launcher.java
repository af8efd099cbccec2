/*
 * Boots the app in a JVM under Robolectric and reports what the launcher screen shows. main runs
 * the one test through JUnitCore. The test starts the local platform server, resolves and builds
 * the launcher activity, and pumps started services and the main looper for a few seconds. It then
 * selects each tab to print its title and loaded URL, and lists the dialog fragments and dialogs
 * left showing. The server is stopped in finally, whatever happens.
 */
package com.telvolio.webapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.fragment.WebFragmentFixup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

import platformserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android starts it, with Robolectric as the host: the app platform server
 * replacement on loopback, external storage mounted, the manifest's MAIN/LAUNCHER activity, the
 * splash time, and the services the app starts. Prints what the screen shows. Not a test: the
 * README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        // Retrofit hands its callbacks to the main thread only on Android's VM.
        System.setProperty("java.vm.name", "Dalvik");
        // Running through JUnitCore honours the class's runner annotation, which gives
        // Robolectric's Android environment that a plain main lacks.
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with code 0 only when the run had no failures.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Started first, so requests the app makes on launch reach it on port 18765.
        PlatformServer server = PlatformServer.start(18765);
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
            // Takes the first launcher activity the manifest declares; get(0) throws if there is
            // none.
            String name = found.get(0).activityInfo.name;
            launch.setComponent(new ComponentName(app, name));
            // setup drives the activity through create, start and resume before the loop below.
            Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch)
                    .setup().get();
            // Five rounds, each running queued services, giving background threads 300 ms of real
            // time and advancing the main looper by one second, so about five simulated seconds
            // pass.
            for (int second = 0; second < 5; second++) {
                runStartedServices();
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            TabHost tabHost = (TabHost) activity.findViewById(android.R.id.tabhost);
            // Kept so the tab shown first can be marked in the output and restored after the walk.
            int current = tabHost.getCurrentTab();
            // Under Robolectric the tab indicators are kept by the TabHost's shadow, not the TabWidget.
            TabHost.TabSpec spec;
            // Walks the tags tab0, tab1 and so on until a tag has no spec, so the tags must run
            // consecutively from zero.
            for (int i = 0; (spec = shadowOf(tabHost).getSpecByTag("tab" + i)) != null; i++) {
                // Selecting a tab and then idling makes its fragment present for the lookup under
                // the same tag.
                tabHost.setCurrentTab(i);
                shadowOf(Looper.getMainLooper()).idle();
                TextView title = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_title);
                WebFragmentFixup page = (WebFragmentFixup) activity.getFragmentManager().findFragmentByTag("tab" + i);
                System.out.println("Tab " + i + (i == current ? " (shown first)" : "") + ": \"" + title.getText()
                        + "\" loads " + shadowOf(page.getBrowser()).getLastLoadedUrl());
            }
            tabHost.setCurrentTab(current);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getFragmentManager().getFragments()) {
                if (fragment instanceof android.app.DialogFragment && fragment.isAdded()) {
                    System.out.println("Over it: " + fragment.getClass().getSimpleName());
                }
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.getClass() != Dialog.class) {
                    System.out.println("Dialog: " + dialog.getClass().getSimpleName());
                }
            }
        } finally {
            server.stop();
        }
    }

    /** The host's part: Android runs the services the app starts. */
    private static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        // Keeps polling, so services that are started while another service runs are handled in
        // the same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends android.app.Service> service = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            // Each service gets create, then one start command with flags 0 and start id 1.
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }
}
