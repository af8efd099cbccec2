/*
 * Robolectric tests drive the main screen's tab host, web pages, loading and error states, title
 * bar, action menu, left drawer, back handling, file chooser and fullscreen video. Each test
 * starts from a fresh MainActivityFixup taken through its lifecycle by start(), with the main
 * looper drained and the bottom.json tab config parsed into menus, and destroy() tears it down
 * afterwards. The page() and find() helpers resolve against whichever fragment is current, so
 * their results change as soon as a test switches tabs. idle() must run after anything that posts
 * work, such as tab switches or page callbacks, before the effects can be asserted.
 */
package com.telvolio.webapp.main;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.telvolio.kipbywc.R;
import com.telvolio.webapp.activity.MainActivityFixup;
import com.telvolio.webapp.browser.Browser;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.dialog.CustomDialog;
import com.telvolio.webapp.fragment.WebFragmentFixup;
import com.telvolio.webapp.modes.*;
import com.telvolio.webapp.utils.*;
import com.telvolio.webapp.views.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ActivityController<MainActivityFixup> controller;
    private MainActivityFixup activity;
    private MyFragmentTabHost host;
    private Menus2 menus;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivityFixup.class).setup();
        activity = controller.get();
        // Fragment transactions and other posted work from setup have to run before the tab host
        // and its fragments can be looked up.
        idle();
        host = (MyFragmentTabHost) activity.findViewById(android.R.id.tabhost);
        // Expectations come from the same asset the app reads, so the tests follow whatever tabs
        // and colours bottom.json holds.
        menus = GsonUtils.jsonToBean(Utils.readJsonFileFromAsset(activity, "bottom.json"), Menus2.class);
    }

    @After
    public void destroy() {
        controller.destroy();
    }

    /**
     * Runs every task already due on the paused main looper; it does not advance the clock, unlike
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts whatever fragment is current, so every caller assumes the selected tab holds a
     * WebFragmentFixup.
     */
    private WebFragmentFixup page() {
        return (WebFragmentFixup) activity.getCurrentFragment();
    }

    private View find(int id) {
        return page().getView().findViewById(id);
    }

    /**
     * Tabs are looked up by the tag "tab" plus their index, so i = 2 reads the indicator
     * registered as "tab2".
     */
    private View indicator(int i) {
        return shadowOf(shadowOf(host).getSpecByTag("tab" + i)).getIndicatorAsView();
    }

    /**
     * Setting the drawable's state makes a state list pick its matching child; passing no states
     * selects the default (normal) entry. The cast assumes plain colour drawables.
     */
    private void assertBackground(int i, String color, int... state) {
        var bg = indicator(i).getBackground();
        bg.setState(state);
        assertEquals(Color.parseColor(color), ((ColorDrawable) bg.getCurrent()).getColor());
    }

    @Test
    public void tabsFromBottomJsonKeepTheirPages() {
        int n = menus.getItems().size();
        assertEquals(menus.getDefIndex(), host.getCurrentTab());
        var pages = new Browser[n];
        // Walking from the last tab down ends on tab 0, so the switch back to tab n-1 below checks
        // that a revisited page keeps its browser and that tab 0 stays added but hidden.
        for (int i = n - 1; i >= 0; i--) {
            host.setCurrentTab(i);
            idle();
            var item = menus.getItems().get(i);
            pages[i] = page().getBrowser();
            assertEquals(item.getUrl(), shadowOf(pages[i]).getLastLoadedUrl());
            var title = (TextView) indicator(i).findViewById(R.id.tab_title);
            var icon = (ImageView) indicator(i).findViewById(R.id.ivTabIcon);
            // Style 2 hides the title, and style 3 is the only style whose icon is not a selector;
            // style 2 expects GONE, any other style VISIBLE.
            assertEquals(item.getStyle() == 2 ? View.GONE : View.VISIBLE, title.getVisibility());
            assertEquals(item.getStyle() != 3, icon.getDrawable() instanceof StateListDrawable);
            // The selected state should give the press colour, and the empty state set the normal
            // colour.
            assertBackground(i, menus.getItemPressColor(), android.R.attr.state_selected);
            assertBackground(i, menus.getItemNormalColor());
            if (item.getStyle() != 2) {
                assertEquals(item.getName(), title.getText().toString());
                // The second argument to getColorForState is only a fallback; the colour list
                // should map the selected state to the press colour.
                assertEquals(Color.parseColor(menus.getTextPressColor()),
                        title.getTextColors().getColorForState(new int[]{android.R.attr.state_selected}, 0));
                assertEquals(Color.parseColor(menus.getTextNormalColor()), title.getTextColors().getDefaultColor());
            }
        }
        host.setCurrentTab(n - 1);
        idle();
        // The same Browser instance means the fragment was shown again rather than recreated.
        assertSame(pages[n - 1], page().getBrowser());
        var first = (WebFragmentFixup) activity.getFragmentManager().findFragmentByTag("tab0");
        assertTrue(first.isAdded() && first.isHidden());
        assertSame(pages[0], first.getBrowser());
    }

    private Fragment loadDialog() {
        return activity.getFragmentManager().findFragmentByTag("load");
    }

    @Test
    public void loadingDialogOnPageStartGoneOnFinish() {
        var b = page().getBrowser();
        var client = shadowOf(b).getWebViewClient();
        var url = shadowOf(b).getLastLoadedUrl();
        // Child 1 is the round indicator that SwipeRefreshLayout adds after its scrolling child
        // when inflation finishes.
        var spinner = ((ViewGroup) find(R.id.id_swipe_ly)).getChildAt(1);
        // 第一个tab的首次加载用下拉刷新的进度，之后显示加载动画
        client.onPageStarted(b, url, null);
        idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        assertNull(loadDialog());
        client.onPageFinished(b, url);
        idle();
        assertEquals(View.GONE, spinner.getVisibility());
        // Finishing a load makes the page run the appFinishiLoad script, which becomes the last
        // loaded URL.
        assertEquals("javascript:appFinishiLoad()", shadowOf(b).getLastLoadedUrl());
        client.onPageStarted(b, url, null);
        idle();
        // On later loads the "load" dialog fragment appears, and finishing the page removes it, so
        // the tag lookup gives null again.
        assertTrue(loadDialog().isAdded());
        client.onPageFinished(b, url);
        idle();
        assertNull(loadDialog());
    }

    @Test
    public void errorLayoutReloadAndPullToRefresh() {
        var b = page().getBrowser();
        var url = shadowOf(b).getLastLoadedUrl();
        // A failed load with an error code should swap the page for the error layout.
        shadowOf(b).getWebViewClient().onReceivedError(b, -2, "down", url);
        var error = find(R.id.layoutError);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.INVISIBLE, b.getVisibility());
        // The reload button shows the browser again and reloads it once; the error layout only
        // goes away after the page finishes.
        find(R.id.imgReload).performClick();
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(1, shadowOf(b).getReloadInvocations());
        shadowOf(b).getWebViewClient().onPageFinished(b, url);
        idle();
        assertEquals(View.GONE, error.getVisibility());
        for (int a : new int[]{ACTION_DOWN, ACTION_MOVE, ACTION_UP})
            find(R.id.id_swipe_ly).dispatchTouchEvent(obtain(0, 0, a, 9, a == ACTION_DOWN ? 0 : 300, 0));
        assertEquals(2, shadowOf(b).getReloadInvocations());
        // When the page shows Browser.errorUrl and history allows it, a refresh goes back instead
        // of reloading.
        b.loadUrl(Browser.errorUrl);
        shadowOf(b).setCanGoBack(true);
        page().onRefresh();
        assertEquals(1, shadowOf(b).getGoBackInvocations());
    }

    @Test
    public void titleFromThePageOnlyWithoutGivenTitle() {
        var b = page().getBrowser();
        shadowOf(b).getWebChromeClient().onReceivedTitle(b, "Page");
        // The first tab has a configured title, so the title the page reports is ignored.
        assertEquals(menus.getItems().get(0).getTitle(), ((TextView) find(R.id.navTitle)).getText().toString());
        var untitled = WebFragmentFixup.newInstance();
        Bundle args = new Bundle();
        args.putString("url", "http://127.0.0.1/untitled");
        untitled.setArguments(args);
        // commitNow attaches the fragment synchronously so its view and browser exist right away;
        // without a "title" argument, the page's own title is shown.
        activity.getFragmentManager().beginTransaction().add(R.id.realtabcontent, untitled, "x").commitNow();
        b = untitled.getBrowser();
        shadowOf(b).getWebChromeClient().onReceivedTitle(b, "Page");
        assertEquals("Page", ((TextView) untitled.getView().findViewById(R.id.navTitle)).getText().toString());
    }

    @Test
    public void actionMenuPopupFromNavMenuJson() {
        // The share button opens a popup whose rows come from nav_menu.json.
        find(R.id.share).performClick();
        var popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        var list = (ListView) popup.getContentView().findViewById(R.id.lvActionMenus);
        var config = GsonUtils.jsonToBean(Utils.readJsonFileFromAsset(activity, "nav_menu.json"), NavMenuConfig.class);
        assertEquals(config.getNavigtionMenu().size(), list.getCount());
        assertEquals(200, ((NavMenuConfig.NavigtionMenu) list.getItemAtPosition(1)).getId());
        // Tapping row 1, whose id is 200, dismisses the popup and starts the QR code screen for a
        // result.
        list.performItemClick(null, 1, 1);
        assertFalse(popup.isShowing());
        assertEquals(Constants.QRCODE_REQUEST_CODE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void leftMenuButtonOpensDrawerZooming() {
        var drawer = (ViewGroup) activity.findViewById(R.id.id_drawerLayout);
        // Opening the drawer makes it visible and scales the content (child 0) to 0.8 once the
        // slide completes.
        find(R.id.ivOpenLeft).performClick();
        assertEquals(View.VISIBLE, drawer.getChildAt(1).getVisibility());
        assertEquals(0.8f, drawer.getChildAt(0).getScaleX(), 0.001f);
    }

    @Test
    public void backGoesBackInPageThenTwiceWithinTwoSecondsAsksToExit() {
        var b = page().getBrowser();
        shadowOf(b).setCanGoBack(true);
        // While the page can go back, the back key moves back in its history instead of leaving
        // the screen.
        b.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(b).getGoBackInvocations());
        activity.onBackPressed();
        // Advancing 2.1 seconds lets the first press lapse, so the next press starts a new
        // two-second window and shows no dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        activity.onBackPressed();
        var dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling closes the dialog without finishing; a further press right away shows the
        // same dialog instance again.
        dialog.findViewById(R.id.btnDialogCancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btnDialogOk).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uploadChooserResultReachesThePage() {
        var b = page().getBrowser();
        var chrome = shadowOf(b).getWebChromeClient();
        var got = new ArrayList<Uri[]>();
        Uri file = Uri.parse("content://files/photo.png");
        // The chooser runs twice: RESULT_OK should pass the picked URI to the page's callback, and
        // RESULT_CANCELED should pass null even though the result intent carries data.
        for (int resultCode : new int[]{Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            assertTrue(chrome.onShowFileChooser(b, got::add, null));
            var chooser = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Browser.FILECHOOSER_RESULTCODE, chooser.requestCode);
            shadowOf(activity).receiveResult(chooser.intent, resultCode, new Intent().setData(file));
        }
        assertArrayEquals(new Uri[]{file}, got.get(0));
        assertNull(got.get(1));
    }

    @Test
    public void fullscreenVideoShowsAndHides() {
        var b = page().getBrowser();
        var chrome = shadowOf(b).getWebChromeClient();
        var video = (FrameLayout) activity.findViewById(R.id.frameLayout);
        View player = new View(activity);
        boolean[] hidden = {false};
        // The player view moves into the fullscreen frame and the browser is hidden until
        // onHideCustomView removes it and runs the callback.
        chrome.onShowCustomView(player, () -> hidden[0] = true);
        assertSame(video, player.getParent());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, b.getVisibility());
        chrome.onHideCustomView();
        assertNull(player.getParent());
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        boolean[] allowed = {false};
        // Geolocation prompts are answered with allow set to true.
        chrome.onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> allowed[0] = allow);
        assertTrue(allowed[0]);
    }
}
