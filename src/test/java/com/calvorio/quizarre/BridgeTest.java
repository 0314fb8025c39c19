/*
 * Drives the bridge that MainActivity hands its WebView as "JSInterface" by calling its methods as
 * the page's script would, then plays the user on whatever screen the call started. Each test
 * reads the outcome in two places: the latest toast, and the last javascript: URL loaded into the
 * WebView, which is how results reach the page's EnvironmentGate object. The setup order matters,
 * because the bridge can only be fetched once Play services are installed and the page is loaded.
 * Sign-in and request screens are answered through the activity's shadow, so their results come
 * back through onActivityResult.
 */
package com.calvorio.quizarre;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private MainActivity activity;
    private JavaScriptInterface bridge;

    @Before
    public void start() throws Exception {
        // This comes before the launch so that start-up does not stop at the missing Play services
        // dialog that RegistrationTest covers.
        Host.installPlayServices();
        activity = Host.launch(null).get();
        WebView webView = Host.page(activity);
        // Host.page waits until registration has loaded the page, because mWebView is still null
        // before then.
        bridge = (JavaScriptInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
    }

    /** Answers the sign-in or request screen that the app started last, as its user would. */
    private void answer(int resultCode, Intent result) {
        // This takes the oldest screen started for a result that is still pending, and returns the
        // given code for it. Each answer must therefore follow exactly one screen start. With none
        // pending, the next line fails on null.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
    }

    /**
     * For example, authComplete("facebook", "fb-token") gives
     * javascript:EnvironmentGate.authComplite({service: "facebook", key: "fb-token"}), with the
     * values inserted unescaped.
     */
    private static String authComplete(String service, String key) {
        return "javascript:EnvironmentGate.authComplite({service: \"" + service + "\", key: \"" + key + "\"})";
    }

    @Test
    public void facebookSignInEndsInTheTokenOrSaysWhyNot() {
        bridge.loginWith("facebook");
        assertEquals("Signing in with Facebook…", ShadowToast.getTextOfLatestToast());
        // The token in the reply's access_token extra is what reaches the page.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-token"));
        assertEquals(authComplete("facebook", "fb-token"), Host.lastUrl(activity));
        assertEquals("Signed in with Facebook", ShadowToast.getTextOfLatestToast());

        bridge.loginWith("facebook");
        // A cancelled reply carries no data, so the routing ends in onCancel and the app shows a
        // toast instead of loading a URL.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in with Facebook cancelled", ShadowToast.getTextOfLatestToast());

        bridge.publishWith("facebook");
        // An error extra takes priority over RESULT_OK: the reply goes to onError, and its message
        // follows the colon in the toast.
        answer(Activity.RESULT_OK, new Intent().putExtra("error", "no network"));
        assertEquals("Could not get permission to publish on Facebook: no network", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vkInviteNeedsASignInAndSignInAndPublishEndInTheToken() {
        // Before any vkontakte sign-in, the invite is refused with a toast and no screen starts,
        // so no answer follows.
        bridge.sendInvite("vkontakte", "42", "duel", "9", "Duel", "Play with me", "{}", "inviteSent", "inviteFailed");
        assertEquals("This player does not accept invites", ShadowToast.getTextOfLatestToast());

        bridge.loginWith("vkontakte");
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "vk-token"));
        assertEquals(authComplete("vkontakte", "vk-token"), Host.lastUrl(activity));
        bridge.publishWith("vkontakte");
        // The publish sign-in gets its own token, which is also passed to the page through
        // authComplite.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "vk-wall-token"));
        assertEquals(authComplete("vkontakte", "vk-wall-token"), Host.lastUrl(activity));
        bridge.loginWith("vkontakte");
        // The invite below still succeeds after this cancelled sign-in, which shows that a
        // cancellation does not undo the earlier sign-ins.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("Sign-in with VK cancelled", ShadowToast.getTextOfLatestToast());

        bridge.sendInvite("vkontakte", "42", "duel", "9", "Duel", "Play with me", "{}", "inviteSent", "inviteFailed");
        // No screen is answered for this invite, so its result is posted to the main looper and
        // has to be drained before the URL is read.
        ShadowLooper.idleMainLooper();
        // The pattern fixes everything except the request id, which only has to be digits. The
        // callback name the page chose is called as a bracketed key on EnvironmentGate.
        assertTrue(Host.lastUrl(activity), Host.lastUrl(activity).matches(
                "javascript:EnvironmentGate\\[\"inviteSent\"\\]\\(\"vkontakte\", \"profile\", \"\\d+\", \\[\"42\"\\], \"duel\", \"9\"\\)"));
    }

    @Test
    public void facebookInviteCallsThePagesSuccessCallback() {
        bridge.sendInvite("facebook", "10205843925147011", "duel", "9", "Duel", "Play with me", "{}", "inviteSent", "inviteFailed");
        // The reply's request extra becomes the id, and its to list becomes the recipient array
        // that the page receives.
        answer(Activity.RESULT_OK, new Intent().putExtra("request", "req-5")
                .putStringArrayListExtra("to", new ArrayList<>(Arrays.asList("10205843925147011"))));
        assertEquals("javascript:EnvironmentGate[\"inviteSent\"](\"facebook\", \"profile\", \"req-5\", [\"10205843925147011\"], \"duel\", \"9\")",
                Host.lastUrl(activity));
        bridge.sendInvite("facebook", "1001", "duel", "9", "Duel", "Play with me", "{}", "inviteSent", "inviteFailed");
        // A cancelled request shows a toast rather than calling inviteFailed.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("Invite cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleSignInWithAnAccountOnTheDeviceEndsInItsToken() throws Exception {
        // This adds the account that the picker reply below names, under the com.google account
        // type.
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        bridge.loginWith("google");
        answer(Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));
        // The token is fetched in the background and its result is posted to the main looper, so
        // the test idles that looper until the URL appears.
        Host.waitFor(() -> Host.lastUrl(activity).startsWith("javascript:EnvironmentGate.authComplite"));
        // The key only has to be 36 hex digits and dashes, which is the length of a UUID in its
        // text form.
        assertTrue(Host.lastUrl(activity).matches("javascript:EnvironmentGate.authComplite\\(\\{service: \"google\", key: \"[-0-9a-f]{36}\"\\}\\)"));
        assertEquals("Signed in with Google", ShadowToast.getTextOfLatestToast());

        // A recovery screen that returns OK without data asks again for the account picked before.
        int toasts = ShadowToast.shownToastCount();
        // The recovery request code is sent with no data. Toasts are counted first so that the
        // wait can notice a repeat toast even though its text is the same.
        activity.onActivityResult(MainActivity.REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR, Activity.RESULT_OK, null);
        Host.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Signed in with Google", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.lastUrl(activity).startsWith("javascript:EnvironmentGate.authComplite"));
    }

    @Test
    public void serviceWithoutSignInSaysNotImplemented() {
        bridge.loginWith("twitter");
        // A service with no sign-in gets a toast that names it exactly as it was passed.
        assertEquals("Could not sign in with twitter: not implemented yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSwitchesOnlyToATranslationTheAppHolds() {
        bridge.setLanguage("ru");
        assertEquals("Повторить", activity.getString(R.string.system_connection_error_try_again));
        // The app holds no "de" translation, so the text falls back to English instead of staying
        // Russian.
        bridge.setLanguage("de");
        assertEquals("Try again", activity.getString(R.string.system_connection_error_try_again));
    }
}
