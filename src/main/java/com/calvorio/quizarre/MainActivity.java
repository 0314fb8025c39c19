/*
 * Hosts the quiz web client in a WebView and links it to GCM push registration, native Facebook,
 * VK and Google sign-in, and social invites. Start-up is a chain of handler messages. onCreate
 * checks Play services, registers with GCM unless an id is stored, and posts the id to the web
 * server; only a successful post builds the WebView and loads the page with that id. Background
 * tasks share gcmRegId, mWSRTerrMsg and mRegisterSecondTime with the handler, which runs each next
 * step on the UI thread. Native results go back to the page as calls on its EnvironmentGate object
 * through evalJS, and sign-in screens report back through onActivityResult.
 */
package com.calvorio.quizarre;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    static final String TAG = "Quizarre Application";

    /**
     * Serves as both the preferences file name and the key under which the GCM registration id is
     * stored, so getSharedPreferences and saveInSharedPref both depend on it.
     */
    public static final String SHARED_PREFERENCES_REG_ID = "qRegIdj";

    private GoogleCloudMessaging gcm;
    /**
     * Registration id shared by the whole start-up flow. onCreate reads it from preferences or
     * GCMRegistrationTask writes it; WebServerRegistrationTask then posts it, and initUI puts it
     * into the page URL as device_id.
     */
    private String gcmRegId;
    /**
     * Set once a rejected web-server registration has triggered a fresh GCM registration, so a
     * second rejection ends in failure instead of starting another round.
     */
    private boolean mRegisterSecondTime = false;

    String mEmail; // Received from newChooseAccountIntent(); passed to getToken()

    protected CallbackManager mCallbackManager;

    /**
     * Created once by initUI and kept across configuration changes, so the loaded page survives
     * rotation. It stays null until web-server registration succeeds, and until then evalJS does
     * nothing and back closes the activity.
     */
    protected WebView mWebView;
    protected FrameLayout mWebViewPlaceholder;

    /**
     * Steps of the start-up flow, posted to handler from onCreate and from the background tasks;
     * handleMessage maps each one to the next step.
     */
    protected static final int MSG_REGISTER_WITH_GCM = 101;
    protected static final int MSG_REGISTER_WEB_SERVER = 102;
    protected static final int MSG_REGISTER_WEB_SERVER_SUCCESS = 103;
    protected static final int MSG_REGISTER_WEB_SERVER_FAILURE = 104;
    protected static final int MSG_REGISTER_WITH_GCM_SECOND_TIME = 110;
    protected static final int MSG_REGISTER_WEB_SERVER_FAILURE_CONFIRMED = 120;

    /**
     * Request codes that onActivityResult uses to route results from the Google account picker,
     * the Play services recovery screens and the VK login.
     */
    protected static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
    protected static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;
    protected static final int REQUEST_CODE_VK_LOGIN = 10485;

    /**
     * Holds login or publish, set by mVkontakteAuth before VKSdk.login, so the VK callback in
     * onActivityResult knows whether to report a login or a publish grant.
     */
    protected String mVKAuthReason;
    private SharedPreferences prefs;
    /**
     * Detail appended to the registration failure toast. It starts with the step that failed
     * (:GCM:, :HO:, :PE: or :IO:), followed by the exception text or the host that was reached.
     */
    public String mWSRTerrMsg;

    /**
     * Built on the main thread during construction, so this no-argument Handler binds to the main
     * looper. Every message, even one sent from an AsyncTask's doInBackground, is therefore
     * handled on the UI thread, where initUI, toasts and new tasks may run.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Falls through: it sets mRegisterSecondTime and then runs the same GCM
                // registration as MSG_REGISTER_WITH_GCM.
                case MSG_REGISTER_WITH_GCM_SECOND_TIME:
                    mRegisterSecondTime = true;
                case MSG_REGISTER_WITH_GCM:
                    new GCMRegistrationTask().execute();
                    break;
                case MSG_REGISTER_WEB_SERVER:
                    new WebServerRegistrationTask().execute();
                    break;
                case MSG_REGISTER_WEB_SERVER_SUCCESS:
                    initUI();
                    break;
                // Falls through, so the toast is shown and then the activity finishes;
                // MSG_REGISTER_WEB_SERVER_FAILURE_CONFIRMED finishes without a toast.
                case MSG_REGISTER_WEB_SERVER_FAILURE:
                    alert("GCM registration with web server failed" + ((mWSRTerrMsg == null) ? "" : ": " + mWSRTerrMsg));
                case MSG_REGISTER_WEB_SERVER_FAILURE_CONFIRMED:
                    finish();
                    break;

            }
        }

    };

    /*
     * Client used to interact with Google APIs.
     */
    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // init Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Shared by every Facebook login and dialog callback; onActivityResult forwards each
        // result to it.
        mCallbackManager = CallbackManager.Factory.create();

        Log.i(TAG, "!!!!! onCreateStarts !!!!!");

        // 1. Register with GCM;
        if (checkPlayServices()) {
            // A stored id skips GCM and goes straight to web-server registration, while an empty
            // one, as on a first run where the default "" comes back, starts GCM registration.
            // When Play services are missing, checkPlayServices has already shown its dialog or
            // finished the activity, and no registration starts.
            gcmRegId = getSharedPreferences().getString(SHARED_PREFERENCES_REG_ID, "");
            if (!TextUtils.isEmpty(gcmRegId)) {
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER);
            } else {
                // 2. Register with the web-server to send push-notifications.
                gcmRegId = getSharedPreferences().getString(SHARED_PREFERENCES_REG_ID, "");
                handler.sendEmptyMessage(TextUtils.isEmpty(gcmRegId) ? MSG_REGISTER_WITH_GCM : MSG_REGISTER_WEB_SERVER);
            }
        }

        // This App Indexing client is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A notification opened while the activity already exists arrives here instead of through
        // onCreate, and its extras are acted on at once.
        checkExtras(intent);
    }

    /**
     * Reads the mNotifyAction extra and mNotifyActionId, which getInt reads as 0 when absent. Only
     * invite and trigger with a positive id reach the page: action invite with id 7 becomes
     * EnvironmentGate.invite(7). Any other action, or a zero or negative id, shows an Unknown
     * action toast, with the id appended only when it is positive.
     */
    private void checkExtras(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.containsKey("mNotifyAction")) {
            String action = bundle.getString("mNotifyAction");
            Integer action_id = bundle.getInt("mNotifyActionId");
            Log.d(TAG, "action_id: " + action_id);
            if ((action.equals("invite") || action.equals("trigger")) && action_id > 0) {
                evalJS("EnvironmentGate." + action + "(" + action_id + ")");
            } else {
                alert("Unknown action '" + action + "'" + (action_id > 0 ? ":" + action_id : ""));
            }

        }
    }

    /**
     * Applies the extras of the intent that started the activity, through the same checks as
     * onNewIntent.
     */
    public void checkExtras() {
        Intent intent = getIntent();
        checkExtras(intent);
    }

    /**
     * Called on registration success and after each configuration change. The first call builds
     * and configures the WebView and loads the start page, while later calls reuse it and only
     * hide the progress view, since the page is already loaded. Either way the view is then
     * attached to the placeholder in the current layout, so it must have no parent when this runs.
     */
    protected void initUI() {
        mWebViewPlaceholder = (FrameLayout) findViewById(R.id.activity_webview_placeholder);

        if (mWebView == null) {
            mWebView = new WebView(this);
            mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            mWebView.setScrollbarFadingEnabled(true);
            // Consuming the long click, together with the next two lines, stops text selection and
            // haptic feedback on long presses inside the page.
            mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            mWebView.setLongClickable(false);
            mWebView.setHapticFeedbackEnabled(false);

            /** configure interface for JavaScript call from Web page */
            JavaScriptInterface jsInterface = new JavaScriptInterface(this);
            // Script in the loaded page can reach the JavaScriptInterface methods through the
            // global name JSInterface.
            mWebView.addJavascriptInterface(jsInterface, "JSInterface");

            WebSettings webViewSettings = mWebView.getSettings();
            webViewSettings.setLoadsImagesAutomatically(true);
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setDatabaseEnabled(true);
            webViewSettings.setLoadWithOverviewMode(true);
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setBuiltInZoomControls(false);
            webViewSettings.setSupportZoom(false);
            // Pages are loaded from the network rather than from the HTTP cache.
            webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The server sees this fixed user agent instead of the WebView default.
            webViewSettings.setUserAgentString("QuizarreAndroidApp");
            webViewSettings.setDefaultTextEncodingName("utf-8");

            mWebView.setWebViewClient(new MyAppWebViewClient());

            // The start URL carries the client type, the GCM id as device_id and the locale's
            // language code; with id abc and an English locale the query is
            // ?__client=android_app&device_id=abc&lang=en.
            mWebView.loadUrl(Config.SERVER_BASE_URL + "/?__client=android_app&device_id="+ gcmRegId +"&lang=" + getResources().getConfiguration().locale.getLanguage());
        } else {
            progressOff();
        }

        mWebViewPlaceholder.addView(mWebView);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the page history first. The activity closes only when the WebView has
        // no history or does not exist yet.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed(); //It also calls finish()
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The WebView must be detached from the old placeholder before setContentView. Otherwise
        // initUI would add a view that still has a parent, and addView would throw. Before
        // registration succeeds there is no WebView yet, and the success message creates it.
        if (mWebView != null) {
            mWebViewPlaceholder.removeView(mWebView);
        }
        super.onConfigurationChanged(newConfig);
        // A fresh layout replaces the old one, so initUI must look up the placeholder again
        // instead of keeping the old reference.
        setContentView(R.layout.activity_main);
        if (mWebView != null) {
            initUI();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The WebView's history is saved into the same bundle as the activity state.
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            mWebView.saveState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoring needs an existing WebView; when none exists yet, the saved state is left
        // unused.
        if (mWebView != null) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled;
        // The hardware menu key opens the page's user menu and is reported as handled, while every
        // other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) { // Menu Button
            evalJS("EnvironmentGate.clickUserMenu()");
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Stays true unless VKSdk declines a VK result, so super.onActivityResult is reached only
        // in that case.
        Boolean done = true;
        // Forwarded first and for every request code, since Facebook login, publish and
        // game-request results come back through this manager.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        // The account picker returns the selected account name. A recovery screen may return no
        // data, and then the token is requested again for the account picked before. Any result
        // other than OK or CANCELED is ignored.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR) {
            // Receiving a result from the AccountPicker
            if (resultCode == RESULT_OK) {
                if (data != null && data.hasExtra(AccountManager.KEY_ACCOUNT_NAME)) {
                    mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                }
                // With the account name acquired, go get the auth token
                (new GetUsernameTask(MainActivity.this, mEmail, "oauth2:https://www.googleapis.com/auth/userinfo.profile https://www.googleapis.com/auth/userinfo.email")).execute();
            } else if (resultCode == RESULT_CANCELED) {
                // The account picker dialog closed without selecting an account.
                webAuthLoginCancel("google");
            }
        } else if (requestCode == REQUEST_CODE_VK_LOGIN) {
            // VKSdk returns false when it does not handle this result. The callback uses
            // mVKAuthReason to report either a publish or a login.
            if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
                @Override
                public void onResult(VKAccessToken res) {
                    // User passed Authorization
                    if (mVKAuthReason == "publish") {
                        webAuthPublish("vkontakte", res.accessToken);
                    } else {
                        webAuthLogin("vkontakte", res.accessToken);
                    }
                }

                @Override
                public void onError(VKError error) {
                    // User didn't pass Authorization
                    if (mVKAuthReason == "publish") {
                        webAuthPublishCancel("vkontakte");
                    } else {
                        webAuthLoginCancel("vkontakte");
                    }

                }
            })) {
                done = false;
            }
        }


        if (!done) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports the start of the page view to the App Indexing API.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Connect comes before the view action starts, and onStop ends the action before
        // disconnecting, so each start has a matching end on a connected client.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calvorio.quizarre/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Reports the end of the page view to the App Indexing API.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Main Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.calvorio.quizarre/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    public void progressOn() {
        progress(true);
    }

    public void progressOff() {
        progress(false);
    }

    /**
     * True shows the loading indicator and hides the WebView placeholder, and false does the
     * reverse. Both views are looked up in the current layout on each call, so this also works
     * after a configuration change.
     */
    private void progress(Boolean state) {
        findViewById(R.id.activity_loading_progress).setVisibility(state ? View.VISIBLE : View.GONE);
        findViewById(R.id.activity_webview_placeholder).setVisibility(state ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, so Play services removed or disabled while the app was
        // away bring back the install dialog or close the activity; the result is not used here.
        checkPlayServices();
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If it
     * doesn't, display a dialog that allows users to download the APK from the
     * Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS. A user-recoverable error shows a Play services dialog,
        // and cancelling that dialog ends the activity. If no dialog can be built, or the error
        // cannot be recovered, a toast is shown and the activity finishes. Every failing path
        // returns false, so onCreate starts no registration.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
                if (dialog != null) {
                    // Touches outside do not dismiss the dialog, so the user either follows it or
                    // cancels, and cancelling finishes the activity.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            alert("You should install Google Play Services.");
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    alert("This device is not supported.");
                    finish();
                }
            } else {
                alert("This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores the GCM id under SHARED_PREFERENCES_REG_ID so the next onCreate can skip GCM
     * registration; apply writes to disk in the background, but the in-memory value is visible at
     * once.
     */
    public void saveInSharedPref(String result) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(SHARED_PREFERENCES_REG_ID, result);
        editor.apply();
    }

    /**
     * @return Application's SharedPreferences.
     */
    private SharedPreferences getSharedPreferences() {
        // Opened on first use and cached in prefs; the file name and the key share
        // SHARED_PREFERENCES_REG_ID.
        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_REG_ID, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /*** Authentication *********************************************************************************************************/
    public void facebookLogin() {
        // The outcome reaches this callback through mCallbackManager in onActivityResult. Success
        // sends the access token to the page and cancel shows a toast. An error passes a null
        // token with the message, so mWebAuth picks the error-message text.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        webAuthLogin("facebook", loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        webAuthLoginCancel("facebook");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        webAuthLogin("facebook", null, exception.getMessage());
                    }
                });

        // Asks for read permissions only; publishing goes through facebookPublish.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "user_birthday", "public_profile", "user_friends"));
    }

    public void facebookPublish() {
        // Same flow as facebookLogin, but results go to webAuthPublish and its cancel variant, and
        // a granted permission shows no success toast.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        webAuthPublish("facebook", loginResult.getAccessToken().getToken());
                    }

                    @Override
                    public void onCancel() {
                        webAuthPublishCancel("facebook");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        webAuthPublish("facebook", null, exception.getMessage());
                    }
                });

        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    /**
     * Sends a Facebook game request to a single recipient.
     *
     * @param service_id  Facebook ID of the recipient
     * @param message     Message shown with the request
     * @param on_success  Name of the EnvironmentGate callback invoked on success
     */
    public void facebookInvite(String service_id, final String context, final String context_id, String title, final String message,
                               final String invite_data, final String on_success, final String on_error) {

        // Only service_id and message go into the request. Success calls the page callback named
        // on_success with the request id and the recipients, while cancel and error only show
        // toasts.
        GameRequestDialog requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(mCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    public void onSuccess(GameRequestDialog.Result result) {
                        JSInviteSuccess(on_success, "facebook", "profile", result.getRequestId(), result.getRequestRecipients(),
                                context, context_id);
                    }

                    public void onCancel() {
                        alert(getString(R.string.auth_invite_cancel));
                    }

                    public void onError(FacebookException error) {
                        alert(getString(R.string.auth_invite_error_msg, serviceName("facebook"), error.toString()));
                    }
                });

        GameRequestContent content = new GameRequestContent.Builder()
                .setRecipients(Arrays.asList(service_id))
                .setMessage(message)
                .build();
        requestDialog.show(content);
    }

    public void vkontakteLogin() {
        mVkontakteAuth("login");
    }

    public void vkontaktePublish() {
        mVkontakteAuth("publish");
    }

    private void mVkontakteAuth(String reason) {
        // Saved before login so the result callback in onActivityResult can tell a login from a
        // publish request. Any exception from initialize is ignored, and login is attempted
        // anyway.
        mVKAuthReason = reason;
        try {
            VKSdk.initialize(getApplication());
        } catch (Exception ignored) {
        }
        // Requests the friends, notify and wall scopes; the result comes back to onActivityResult.
        VKSdk.login(this, "friends,notify,wall");
    }

    public void vkontakteInvite(final String service_id, final String context, final String context_id, String title, final String message,
                                final String invite_data, final String on_success, final String on_error) {
        Log.d("-- REQUEST -- to ", service_id);
        // Calls the VK apps.sendRequest method with the recipient as user_id, the message as text,
        // and type invite.
        VKRequest request = new VKRequest("apps.sendRequest", VKParameters.from("user_id", service_id, "text", message, "type", "invite"));
        request.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);
                Log.d("-- REQUEST -- response ", response.toString());
                Log.d("-- REQUEST -- response ", response.responseString);
                try {
                    // A positive integer under response is taken as the request id. For example,
                    // {"response":42} gives res_id 42 and a success call with "42" and service_id
                    // as the single recipient. Zero, a negative value or unparsable JSON shows
                    // Invite failed.
                    final int res_id = (Integer) new JSONObject(response.responseString).get("response");
                    if (res_id > 0) {
                        // The page call is queued on the UI thread that owns the WebView.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                JSInviteSuccess(on_success, "vkontakte", "profile", String.valueOf(res_id), Arrays.asList(String.valueOf(service_id)),
                                        context, context_id);
                            }
                        });
                    } else {
                        alert("Invite failed");
                    }
                } catch (JSONException e) {
                    alert("Invite failed");
                }
            }

            @Override
            public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
            }

            @Override
            public void onError(VKError error) {
                // Cancel shows the cancel text. An API error shows the forbidden text for code 15,
                // or else the formatted API error. Any other error uses auth_invite_error_msg,
                // switching to auth_invite_error when there is no error message.
                int msg = R.string.auth_invite_error_msg;
                switch (error.errorCode) {
                    case VKError.VK_CANCELED:
                        alert(getString(R.string.auth_invite_cancel));
                        break;
                    case VKError.VK_API_ERROR:
                        switch (error.apiError.errorCode) {
                            case 15: // access denied
                                alert(getString(R.string.auth_invite_error_forbidden));
                                break;
                            default:
                                alert(getString(R.string.auth_invite_error_msg, serviceName("vkontakte"), error.apiError.toString()));
                                break;
                        }
                        break;
                    default:
                        if (null == error.errorMessage)
                            msg = R.string.auth_invite_error;
                        alert(getString(msg, serviceName("vkontakte"), error.errorMessage));
                        break;
                }
            }
        });
    }

    private void JSInviteSuccess(String on_success, String service, String  subservice, String request_id, List<String>recipients, String context, String context_id){
        // Each argument is escaped with JSONObject.quote, and the callback is looked up by bracket
        // indexing, so quotes or backslashes in names and ids stay inside their strings. Example:
        // onInvited, facebook, request 12, recipient 34, context game and id 5 give
        // EnvironmentGate["onInvited"]("facebook", "profile", "12", ["34"], "game", "5").
        evalJS("EnvironmentGate[" + JSONObject.quote(on_success) + "](" + JSONObject.quote(service) + ", " + JSONObject.quote(subservice) + ", "
                + JSONObject.quote(request_id) + ", " + jsList(recipients) + ", " + JSONObject.quote(context) + ", " + JSONObject.quote(context_id) + ")");
    }

    /**
     * Builds a JavaScript array literal from the list; an empty list gives [].
     */
    private static String jsList(List<String> values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            String v = values.get(i);
            // Every id is quoted, since a JS number would round ids above 2^53; null becomes null.
            // Example: ["123", "ab", null] gives ["123", "ab", null].
            sb.append(v == null ? "null" : JSONObject.quote(v));
        }
        return sb.append(']').toString();
    }

    public void googleLogin() {
        // Only Google accounts are offered. The picked name comes back to onActivityResult under
        // REQUEST_CODE_PICK_ACCOUNT, which then starts GetUsernameTask.
        String[] accountTypes = {"com.google"};
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
        startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
    }

    /**
     * This method is a hook for background threads and async tasks that need to
     * provide the user a response UI when an exception occurs.
     */
    public void handleException(final Exception e) {
        // Because this call comes from the AsyncTask, we must ensure that the following
        // code instead executes on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches open screens whose result returns to onActivityResult under
                // REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR, where an OK result requests the
                // token again. Any other exception type is ignored.
                if (e instanceof GooglePlayServicesAvailabilityException) {
                    // The Google Play services APK is old, disabled, or not present.
                    // Show a dialog created by Google Play services that allows
                    // the user to update the APK
                    int statusCode = ((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode();
                    Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, MainActivity.this, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                    dialog.show();
                } else if (e instanceof UserRecoverableAuthException) {
                    // Unable to authenticate, such as when the user has not yet granted
                    // the app access to the account, but the user can fix this.
                    // Forward the user to an activity in Google Play services.
                    Intent intent = ((UserRecoverableAuthException) e).getIntent();
                    startActivityForResult(intent, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
                }
            }
        });
    }

    public void alert(String msg) {
        // Shows a long toast through the application context, so it does not depend on this
        // activity's window.
        int duration = Toast.LENGTH_LONG;
        Context context = getApplicationContext();

        Toast toast = Toast.makeText(context, msg, duration);
        toast.show();
    }

    public void webAuthLogin(String service, String token) {
        webAuthLogin(service, token, null);
    }

    /**
     * Login reports show a success toast or a failure toast; mWebAuth decides which text is used.
     */
    public void webAuthLogin(String service, String token, String error) {
        mWebAuth(service, token, R.string.auth_login_ok, R.string.auth_login_error, R.string.auth_login_error_msg, error);
    }

    public void webAuthPublish(String service, String token) {
        webAuthPublish(service, token, null);
    }

    /**
     * Passes 0 as the success text, so a granted publish permission shows no toast, and uses
     * auth_publish_error_msg for both failure cases.
     */
    public void webAuthPublish(String service, String token, String error) {
        mWebAuth(service, token, 0, R.string.auth_publish_error_msg, R.string.auth_publish_error_msg, error);
    }

    /**
     * A null or empty token counts as failure. When an error string is given, the error-message
     * text replaces auth_error, and a zero resource id shows nothing. A token shows auth_ok if it
     * is nonzero and passes service and key to EnvironmentGate.authComplite. Example:
     * webAuthLogin("facebook", null, "timeout") shows auth_login_error_msg formatted with
     * serviceName("facebook") and timeout.
     */
    private void mWebAuth(String service, String token, int auth_ok, int auth_error, int auth_error_msg, String error) {
        if (token == null || token.length() == 0) {
            if (error != null) {
                auth_error = auth_error_msg;
            }
            if (auth_error != 0) {
                alert(getString(auth_error, serviceName(service), error));
            }
        } else {
            if (auth_ok != 0) {
                alert(getString(auth_ok, serviceName(service)));
            }
            evalJS("EnvironmentGate.authComplite({service: " + JSONObject.quote(service) + ", key: " + JSONObject.quote(token) + "})");
        }
    }

    public void webAuthLoginCancel(String service) {
        mWebAuthCancel(service, R.string.auth_login_cancel);
    }

    public void webAuthPublishCancel(String service) {
        mWebAuthCancel(service, R.string.auth_publish_cancel);
    }

    /**
     * A zero resource id suppresses the toast; the page is not told about the cancel.
     */
    private void mWebAuthCancel(String service, int msg) {
        if (msg != 0) {
            alert(getString(msg, serviceName(service)));
        }
    }

    /**
     * Runs script in the page by loading a javascript: URL, and does nothing before the WebView
     * exists. Each % is escaped as %25 because loadUrl percent-decodes javascript: URLs, so 50% in
     * a message reaches the page as 50% and not as a broken escape.
     */
    private void evalJS(String js) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:" + js.replace("%", "%25"));
        }
    }

    /**
     * Looks up the string resource service_<service> in this package. When none exists,
     * getIdentifier gives 0, getString throws and the raw name is returned. So vkontakte yields
     * the text of service_vkontakte, and an unknown xyz stays xyz.
     */
    public String serviceName(String service) {
        try {
            service = getString(getResources().getIdentifier("service_" + service, "string", getPackageName()));
        } catch (Exception ignored) {
        }
        return service;
    }

    /*** AsyncTask related *****************************************************************************************************************/
    private class GCMRegistrationTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The GoogleCloudMessaging instance is created on first use and kept in gcm for later
            // runs, such as the re-registration after the web server rejects the id.
            if (gcm == null && checkPlayServices()) {
                gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            }

            try {
                // register blocks on the network, so it runs here off the UI thread. The new id
                // also replaces gcmRegId for WebServerRegistrationTask and initUI.
                gcmRegId = gcm.register(Config.GOOGLE_PROJECT_ID);
            } catch (IOException ex) {
                // Without a GCM id there is nothing to register with the web server, so the
                // registration fails. The null result makes onPostExecute save and post nothing.
                mWSRTerrMsg = ":GCM: " + ex.toString();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
                return null;
            }

            return gcmRegId;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null result posts nothing here; a failed GCM registration has posted its failure.
            if (result != null) {
                // The id is saved before the server step, so a later start reuses it instead of
                // registering with GCM again.
                saveInSharedPref(result);
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER);
            }
        }

    }


    private class GetUsernameTask extends AsyncTask<Void, Void, String> {
        /**
         * These fields hold the values given at construction; mEmail here is the task's own copy,
         * not the activity field.
         */
        private Activity mActivity;
        private String mScope;
        private String mEmail;

        GetUsernameTask(MainActivity activity, String name, String scope) {
            this.mActivity = activity;
            this.mScope = scope;
            this.mEmail = name;
        }

        /**
         * Executes the asynchronous job. This runs when you call execute()
         * on the AsyncTask instance.
         */
        @Override
        protected String doInBackground(Void... params) {
            try {
                // getToken blocks and must not run on the UI thread. A token that actualToken does
                // not accept is cleared from the cache and requested once more, and the second
                // token is returned without another check.
                String token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
                if (!actualToken(token)) {
                    GoogleAuthUtil.clearToken(mActivity, token);
                    token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
                }
                return token;
            } catch (UserRecoverableAuthException userRecoverableException) {
                // The user can resolve this, so we need to show the user some UI in the activity to recover.
                MainActivity activity = (MainActivity) mActivity;
                // The recovery intent is started with
                // REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR. On OK, onActivityResult requests
                // the token again for the account that the result names or the one picked. Other
                // auth failures return null, which onPostExecute ignores without telling the user.
                activity.handleException(userRecoverableException);
            } catch (GoogleAuthException | IOException e) {
                // Some other type of unrecoverable exception has occurred; no token is returned.
            }
            return null;
        }

        protected boolean actualToken(String token) {
            if (token != null && token.length() != 0) {
                HttpURLConnection urlConnection = null;
                try {
                    URL url = new URL("https://www.googleapis.com/plus/v1/people/me?access_token=" + token);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream inputStream = urlConnection.getInputStream();
                    new InputStreamReader(inputStream, "UTF-8");
                } catch (Exception ignore) {
                    return false;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
            return false;
        }

        /**
         * This method runs on the UI thread and reports the results.
         */
        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                // The token goes to mWebAuth as a login, which shows the success toast and passes
                // the key to the page.
                webAuthLogin("google", result);
            }
        }

    }

    private class WebServerRegistrationTask extends AsyncTask<Void, Void, Void>{
        /**
         * Set when the request fails with an IOException; onPostExecute then offers a retry dialog
         * instead of the failure toast.
         */
        private boolean mIOError = false;

        @Override
        protected Void doInBackground(Void... params)  {
            URL url = null;
            try {
                url = new URL(Config.SERVER_BASE_URL + Config.SERVER_URI_REGISTER_DEVICE);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
            }
            // The form body is built as key=value pairs joined by &. With this single entry it is
            // just the device id key, an equals sign and gcmRegId.
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put(Config.IDENTIFICATOR_DEVICE_ID, gcmRegId);

            StringBuilder postBody = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = dataMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> param = iterator.next();
                postBody.append(param.getKey()).append('=').append(param.getValue());
                if (iterator.hasNext()) {
                    postBody.append('&');
                }
            }
            final String body = postBody.toString();
            byte[] bytes = body.getBytes();

            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // The fixed length must equal the number of bytes written below, or the write
                // fails.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                // If the connection now points to a different host than the one requested, the
                // response is not used, and registration fails with the host that was reached in
                // the message.
                if (!url.getHost().equals(conn.getURL().getHost())) {
                    mWSRTerrMsg = ":HO: redirected to " + conn.getURL().getHost();
                    handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
                } else {
                    // handle the response
                    int status = conn.getResponseCode();
                    // Only 200 counts as success. Any other status with an id present first
                    // re-registers with GCM and posts again. If that second attempt also fails, or
                    // there is no id, registration fails and the activity finishes.
                    if (status == 200) {
                        handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_SUCCESS);
                    } else if (!TextUtils.isEmpty(gcmRegId)) {
                        // need to re-issue register request if gcmregid obsolete
                        handler.sendEmptyMessage(mRegisterSecondTime ? MSG_REGISTER_WEB_SERVER_FAILURE : MSG_REGISTER_WITH_GCM_SECOND_TIME);
                    } else {
                        handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
                    }
                }

            } catch (ProtocolException pe) {
                mWSRTerrMsg = ":PE: " + pe.toString();
                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER_FAILURE);
            } catch (IOException io) {
                // An IOException sends no message here; onPostExecute shows the connection dialog
                // instead, and its retry posts MSG_REGISTER_WEB_SERVER.
                mWSRTerrMsg = ":IO: " + io.toString();
                mIOError = true;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Only an IOException leads here, since other failures have already posted their
            // message. The retry starts a new task, because an AsyncTask instance runs only once.
            if (mIOError) {
                new MyAlertDialogBuilder(MainActivity.this)
                        .setMessage(R.string.system_connection_error_descriprion)
                        .setPositiveButton(R.string.system_connection_error_try_again, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                handler.sendEmptyMessage(MSG_REGISTER_WEB_SERVER);
                                dialog.cancel();
                            }
                        })
                        .show();
            }

        }
    }


}
