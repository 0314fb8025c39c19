/*
 * Keeps navigation on the game's own host inside the WebView and hands other links to the system.
 * After the first page finishes loading it tells MainActivity to hide progress and check extras; a
 * host lookup failure shows a retry dialog instead. The web_content_loaded flag links these steps.
 * The callbacks cast the view's context to MainActivity, so the WebView must be created with that
 * activity.
 */
package com.calvorio.quizarre;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Custom WebViewClient for the application
 */
public class MyAppWebViewClient extends WebViewClient {

    /**
     * Set by the first finished load or by a lookup error, and cleared only by the retry button.
     */
    protected boolean web_content_loaded = false;

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        if (host != null && (host.equals("www.trivia-game.example") || host.endsWith(".www.trivia-game.example"))) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));
        try {
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the link, so it is not opened.
        }
        // Returning true here stops the WebView from loading the link itself, even when no app
        // could open it.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!web_content_loaded) {
            web_content_loaded = true;
            Context context = view.getContext();
            MainActivity ma = (MainActivity) context;
            ma.progressOff();
            ma.checkExtras();
        }
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, String description, final String failingUrl) {
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
            final Context context = view.getContext();
            MainActivity ma = (MainActivity) context;
            ma.progressOn();
            // Setting the flag keeps a later onPageFinished for the failed load from hiding
            // progress; retry clears it so the reloaded page triggers that step again.
            web_content_loaded = true;
            new MyAlertDialogBuilder(context)
                            .setMessage(R.string.system_connection_error_descriprion)
                            .setPositiveButton(R.string.system_connection_error_try_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                    web_content_loaded = false;
                                    view.loadUrl(failingUrl);
                                }
                            })
                            .show();
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
