/*
 * Covers MainActivity as a shell around the loaded page. The tests check which links stay in the
 * WebView, recovery from a load error, the back and menu keys, rotation, and app indexing while
 * the activity is started. Setup launches the app and waits for the page. Every test therefore
 * begins with a WebView that has already loaded the game's URL, and with a controller that can
 * drive lifecycle changes such as stop and configuration change.
 */
package com.calvorio.quizarre;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;

    @Before
    public void start() throws Exception {
        Host.installPlayServices();
        controller = Host.launch(null);
        activity = controller.get();
        webView = Host.page(activity);
    }

    @Test
    public void gameLinksStayInTheWebViewOthersOpenOutside() {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The game's host and its subdomains return false, so the WebView loads them itself. Any
        // other host returns true and is sent out as ACTION_VIEW.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.trivia-game.example/rating"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://static.www.trivia-game.example/a.png"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/help"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/help", opened.getDataString());
        // With checkActivities on, starting an intent that no activity resolves throws. The
        // market: link is still reported as handled, so that failure does not escape the client.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example"));
    }

    @Test
    public void hostLookupErrorShowsProgressAndTryAgainReloadsTheFailingUrl() {
        // The failing URL is kept for the retry, the progress view is shown again, and the
        // connection dialog is offered.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", "https://www.trivia-game.example/game");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_loading_progress).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.system_connection_error_descriprion), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reload is posted, so the main looper has to run before the URL is read.
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.trivia-game.example/game", Host.lastUrl(activity));
    }

    @Test
    public void backGoesBackInThePageThenFinishesAndMenuOpensTheUserMenu() {
        // The menu key acts on key up and opens the page's user menu.
        activity.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertEquals("javascript:EnvironmentGate.clickUserMenu()", Host.lastUrl(activity));

        // The shadow's history flag decides the branch: with history, back calls goBack and the
        // activity stays; without it, back finishes the activity.
        shadowOf(webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationMovesTheSameWebViewIntoTheNewLayout() {
        View oldPlaceholder = activity.findViewById(R.id.activity_webview_placeholder);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The activity is not recreated. A new layout with a new placeholder is set, and the
        // existing WebView, page included, is moved into it.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertSame(webView, activity.mWebView);
        View placeholder = activity.findViewById(R.id.activity_webview_placeholder);
        assertNotSame(oldPlaceholder, placeholder);
        assertSame(placeholder, webView.getParent());
        assertEquals(View.VISIBLE, placeholder.getVisibility());
    }

    @Test
    public void mainPageViewIsIndexedWhileTheActivityIsStarted() {
        // The API client is read from the activity's private field by reflection.
        GoogleApiClient client = ReflectionHelpers.getField(activity, "client");
        assertTrue(client.isConnected());
        // While the activity is started, exactly one view action, for the main page, is recorded.
        assertEquals(1, client.actionsInView.size());
        assertTrue(client.actionsInView.get(0).toString().contains("Main Page"));
        // Stopping the activity ends the view action and disconnects the client, which leaves the
        // list empty.
        controller.stop();
        assertFalse(client.isConnected());
        assertTrue(client.actionsInView.isEmpty());
    }
}
