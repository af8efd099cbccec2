/*
 * Runs downloads end to end against a local HTTP server. A Browser's download listener opens the
 * download manager activity, queued DownLoadFileService starts are run by hand, and until polls
 * while idling the main looper so background progress shows up. The server logs each Range header,
 * serves the body from the requested offset, and can hold a full response at its halfway point
 * until gate opens, so pausing and resuming can be observed.
 */
package com.telvolio.webapp.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.res.Resources;
import android.os.*;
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

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled from a fixed seed in serve, so every run serves the same bytes.
     */
    byte[] body = new byte[100000];
    /**
     * The Range header of each request in arrival order, or null when absent; written from server
     * threads.
     */
    List<String> ranges = new CopyOnWriteArrayList<>();
    CountDownLatch gate; // when set, a response without Range waits half way for it
    HttpServer server;
    String url;

    @Before
    public void serve() throws Exception {
        new Random(1).nextBytes(body);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port; url is built from it below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor lets a response held by gate wait without blocking later requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(range);
            // Keeps only the digits, so "bytes=50000-" resumes from offset 50000.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            int mid = gate != null && range == null ? body.length / 2 : body.length;
            // The length counts the bytes from the offset to the end, and ranged replies answer
            // 206.
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(body, from, mid - from);
                o.flush();
                // If the gate never opens, the wait times out and the body stays short.
                if (mid < body.length && gate.await(10, TimeUnit.SECONDS)) {
                    o.write(body, mid, body.length - mid);
                }
            } catch (Exception e) {
            }
        });
        server.start();
        // The %20 produces the fallback name "report v1.pdf" when no disposition is sent.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/report%20v1.pdf";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    ActivityController<DownLoadManageActivity> fromPage(String disposition) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(new Browser(host)).getDownloadListener()
                .onDownloadStart(url, "ua", disposition, "application/pdf", body.length);
        // The listener starts the manager activity, which is then built with that intent before
        // the queued services run.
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

    void until(Callable<Boolean> done) throws Exception {
        // Up to 500 rounds of 20 ms, about ten seconds, each idling the main looper so posted
        // updates land; the final assert fails on timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    List<DownLoadMode> rows(Activity a) {
        // Reads the activity's private adapter list, which holds the same rows the screen shows.
        DownLoadRecyclerViewAdapter adapter = ReflectionHelpers.getField(a, "mAdapter");
        return adapter.getmDataset();
    }

    String shown(Activity a, int id) {
        // Idles first so that pending text updates are visible.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadFromPageFinishesThenDeleteRemovesFileAndRow() throws Exception {
        ActivityController<DownLoadManageActivity> c = fromPage("attachment; filename=\"report.pdf\"");
        DownLoadManageActivity a = c.get();
        List<DownLoadMode> rows = rows(a);
        // State 3 is what the row shows as finished at 100%, as checked below.
        until(() -> rows.get(0).downState == 3);
        File file = new File(rows.get(0).savePath);
        // The quoted filename in the disposition decides the saved name inside the download
        // folder.
        assertEquals(new File(Constants.getDowloadDir(app), "report.pdf"), file);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals("已完成 100%", shown(a, R.id.download_state));

        a.findViewById(R.id.download_delete).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        // The delete runs in a service; once that service has run, the wait dialog is closed and
        // the file is gone.
        runServices();
        assertFalse(wait.isShowing());
        assertFalse(file.exists());
        c.destroy();
        // A new manager activity starts empty, so the row removal outlived the destroyed activity.
        assertTrue(rows(Robolectric.buildActivity(DownLoadManageActivity.class).setup().get()).isEmpty());
    }

    @Test
    public void pauseThenLinkAgainResumesAndReloadStartsFromZero() throws Exception {
        // The first response stops halfway until the gate opens, so the download is still running
        // when it is paused.
        gate = new CountDownLatch(1);
        ActivityController<DownLoadManageActivity> c = fromPage(null);
        List<DownLoadMode> rows = rows(c.get());
        until(() -> rows.get(0).progress > 0);
        assertEquals("report v1.pdf", shown(c.get(), R.id.download_name));
        assertEquals("暂停", shown(c.get(), R.id.download_control));
        c.get().findViewById(R.id.download_control).performClick();
        runServices();
        assertTrue(shown(c.get(), R.id.download_state).startsWith("已暂停"));
        // Opening the gate lets the held server thread finish.
        gate.countDown();
        c.destroy();

        // Starting the same link again resumes the download: the second request asks for a range
        // from a non-zero offset.
        DownLoadManageActivity a = fromPage(null).get();
        until(() -> rows(a).get(0).downState == 3);
        assertArrayEquals(body, Files.readAllBytes(new File(rows(a).get(0).savePath).toPath()));
        assertTrue(ranges.get(1).matches("bytes=[1-9][0-9]*-"));

        // Reload starts over, so the third request carries no Range header.
        a.findViewById(R.id.download_reload).performClick();
        runServices();
        until(() -> rows(a).get(0).downState == 3);
        assertNull(ranges.get(2));
    }

    @Test
    public void dispositionGivesJustTheFileName() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Cases: an empty filename gives "", parameters after a quoted name are dropped, filename*
        // is percent-decoded as UTF-8, and a literal % in a quoted name is kept.
        String[][] cases = {{"attachment; filename=", ""}, {"attachment; filename=\"a.pdf\"; size=3", "a.pdf"},
                {"attachment; filename*=UTF-8''r%C3%A9sum%C3%A9.pdf", "r\u00e9sum\u00e9.pdf"},
                {"attachment; filename=\"100%.pdf\"", "100%.pdf"}};
        for (String[] c : cases) {
            shadowOf(new Browser(host)).getDownloadListener().onDownloadStart(url, "ua", c[0], "application/pdf", 1);
            // The disposition serves as the failure message, naming the case that failed.
            assertEquals(c[0], c[1], shadowOf(host).getNextStartedActivity().getStringExtra("fileName"));
        }
    }

    @Test
    public void withDownloadFileOffTheLinkGoesToTheSystemBrowser() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Resources whose getBoolean returns false for every id, so the listener's download switch
        // reads as off.
        new BrowserDownLoadListener(new ContextWrapper(host) {
            @Override
            public Resources getResources() {
                Resources r = host.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override
                    public boolean getBoolean(int id) {
                        return false;
                    }
                };
            }
        }).onDownloadStart(url, "ua", null, "application/pdf", 1);
        Intent i = shadowOf(host).getNextStartedActivity();
        // With the switch off, the link is handed to a viewer as an ACTION_VIEW intent for the URL
        // itself.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }
}
