package com.telvolio.webapp.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.DownLoadManageActivity;
import com.telvolio.webapp.adapter.DownLoadRecyclerViewAdapter;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.browser.BrowserDownLoadListener;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.modes.DownLoadMode;
import com.telvolio.webapp.service.DownLoadFileService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    Application app = RuntimeEnvironment.getApplication();
    byte[] body = new byte[100000];
    List<String> ranges = new CopyOnWriteArrayList<>();
    // When set, a response without Range stops half way until it opens.
    CountDownLatch gate;
    HttpServer server;
    String url;

    @Before
    public void serve() throws Exception {
        new Random(1).nextBytes(body);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range == null ? "" : range);
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            int mid = gate != null && range == null ? body.length / 2 : body.length;
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body, from, mid - from);
                o.flush();
                if (mid < body.length && gate.await(10, TimeUnit.SECONDS)) {
                    o.write(body, mid, body.length - mid);
                }
            } catch (Exception e) {
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report%20v1.pdf";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    // The page's download listener gets the link; the screen it opens starts, then its service.
    ActivityController<DownLoadManageActivity> fromPage(String disposition) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(new Browser(host)).getDownloadListener()
                .onDownloadStart(url, "ua", disposition, "application/pdf", body.length);
        Intent i = shadowOf(host).getNextStartedActivity();
        ActivityController<DownLoadManageActivity> c = Robolectric.buildActivity(DownLoadManageActivity.class, i).setup();
        runServices();
        return c;
    }

    void runServices() {
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null;) {
            Robolectric.buildService(DownLoadFileService.class, s).create().startCommand(0, 1);
        }
    }

    void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    List<DownLoadMode> rows(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        return ((DownLoadRecyclerViewAdapter) rv.getAdapter()).getmDataset();
    }

    String shown(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadFromPageFinishesThenDeleteRemovesFileAndRow() throws Exception {
        ActivityController<DownLoadManageActivity> c = fromPage("attachment; filename=\"report.pdf\"");
        DownLoadManageActivity a = c.get();
        List<DownLoadMode> rows = rows(a);
        until(() -> rows.get(0).downState == 3);
        File file = new File(rows.get(0).savePath);
        assertEquals(new File(Constants.getDowloadDir(app), "report.pdf"), file);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("report.pdf", shown(a, R.id.download_name));
        assertEquals("已完成 100%", shown(a, R.id.download_state));

        a.findViewById(R.id.download_delete).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        runServices();
        assertFalse(wait.isShowing());
        assertFalse(file.exists());
        assertEquals(5, rows.get(0).downState);
        c.destroy();
        assertTrue(rows(Robolectric.buildActivity(DownLoadManageActivity.class).setup().get()).isEmpty());
    }

    @Test
    public void pauseThenLinkAgainResumesAndReloadStartsFromZero() throws Exception {
        gate = new CountDownLatch(1);
        ActivityController<DownLoadManageActivity> c = fromPage(null);
        List<DownLoadMode> rows = rows(c.get());
        until(() -> rows.get(0).progress > 0);
        assertEquals("report v1.pdf", rows.get(0).fileName);
        String state = shown(c.get(), R.id.download_state);
        assertEquals("下载中 " + rows.get(0).progress * 100 / body.length + "%", state);
        assertEquals("暂停", shown(c.get(), R.id.download_control));
        c.get().findViewById(R.id.download_control).performClick();
        runServices();
        assertEquals("已暂停", shown(c.get(), R.id.download_state).split(" ")[0]);
        gate.countDown();
        c.destroy();

        DownLoadManageActivity a = fromPage(null).get();
        until(() -> rows(a).get(0).downState == 3);
        File file = new File(rows(a).get(0).savePath);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(2, ranges.size());
        assertTrue(ranges.get(1), ranges.get(1).matches("bytes=[1-9][0-9]*-"));

        a.findViewById(R.id.download_reload).performClick();
        runServices();
        until(() -> rows(a).get(0).downState == 3);
        assertEquals("", ranges.get(2));
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void withDownloadFileOffTheLinkGoesToTheSystemBrowser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Resources r = host.getResources();
        Resources off = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
            @Override
            public boolean getBoolean(int id) {
                return false;
            }
        };
        new BrowserDownLoadListener(new ContextWrapper(host) {
            @Override
            public Resources getResources() {
                return off;
            }
        }).onDownloadStart(url, "ua", null, "application/pdf", 1);
        Intent i = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }
}
