/*
 * Follows a push message from the broadcast to the page, and then an intent delivered to an
 * already running activity. The first test sends the GCM receive broadcast and checks that
 * GcmBroadcastReceiver started GcmIntentService under a held wake lock. It runs that service by
 * hand, waits for the lock to be released, then reads the notification. The notification's tap
 * intent then launches MainActivity. When the page finishes loading, the message's action runs as
 * a javascript: URL. The second test sends notify extras through newIntent and expects unknown
 * actions to be shown in a toast rather than run.
 */
package com.calvorio.quizarre;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void gcmMessageBecomesANotificationWhoseTapRunsTheActionInThePage() throws Exception {
        Host.installPlayServices();
        Application app = RuntimeEnvironment.getApplication();
        // As the checks below show, collapse_key becomes the notification group, and action with
        // action_id becomes the page call.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", "Quizarre").putExtra("text", "Anna invites you").putExtra("collapse_key", "invites")
                .putExtra("action", "invite").putExtra("action_id", "7");
        app.sendOrderedBroadcast(message, null);
        // The service start is only recorded and not run, so the test waits for it and then takes
        // it off the application's shadow.
        Host.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // This is the partial lock that startWakefulService took. It stays held until the service
        // completes the wakeful intent.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // Robolectric does not run started services on its own, so the test builds the service
        // from the recorded intent and gives it one start command.
        Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waiting on the lock that was captured above ensures the service has finished and posted
        // its notification before the test reads it.
        Host.waitFor(() -> !wakeLock.isHeld());
        Notification notification = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Quizarre", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Anna invites you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("invites", notification.getGroup());

        // The content intent is a PendingIntent. Its saved Intent shows where a tap leads and
        // which extras it carries into the launch.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity activity = Host.launch(tap).get();
        WebView webView = Host.page(activity);
        // The test signals the end of the page load by hand. After that the action name becomes
        // the method and action_id its argument: invite with 7 gives EnvironmentGate.invite(7).
        shadowOf(webView).getWebViewClient().onPageFinished(webView, Host.lastUrl(activity));
        assertEquals("javascript:EnvironmentGate.invite(7)", Host.lastUrl(activity));
        // A finished page also hides the progress view and shows the WebView's placeholder.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_loading_progress).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_webview_placeholder).getVisibility());
    }

    @Test
    public void newIntentRunsKnownActionsAndToastsUnknownOnes() throws Exception {
        Host.installPlayServices();
        ActivityController<MainActivity> controller = Host.launch(null);
        Host.page(controller.get());
        // The page is already loaded, so a known action sent by newIntent runs immediately.
        controller.newIntent(new Intent().putExtra("mNotifyAction", "trigger").putExtra("mNotifyActionId", 3));
        assertEquals("javascript:EnvironmentGate.trigger(3)", Host.lastUrl(controller.get()));
        // An unknown action is shown in a toast as name:id, for example 'dance':4. The last URL
        // remains the trigger call, so nothing was loaded for it.
        controller.newIntent(new Intent().putExtra("mNotifyAction", "dance").putExtra("mNotifyActionId", 4));
        assertEquals("Unknown action 'dance':4", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:EnvironmentGate.trigger(3)", Host.lastUrl(controller.get()));
    }
}
