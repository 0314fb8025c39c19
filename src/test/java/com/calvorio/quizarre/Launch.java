package com.calvorio.quizarre;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: installs Play services on the Robolectric device, starts the game's server stand-in,
 * launches the app as the launcher does and prints what its screen holds once registration is done.
 * Run it with {@code mvn test -Dtest=Launch}; a plain {@code mvn test} leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.installPlayServices();
        MainActivity activity = Host.launch(null).get();
        Host.page(activity);
        System.out.println("Game server: " + Host.server.getUrl());
        System.out.println("WebView URL: " + Host.lastUrl(activity));
        System.out.println("Progress shown: " + shown(activity, R.id.activity_loading_progress));
        System.out.println("WebView placeholder shown: " + shown(activity, R.id.activity_webview_placeholder));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
