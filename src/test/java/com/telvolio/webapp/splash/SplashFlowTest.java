package com.telvolio.webapp.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.activity.ThirdpartyActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import platformserver.PlatformServer;

/** Runs with java.vm.name=Dalvik (surefire) so Retrofit calls back on the main thread, as on a device. */
@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {
    private PlatformServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private Activity launch(File data) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = data == null ? PlatformServer.start(18765) : PlatformServer.start(18765, data);
        return Robolectric.buildActivity(MainActivityFixup.class).setup().get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        boolean ok = false;
        for (int i = 0; i < 400 && !(ok = done.call()); i++) {
            Thread.sleep(25);
            idle(10);
        }
        assertTrue(ok);
    }

    private static void swipe(View v, float from, float to) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 50, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, 50, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, to, 50, 0));
    }

    @Test
    public void splashShowsVersionAndFirstLaunchGuidePagesBySwipeAndASwipePastTheLastCloses() throws Exception {
        Activity activity = launch(null);
        View splash = activity.getFragmentManager().findFragmentByTag("splashFragment").getView();
        assertEquals("Copyright © Telvolio V1.0(1)", ((TextView) splash.findViewById(R.id.tv_about)).getText().toString());
        idle(3100);
        android.app.Fragment guide = activity.getFragmentManager().findFragmentByTag("guideFragment");
        BGABanner banner = (BGABanner) guide.getView().findViewById(R.id.banner_splash_pager);
        int w = banner.getWidth();
        assertEquals(3, banner.getChildCount());
        for (int page = 1; page < 3; page++) {
            swipe(banner, w * 0.9f, w * 0.1f);
            idle(1100);
            assertEquals(page * w, banner.getScrollX());
        }
        swipe(banner, w * 0.2f, w * 0.6f);
        idle(1100);
        assertEquals(w, banner.getScrollX());
        swipe(banner, w * 0.9f, w * 0.1f);
        idle(1100);
        assertTrue(guide.isAdded());
        swipe(banner, w * 0.9f, w * 0.1f);
        idle(1100);
        assertFalse(guide.isAdded());
        assertEquals(false, SPUtils.get(app, "isfirst", true));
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
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] apk = Files.readAllBytes(new File(install[0].getData().getPath()).toPath());
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1"));
    }

    @Test
    public void refusedAppIdGetsTheSingleButtonDialogThatExits() throws Exception {
        File data = File.createTempFile("apps", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), "{\"refused_msg\":\"应用已停用\",\"apps\":[]}".getBytes("UTF-8"));
        SPUtils.put(app, "isfirst", false);
        Activity activity = launch(data);
        idle(3100);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.tv_single_msg)).getText().toString();
        assertTrue(msg, msg.startsWith("应用已停用"));
        dialog.findViewById(R.id.btn_single_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adIsFetchedAndShownOnTheNextLaunchForItsTimeAndATapOpensItsPage() throws Exception {
        SPUtils.put(app, "isfirst", false);
        launch(null);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadAdveService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(DownloadAdveService.class, service).create().handleIntent();
        String name = (String) SPUtils.get(app, Constants.ADV_NAME_KEY, "");
        byte[] png = Files.readAllBytes(new File(app.getExternalCacheDir(), name).toPath());
        assertEquals("PNG", new String(png, 1, 3, "ISO-8859-1"));

        Activity next = Robolectric.buildActivity(MainActivityFixup.class).setup().get();
        idle(6900);
        android.app.DialogFragment splash = (android.app.DialogFragment) next.getFragmentManager().findFragmentByTag("splashFragment");
        assertTrue(splash.isAdded());
        assertEquals(View.VISIBLE, splash.getView().findViewById(R.id.btnSkip).getVisibility());
        splash.getView().findViewById(R.id.ivAdvertisement).performClick();
        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(ThirdpartyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/files/kipbywc-spring.html", page.getStringExtra(Constants.URL_PARAM));
        idle(10);
        assertFalse(splash.isAdded());
    }

    @Test
    public void startDataReachesTheViewAndAFailureReachesError() throws Exception {
        launch(null);
        final List<String> seen = new CopyOnWriteArrayList<>();
        PageDataPresenter presenter = new PageDataPresenter(new MainView() {
            public void initMainDatas(InitDataMode response) {
                seen.add(response.toString());
            }

            public void error(String msg, Object tag) {
                seen.add("error " + msg);
            }
        });
        presenter.initPageData(app);
        waitFor(() -> seen.size() == 1);
        assertTrue(seen.get(0), seen.get(0).contains("app_name=Telvolio"));
        server.stop();
        server = null;
        presenter.initPageData(app);
        waitFor(() -> seen.size() == 2);
        assertTrue(seen.get(1), seen.get(1).startsWith("error "));
    }
}
