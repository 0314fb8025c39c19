/*
 * Bridges calls from page JavaScript to MainActivity; the annotated methods become callable from
 * script once this object is added to a WebView. Login, publish and invite calls turn a service
 * name into a public method name on the activity and invoke it by reflection. Any failure is
 * reported through the activity's alert with a localized message that names the service.
 * setLanguage picks a locale that the app's assets provide and applies it to the activity's
 * resources.
 */
package com.calvorio.quizarre;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class JavaScriptInterface {

    private static final String SERVICE_NOT_IMPLEMENTED_MSG = "not implemented yet";
    private static int LOGIN_FACEBOOK = 101;
    private static int LOGIN_VKONTAKTE = 102;
    private MainActivity mActivity;

    /**
     * Instantiate the interface and set the context
     */
    public JavaScriptInterface(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * Both helpers do nothing, or return null, when no activity is set, so the message is dropped
     * rather than thrown.
     */
    private void alert(String msg) {
        if (mActivity != null) {
            mActivity.alert(msg);
        }
    }

    private String getString(@StringRes int resId, Object... formatArgs) {
        return (mActivity == null) ? null : mActivity.getString(resId, formatArgs);
    }

    @JavascriptInterface
    public void loginWith(String service) {
        // For example, loginWith("facebook") first alerts the start message, then calls the
        // activity's public no-argument facebookLogin().
        mAuthWith(service, service + "Login", R.string.auth_login_with, R.string.auth_login_error_msg);
    }

    @JavascriptInterface
    public void publishWith(String service) {
        // Passing 0 as the start message means no alert comes before the call, so only errors are
        // shown.
        mAuthWith(service, service + "Publish", 0, R.string.auth_publish_error_msg);
    }

    /**
     * getMethod finds only public methods, inherited ones included; a missing one raises
     * NoSuchMethodException, which escapes the inner try and is reported by the outer catch as not
     * implemented. An exception thrown inside the invoked method arrives as
     * InvocationTargetException, and its toString text becomes the second format argument of the
     * error message.
     */
    private void mAuthWith(String service, String methodName, int start_msg, int err_msg) {
        try {
            String err = null;
            if (start_msg != 0) {
                alert(getString(start_msg, serviceName(service)));
            }
            try {
                Method method = mActivity.getClass().getMethod(methodName);
                method.invoke(mActivity);
            } catch (IllegalArgumentException e) {
                err = e.toString();
            } catch (IllegalAccessException e) {
                err = e.toString();
            } catch (InvocationTargetException e) {
                err = e.toString();
            }
            if (err != null) {
                alert(getString(err_msg, serviceName(service), err));
            }
        } catch (NoSuchMethodException e) {
            alert(getString(err_msg, serviceName(service), SERVICE_NOT_IMPLEMENTED_MSG));
        }
    }

    public String serviceName(String service) {
        return mActivity.serviceName(service);
    }

    @JavascriptInterface
    public void sendInvite(String service, String service_id, String context, String context_id, String title, String message, String invite_data, String on_success, String on_error) {
        try {
            String methodName = service + "Invite";
            String err = null;
            try {
                // The target must take exactly eight String parameters in this order, so
                // sendInvite with service "vk" needs vkInvite with eight Strings; all arguments
                // are passed through as given.
                Method method = mActivity.getClass().getMethod(methodName, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class);
                method.invoke(mActivity, service_id, context, context_id, title, message, invite_data, on_success, on_error);
            } catch (IllegalArgumentException e) {
                err = e.toString();
            } catch (IllegalAccessException e) {
                err = e.toString();
            } catch (InvocationTargetException e) {
                err = e.toString();
            }
            if (err != null) {
                alert(getString(R.string.auth_invite_error_msg, serviceName(service), err));
            }
        } catch (NoSuchMethodException e) {
            alert(getString(R.string.auth_invite_error_msg, serviceName(service), SERVICE_NOT_IMPLEMENTED_MSG));
        }
    }

    @JavascriptInterface
    public void setLanguage(String lang) {
        Resources res = mActivity.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // System languages after update
        String[] get_languages = res.getAssets().getLocales();
        String set_lang = null;
        for (int i = 0; i < get_languages.length; i++) {
            if (lang.equals(get_languages[i])) {
                conf.locale = new Locale(get_languages[i]);
                // A throwaway Resources built with the candidate locale reads system_check, and a
                // zero-length value there keeps that candidate from being chosen.
                Resources lang_res = new Resources(mActivity.getAssets(), dm, conf);
                String system_check = lang_res.getString(R.string.system_check);
                // if locale string is filled it is true selection
                if (system_check.length() > 0) {
                    set_lang = get_languages[i];
                }
            }
        }
        // For example, a lang of "xx" that is not among the asset locales, or one whose
        // system_check is empty, falls back to "en".
        if (set_lang == null) {
            set_lang = "en";
        }
        // The configuration is fetched again so the update starts from the resources' current
        // configuration, and updateConfiguration then switches the activity's strings to set_lang.
        conf = res.getConfiguration();
        conf.locale = new Locale(set_lang);
        res.updateConfiguration(conf, dm);
    }

}
