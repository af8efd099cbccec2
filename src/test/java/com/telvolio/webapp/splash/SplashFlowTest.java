package com.telvolio.webapp.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.banner.BGABanner;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.dialog.SingleButtonDialog;
import com.telvolio.webapp.modes.InitDataMode;
import com.telvolio.webapp.presenter.PageDataPresenter;
import com.telvolio.webapp.service.DownloadAdveService;
import com.telvolio.webapp.utils.SPUtils;
import com.telvolio.webapp.views.MainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import platformserver.PlatformServer;

// Surefire sets java.vm.name=Dalvik so Retrofit calls back on the main thread, as on a device.
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<MainActivityFixup>> started = new CopyOnWriteArrayList<>();

    @After
    public void stopServer() {
        // Stopped after each test so the next can bind port 18765 again.
        if (server != null) server.stop();
        // A main screen left registered on the EventBus would answer the next test's CheckUpdate.
        started.forEach(ActivityController::destroy);
    }

    private Activity launch(File data) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = data == null ? PlatformServer.start(18765) : PlatformServer.start(18765, data);
        return start();
    }

    private MainActivityFixup start() {
        started.add(Robolectric.buildActivity(MainActivityFixup.class).setup());
        // Every screen built is kept for @After; this returns the newest.
        return started.get(started.size() - 1).get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        // Sleeping lets server and network threads run; idling runs what they posted to the main
        // thread. Gives up after 400 × 25 ms = 10 s of real sleep.
        for (int i = 0; i < 400 && !(ok = done.call()); i++) {
            Thread.sleep(25);
            idle(10);
        }
        assertTrue(ok);
    }

    private static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        // A drag from 90% to 10% of the width in 2 ms moves one page; the 1100 ms idle lets the
        // scroll finish.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() * 0.9f, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, v.getWidth() * 0.5f, 50, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, v.getWidth() * 0.1f, 50, 0));
        idle(1100);
    }

    @Test
    public void splashShowsVersionAndFirstLaunchGuidePagesBySwipeAndASwipePastTheLastCloses() throws Exception {
        Activity activity = launch(null);
        View splash = activity.getFragmentManager().findFragmentByTag("splashFragment").getView();
        assertEquals("Copyright © Telvolio V1.0(1)", ((TextView) splash.findViewById(R.id.tv_about)).getText().toString());
        // 3100 ms is just past the 3 s splash, so a first launch now shows the guide.
        idle(3100);
        android.app.Fragment guide = activity.getFragmentManager().findFragmentByTag("guideFragment");
        BGABanner banner = (BGABanner) guide.getView().findViewById(R.id.banner_splash_pager);
        assertEquals(3, banner.getChildCount());
        for (int page = 1; page < 3; page++) {
            swipeLeft(banner);
            // After page p, scrollX is p widths.
            assertEquals(page * banner.getWidth(), banner.getScrollX());
        }
        assertTrue(guide.isAdded());
        // A swipe past the last of the three pages closes the guide, clears isfirst and leads to
        // the update dialog.
        swipeLeft(banner);
        assertFalse(guide.isAdded());
        assertEquals(false, SPUtils.get(app, "isfirst", true));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void guideButtonChecksUpdateAndNewVersionIsDownloadedAndInstalled() throws Exception {
        Activity activity = launch(null);
        idle(3100);
        activity.getFragmentManager().findFragmentByTag("guideFragment").getView()
                .findViewById(R.id.btn_last_main).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现最新版本\n", ((TextView) dialog.findViewById(R.id.tvDialogMsg)).getText().toString());
        dialog.findViewById(R.id.btnDialogOk).performClick();
        // Accepting starts the download with one notification.
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File update = new File(install[0].getData().getPath());
        assertEquals(app.getFilesDir(), update.getParentFile());
        byte[] apk = Files.readAllBytes(update.toPath());
        // "PK" is the zip header every APK starts with.
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
    }

    @Test
    public void refusedAppIdGetsTheSingleButtonDialogThatExits() throws Exception {
        File data = File.createTempFile("apps", ".json");
        Files.writeString(data.toPath(), "{\"refused_msg\":\"应用已停用\",\"apps\":[]}");
        // isfirst false skips the guide.
        SPUtils.put(app, "isfirst", false);
        Activity activity = launch(data);
        idle(3100);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_single_msg)).getText().toString().startsWith("应用已停用"));
        dialog.findViewById(R.id.btn_single_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adIsFetchedAndShownOnTheNextLaunchForItsTimeAndATapOpensItsPage() throws Exception {
        SPUtils.put(app, "isfirst", false);
        launch(null);
        // The first launch starts DownloadAdveService; running it here stores the ad for the next
        // launch.
        Robolectric.buildIntentService(DownloadAdveService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        // Next launch: 3 s splash, then the ad for its 4 s.
        Activity next = start();
        // 6900 ms is under 3 s + 4 s = 7000 ms, so the ad is still up.
        idle(6900);
        android.app.Fragment splash = next.getFragmentManager().findFragmentByTag("splashFragment");
        assertTrue(splash.isAdded());
        splash.getView().findViewById(R.id.ivAdvertisement).performClick();
        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(server.getBaseUrl() + "/files/kipbywc-spring.html", page.getStringExtra(Constants.URL_PARAM));
        // The short idle runs the splash removal the tap posted.
        idle(10);
        assertFalse(splash.isAdded());
    }

    // As on a device whose external storage is not there.
    public static class NoExternalStorage extends MainActivityFixup {
        @Override
        public File getExternalCacheDir() {
            return null;
        }
    }

    @Test
    public void storedAdWithoutExternalStorageClosesTheSplash() {
        SPUtils.put(app, "isfirst", false);
        // A stored ad name makes the splash try to show it; with no external cache dir it closes
        // after the 3 s instead.
        SPUtils.put(app, Constants.ADV_NAME_KEY, "ad.png");
        var controller = Robolectric.buildActivity(NoExternalStorage.class).setup();
        android.app.Fragment splash = controller.get().getFragmentManager().findFragmentByTag("splashFragment");
        idle(3100);
        assertFalse(splash.isAdded());
        controller.destroy();
    }

    @Test
    public void startDataReachesTheViewAndAFailureReachesError() throws Exception {
        launch(null);
        // MainActivityFixup.initMainDatas logs the start data it was handed.
        waitFor(() -> ShadowLog.getLogsForTag("webapp").stream().anyMatch(log -> log.msg.contains("app_name=Telvolio")));
        List<String> seen = new CopyOnWriteArrayList<>();
        PageDataPresenter presenter = new PageDataPresenter(new MainView() {
            public void initMainDatas(InitDataMode response) {
                seen.add(response.toString());
            }

            public void error(String msg, Object tag) {
                seen.add("error " + msg);
            }
        });
        // With the server stopped the request fails, and only error is called, once.
        server.stop();
        presenter.initPageData(app);
        waitFor(() -> seen.size() == 1);
        assertTrue(seen.get(0), seen.get(0).startsWith("error "));
    }
}
