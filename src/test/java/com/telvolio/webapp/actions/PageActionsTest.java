/*
 * Drives the main screen's web page actions through their two entry points: URLs passed to the
 * WebViewClient's shouldOverrideUrlLoading, and methods of the JavaScript bridge object. It checks
 * what follows from them: share boards, login callbacks, scanning, started activities, toasts,
 * cache clearing, payment and audio. Each test builds a fresh main activity and takes the browser
 * of its current web fragment. The helpers idle the main looper so posted work finishes before the
 * asserts run, and reset clears the static stub state the tests change.
 */
package com.telvolio.webapp.actions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.*;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.*;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.momo.zxing.activity.CaptureActivity;
import com.pay.stub.PaySdk;
import com.telvolio.webapp.activity.*;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.fragment.WebFragmentFixup;
import com.telvolio.webapp.utils.OverrideUrlUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.*;
import com.umeng.socialize.sso.UMSsoHandler;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PageActionsTest {
    private ActivityController<MainActivityFixup> controller;
    private MainActivityFixup activity;
    private Browser browser;
    /**
     * Reads back the share content set for each medium; reset also closes its board after each
     * test.
     */
    private final UMSocialService social = UMServiceFactory.getUMSocialService("com.umeng.share");

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivityFixup.class).setup();
        activity = controller.get();
        idle();
        // Idling first lets posted startup work finish before the current fragment is asked for.
        browser = ((WebFragmentFixup) activity.getCurrentFragment()).getBrowser();
    }

    @After
    public void reset() {
        // The share board, the account stub and the paid order are static, so they must be cleared
        // here or they leak into the next test.
        social.dismissShareBoard();
        UMSsoHandler.setAccount(SHARE_MEDIA.WEIXIN, null);
        PaySdk.setPaid(null);
        controller.destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True means the app handled the URL itself and the WebView does not load it; false leaves the
     * loading to the WebView.
     */
    private boolean go(String url) {
        return shadowOf(browser).getWebViewClient().shouldOverrideUrlLoading(browser, url);
    }

    private void js(String name, Object... args) throws Exception {
        var bridge = shadowOf(browser).getJavascriptInterface("local_telvolio_obj");
        // Every declared method with this name is invoked with the same arguments, so the
        // arguments must fit each method of that name.
        for (var m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Idles so that any work the bridge posts to the main thread has run before the asserts.
        idle();
    }

    private String loaded() {
        return shadowOf(browser).getLastLoadedUrl();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareLinkAndBridgeOpenTheBoard() throws Exception {
        // Link form: content becomes the board title, while title, targeturl and imageurl go into
        // the share content as its title, target and resource image.
        assertTrue(go("http://local/share?title=T&content=Hello+page&imageurl=2130903079&targeturl=http://u"));
        var board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Hello page", board.getTitle());
        var wx = social.getShareMedia(SHARE_MEDIA.WEIXIN);
        assertEquals("T", wx.getTitle());
        assertEquals("http://u", wx.getTargetUrl());
        assertEquals(2130903079, wx.getShareMedia().getResId());
        assertEquals(5, board.getItems().length);
        // Item 2 of the five leads to the success toast.
        board.clickOnItem(2);
        assertEquals("QQ 分享成功", getTextOfLatestToast());
        // The bridge takes the same fields as JSON and opens a new board.
        js("share", "{\"content\":\"From bridge\",\"imageurl\":\"http://127.0.0.1/i.png\"}");
        assertEquals("From bridge", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void loginHandsTheOutcomeToThePageCallback() throws Exception {
        assertTrue(go("http://local/login?platform=qq&callback=onLogin"));
        // No account is set, so the page callback is called with success false.
        assertTrue(loaded().startsWith("javascript:onLogin({\"platform\":\"qq\",\"success\":false"));
        var user = new Bundle();
        user.putString("uid", "u42");
        // With an account stub set, the user bundle comes back as the user object.
        UMSsoHandler.setAccount(SHARE_MEDIA.WEIXIN, user);
        js("login", "{\"platform\":\"weixin\",\"callback\":\"cb\"}");
        assertEquals("javascript:cb({\"platform\":\"weixin\",\"success\":true,\"user\":{\"uid\":\"u42\"}})", loaded());
    }

    @Test
    public void scanResultReachesThePageCallback() throws Exception {
        assertTrue(go("http://local/qrcoder?callback=onScan"));
        var started = shadowOf(activity).getNextStartedActivityForResult();
        // Encodes real QR pixels into a PNG so CaptureActivity decodes an actual image; the
        // apostrophe checks escaping in the JavaScript call.
        var m = new QRCodeWriter().encode("scan it's text", BarcodeFormat.QR_CODE, 200, 200);
        var img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++)
            for (int y = 0; y < 200; y++)
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        var png = new File(activity.getFilesDir(), "qr.png");
        ImageIO.write(img, "png", png);
        var scan = new Intent(started.intent).setData(Uri.fromFile(png));
        var scanner = shadowOf(Robolectric.buildActivity(CaptureActivity.class, scan).create().get());
        // Hands the scanner's result back to the request that the main activity started.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, scanner.getResultIntent());
        idle();
        assertEquals("javascript:onScan('scan it\\'s text')", loaded());
        assertEquals("https://www.example.com/", browser.getmOriginalUrl());
        // The bridge variant starts the scanner with the fixed callback name "qrcodeCallback".
        js("qrcoderWithCallback");
        assertEquals("qrcodeCallback", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("callback"));
    }

    @Test
    public void linksStartTheirActivities() {
        // Each handled link returns true and starts its matching activity, which next() takes from
        // the queue of started activities.
        assertTrue(go("tel:10086"));
        assertEquals(Intent.ACTION_DIAL, next().getAction());
        assertTrue(go("sms:10086"));
        assertEquals("sms:10086", next().getDataString());
        var qq = "http://wpa.qq.com/msgrd?uin=12345";
        assertTrue(go(qq));
        // Without an app that resolves the chat intent, only a toast shows; once a resolver is
        // registered, the same link opens the chat.
        assertEquals("未安装QQ", getTextOfLatestToast());
        var pm = shadowOf(activity.getPackageManager());
        var chat = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345"));
        pm.addResolveInfoForIntent(chat, new ResolveInfo());
        assertTrue(go(qq));
        assertEquals(chat.getData(), next().getData());
        assertTrue(go("http://local/downLoadManage?"));
        assertEquals(DownLoadManageActivity.class.getName(), next().getComponent().getClassName());
        // geo links likewise start a viewer only once something resolves them.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:1,2")), new ResolveInfo());
        assertTrue(go("geo:1,2"));
        assertEquals("geo:1,2", next().getDataString());
        // Finishing the first page load comes before the error-page and same-site checks.
        shadowOf(browser).getWebViewClient().onPageFinished(browser, browser.getmOriginalUrl());
        idle();
        // The asset error page stays in the WebView.
        assertFalse(go("file:///android_asset/error.html"));
        // Other hosts open in ThirdpartyActivity with the URL passed as an extra, including when
        // the query contains braces.
        assertTrue(go("http://127.0.0.1/other"));
        var third = next();
        assertEquals(ThirdpartyActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("http://127.0.0.1/other", third.getStringExtra("url"));
        assertTrue(go("http://127.0.0.1/other?ids={1|2}"));
        assertEquals(ThirdpartyActivity.class.getName(), next().getComponent().getClassName());
        // A URL that extends the original page's address stays in the WebView.
        assertFalse(go(browser.getmOriginalUrl() + "next"));
    }

    @Test
    public void menuShareSendsDescriptionAndUrl() throws Exception {
        // The bridge stores the page description; the menu item at position 0 then shares it along
        // with the browser's current URL.
        js("getDescription", "D");
        ((WebFragmentFixup) activity.getCurrentFragment()).onItemClick(null, null, 0, 100);
        var wx = social.getShareMedia(SHARE_MEDIA.WEIXIN);
        assertEquals("D", wx.getShareContent());
        assertEquals(browser.getUrl(), wx.getTargetUrl());
    }

    @Test
    public void cleanCacheClearsWebViewCacheAndFolder() throws Exception {
        var old = new File(activity.getCacheDir(), "old.cache");
        // Gives the file an early modification time before the clean link runs.
        assertTrue(old.createNewFile() && old.setLastModified(1000));
        assertTrue(go("http://local/cleanCache?"));
        assertFalse(old.exists());
        assertTrue(shadowOf(browser).wasClearCacheCalled());
        assertEquals("缓存已清除", getTextOfLatestToast());
    }

    @Test
    public void payAnswersUnpaidThenLoadsForwardUrl() throws Exception {
        // The bridge loads the forward URL at once, and because no order is paid, the pay stub
        // answers with the unpaid toast.
        js("payType", "http://127.0.0.1/a", "{\"orderno\":\"A1\"}");
        assertEquals("http://127.0.0.1/a", loaded());
        assertEquals("订单未支付", getTextOfLatestToast());
        int toasts = shownToastCount();
        // Once order B2 is marked paid, the link loads the decoded forwardurl and no new toast
        // appears.
        PaySdk.setPaid("B2");
        assertTrue(go("http://local/pay?orderno=B2&forwardurl=http%3A%2F%2F127.0.0.1%2Fdone"));
        idle();
        assertEquals("http://127.0.0.1/done", loaded());
        assertEquals(toasts, shownToastCount());
    }

    @Test
    public void audioPlaysAndStops() throws Exception {
        var mp3 = "http://127.0.0.1/a.mp3";
        // Registers a 5000 ms clip for the URL, so the shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertTrue(go("http://local/audio?audiourl=" + Uri.encode(mp3)));
        idle();
        // The player lives in a private static field, which is read by reflection.
        var f = OverrideUrlUtils.class.getDeclaredField("sPlayer");
        f.setAccessible(true);
        var player = (MediaPlayer) f.get(null);
        assertTrue(player.isPlaying());
        // Stop clears the field and releases the player, which leaves it in state END.
        js("audioPlay", "{\"operate\":\"stop\"}");
        assertNull(f.get(null));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
