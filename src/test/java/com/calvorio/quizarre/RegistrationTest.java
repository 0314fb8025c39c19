/*
 * Checks the start-up registration: getting a GCM id or reusing the stored one, posting it to the
 * game's server that Host started, and loading the page with that id. The id is kept in
 * preferences under MainActivity.SHARED_PREFERENCES_REG_ID, which prefs() reads and writes
 * directly to set up or inspect that state. Some tests control GameServer by retiring an id so
 * that it answers 410, or by stopping it and starting a new one on the same port. Others remove
 * the network or Play services, and in both cases the activity ends up finishing.
 */
package com.calvorio.quizarre;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.calvorio.quizarre.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * The same constant names both the preferences file and the key inside it.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.SHARED_PREFERENCES_REG_ID, Context.MODE_PRIVATE);
    }

    /**
     * A finished registration shows three signs. First, the page URL carries the id, for example
     * <server url>/?__client=android_app&device_id=stored-id&lang=en. Second, the bridge is
     * attached. Third, the server has recorded the id.
     */
    private static void assertPageFor(MainActivity activity, String id) throws InterruptedException {
        WebView webView = Host.page(activity);
        assertEquals(Host.server.getUrl() + "/?__client=android_app&device_id=" + id + "&lang=en", Host.lastUrl(activity));
        assertTrue(shadowOf(webView).getJavascriptInterface("JSInterface") instanceof JavaScriptInterface);
        assertTrue(Host.server.isRegistered(id));
    }

    @Test
    public void freshStartRegistersWithGcmAndTheServerThenLoadsThePage() throws Exception {
        Host.installPlayServices();
        MainActivity activity = Host.launch(null).get();
        Host.page(activity);
        String id = prefs().getString(MainActivity.SHARED_PREFERENCES_REG_ID, "");
        // A new GCM id is only checked for its prefix, which is built from the package name and
        // the project id.
        assertTrue(id, id.startsWith("com.calvorio.quizarre-" + Config.GOOGLE_PROJECT_ID + "-"));
        assertPageFor(activity, id);
    }

    @Test
    public void storedIdSkipsGcmAndRetiredIdIsReplacedOnce() throws Exception {
        Host.installPlayServices();
        // commit writes synchronously, so the id is stored before the launch reads it.
        prefs().edit().putString(MainActivity.SHARED_PREFERENCES_REG_ID, "stored-id").commit();
        assertPageFor(Host.launch(null).get(), "stored-id");

        // The server now answers 410 for this id, so the next launch has to get a new id and
        // register it. The new id is accepted because only stored-id is retired.
        Host.server.retire("stored-id");
        MainActivity activity = Host.launch(null).get();
        Host.page(activity);
        String id = prefs().getString(MainActivity.SHARED_PREFERENCES_REG_ID, "");
        assertNotEquals("stored-id", id);
        assertPageFor(activity, id);
    }

    @Test
    public void unreachableServerOffersTryAgainThatPostsAgainAfterRotation() throws Exception {
        Host.installPlayServices();
        prefs().edit().putString(MainActivity.SHARED_PREFERENCES_REG_ID, "offline-id").commit();
        // The port is kept so that a new server can take the address the app was pointed at
        // through the quizarre.server property.
        int port = Host.server().getPort();
        Host.server.stop();
        ActivityController<MainActivity> controller = Host.launch(null);
        MainActivity activity = controller.get();
        // A failed post is reported by a dialog. The stored id is kept for the retry, as the final
        // check shows.
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.system_connection_error_descriprion), shadowOf(dialog).getMessage());

        // Host.server is replaced so that assertPageFor checks the new server's records.
        Host.server = new GameServer(port);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Rotating before Try again checks that the dialog still acts on this same activity. The
        // null mWebView shows the page has not loaded yet.
        controller.configurationChange(landscape);
        assertNull(activity.mWebView);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertPageFor(activity, "offline-id");
    }

    @Test
    public void gcmWithoutNetworkEndsInTheFailureToastAndSendsNoId() throws Exception {
        Host.installPlayServices();
        // With no active network, GCM fails with SERVICE_NOT_AVAILABLE, and that exception's text
        // ends up in the toast.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity activity = Host.launch(null).get();
        Host.waitFor(() -> activity.isFinishing());
        assertEquals("GCM registration with web server failed: :GCM: java.io.IOException: SERVICE_NOT_AVAILABLE",
                ShadowToast.getTextOfLatestToast());
        // Nothing is stored on failure, so a later launch again has no id to reuse.
        assertFalse(prefs().contains(MainActivity.SHARED_PREFERENCES_REG_ID));
    }

    @Test
    public void missingPlayServicesShowsTheirErrorDialogAndCancelFinishes() throws Exception {
        // Play services are not installed here, so their error dialog is already showing after
        // setup and no wait is needed.
        MainActivity activity = Host.launch(null).get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the dialog, rather than pressing a button, is the path that shows the toast
        // and finishes the activity.
        dialog.cancel();
        Host.waitFor(() -> activity.isFinishing());
        assertEquals("You should install Google Play Services.", ShadowToast.getTextOfLatestToast());
    }
}
