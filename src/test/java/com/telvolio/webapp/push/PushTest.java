/*
 * Robolectric tests cover push notifications, the left menu, the about screen, the third-party web
 * screen and the crash handler. pushAndTap builds a message, delivers it through PushAgent, checks
 * the notification's icon, fires its tap intent and returns whichever activity that starts.
 * NoMenuTextColor swaps in assets rebuilt from src/main/assets with one colour key removed, so the
 * left menu's fallback text colour can be checked. All tests share the RuntimeEnvironment
 * application, so activities started in one step stay queued until they are read or cleared. The
 * crash test restores the global uncaught-exception handler before it asserts.
 */
package com.telvolio.webapp.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.*;
import com.telvolio.webapp.manage.ScreenManager;
import com.telvolio.webapp.modes.MenuItem2;
import com.telvolio.webapp.modes.Menus2;
import com.telvolio.webapp.utils.*;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    Application app = RuntimeEnvironment.getApplication();

    // Deliver and tap a push; returns the screen it starts.
    Intent pushAndTap(String action, String custom, String url) throws Exception {
        UMessage m = new UMessage();
        m.after_open = action;
        m.title = "Notice";
        m.custom = custom;
        m.url = url;
        // The returned id is the one the notification was posted under, which is used to fetch it
        // from the notification manager.
        int id = PushAgent.getInstance(app).deliver(m);
        Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(id);
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        // Sending the PendingIntent only queues the start; idling the looper lets the started
        // activity be recorded.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushedMessagesOpenTheirScreens() throws Exception {
        // With the app's screens exited first, backing out of the message screen is expected to
        // start the main activity.
        ScreenManager.getScreenManager().AppExit();
        // The "go_custom" action opens MessageActivity showing the message title and its custom
        // text.
        Intent i = pushAndTap("go_custom", "Hello there", null);
        assertEquals(MessageActivity.class.getName(), i.getComponent().getClassName());
        MessageActivity m = Robolectric.buildActivity(MessageActivity.class, i).setup().get();
        assertEquals("Notice", ((TextView) m.findViewById(R.id.navTitle)).getText().toString());
        assertEquals("Hello there", ((TextView) m.findViewById(R.id.msg)).getText().toString());
        m.onBackPressed();
        assertTrue(m.isFinishing());
        assertEquals(MainActivityFixup.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // The "go_url" action opens ThirdpartyActivity with the message URL as the "url" extra.
        i = pushAndTap("go_url", null, "http://127.0.0.1/news");
        assertEquals(ThirdpartyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("http://127.0.0.1/news", i.getStringExtra("url"));
    }

    @Test
    public void leftMenuListsItemsAndOpensPagesAndAbout() throws Exception {
        var controller = Robolectric.buildActivity(MainActivityFixup.class).setup();
        MainActivityFixup a = controller.get();
        // Clears activities started during setup, so the next read returns the one the row click
        // starts.
        shadowOf(app).clearNextStartedActivities();
        Menus2 menu = GsonUtils.jsonToBean(Utils.readJsonFileFromAsset(app, "left_menu.json"), Menus2.class);
        MenuItem2 item = menu.getItems().get(0);
        ListView list = (ListView) a.findViewById(R.id.listView);
        assertEquals(menu.getItems().size(), list.getAdapter().getCount());
        // Passing null builds a fresh row rather than recycling one.
        View row = list.getAdapter().getView(0, null, list);
        TextView t = (TextView) row.findViewById(com.momo.zxing.R.id.text);
        assertEquals(item.getName(), t.getText().toString());
        assertEquals(Color.parseColor(menu.getTextNormalColor()), t.getCurrentTextColor());
        ImageView icon = (ImageView) row.findViewById(R.id.ivLeftMenuIcon);
        // The icon is resolved from the item's iconNormal name through ResourcesUtil.getMipmapId.
        assertEquals(ResourcesUtil.getMipmapId(app, item.getIconNormal()), shadowOf(icon.getDrawable()).getCreatedFromResId());
        list.performItemClick(null, 0, 0);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdpartyActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(item.getUrl(), i.getStringExtra("url"));

        // The header icon opens the about screen, whose version line is " V", the long version
        // name, then the inside_version_code string.
        a.findViewById(R.id.layout_icon).performClick();
        i = shadowOf(app).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, i).setup().get();
        assertEquals(" V" + Utils.longVersionName(app) + app.getString(R.string.inside_version_code),
                ((TextView) about.findViewById(R.id.tv_code)).getText().toString());
        controller.destroy();
    }

    // The main screen over the app's assets with the left menu's text colour taken out.
    public static class NoMenuTextColor extends MainActivityFixup {
        /**
         * Cached so the asset zip is built at most once per activity instance.
         */
        private AssetManager assets;

        @Override
        public AssetManager getAssets() {
            if (assets != null) return assets;
            try {
                File zip = File.createTempFile("assets", ".zip");
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                    // Each entry under src/main/assets (resolved from the working directory) is
                    // read as text and copied into a temporary zip under "assets/".
                    for (File f : new File("src/main/assets").listFiles()) {
                        out.putNextEntry(new ZipEntry("assets/" + f.getName()));
                        String json = Files.readString(f.toPath());
                        // Removes from the key up to the last comma on its line, e.g.
                        // "textNormalColor":"#333333", disappears.
                        if (f.getName().equals("left_menu.json")) json = json.replaceAll("\"textNormalColor\".*,", "");
                        out.write(json.getBytes("UTF-8"));
                    }
                }
                // A platform AssetManager is built by reflection and pointed at the zip, so the
                // activity reads the edited assets.
                assets = AssetManager.class.getConstructor().newInstance();
                AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
                return assets;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void leftMenuWithoutTextColorShowsWhiteText() {
        var controller = Robolectric.buildActivity(NoMenuTextColor.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        // Without textNormalColor in the config, the left menu's row text falls back to white.
        assertEquals(Color.WHITE, ((TextView) row.findViewById(com.momo.zxing.R.id.text)).getCurrentTextColor());
        controller.destroy();
    }

    @Test
    public void thirdpartyPageLoadsNavigatesAndRecoversFromErrors() {
        String url = "http://127.0.0.1/a";
        Intent i = new Intent(app, ThirdpartyActivity.class).putExtra("url", url).putExtra("titleText", "Shop");
        ThirdpartyActivity t = Robolectric.buildActivity(ThirdpartyActivity.class, i).setup().get();
        WebView b = (WebView) t.findViewById(R.id.browser);
        assertEquals(url, shadowOf(b).getLastLoadedUrl());
        assertEquals("Shop", ((TextView) t.findViewById(R.id.navTitle)).getText().toString());
        // The third-party screen does not expose the local_telvolio_obj JavaScript interface to
        // the page.
        assertNull(shadowOf(b).getJavascriptInterface("local_telvolio_obj"));

        shadowOf(b).getWebViewClient().onReceivedError(b, -2, "down", url);
        View reload = t.findViewById(R.id.imgReload);
        assertTrue(reload.isShown());
        reload.performClick();
        assertEquals(1, shadowOf(b).getReloadInvocations());
        // The toolbar refresh button reloads too, bringing the count to 2.
        t.findViewById(R.id.img_refresh).performClick();
        assertEquals(2, shadowOf(b).getReloadInvocations());
        // Two history entries give the back and forward buttons something to act on.
        shadowOf(b).pushEntryToHistory(url);
        shadowOf(b).pushEntryToHistory(url + "/b");
        t.findViewById(R.id.img_pre).performClick();
        assertEquals(1, shadowOf(b).getGoBackInvocations());
        t.findViewById(R.id.img_next).performClick();
        assertEquals(1, shadowOf(b).getGoForwardInvocations());
        t.findViewById(R.id.img_close).performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
        var saved = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handedOn = new Throwable[1];
        RuntimeException boom = new RuntimeException("boom");
        try {
            // The recording handler is installed before init, so CrashHandler takes it as the
            // handler to pass exceptions on to.
            Thread.setDefaultUncaughtExceptionHandler((th, e) -> handedOn[0] = e);
            CrashHandler.getInstance().init(app);
            // After init, CrashHandler is the default handler; it should write crash.log into the
            // files dir and then hand the same throwable on.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        } finally {
            // The handler is process-wide, so it is restored even if init fails, keeping other
            // tests unaffected.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
        String log = Files.readString(new File(app.getFilesDir(), "crash.log").toPath());
        assertTrue(log.contains("java.lang.RuntimeException: boom"));
        assertSame(boom, handedOn[0]);
    }
}
