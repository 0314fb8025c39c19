package com.calvorio.quizarre;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.calvorio.quizarre.server.GameServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: Play services on the device, the game's server (the stand-in,
 * which quizarre.server points the app at) and the launcher that starts the app.
 */
final class Host {
    static GameServer server;

    private Host() {
    }

    static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /** Starts the game's server, once, and points the app at it. */
    static GameServer server() throws IOException {
        if (server == null) {
            server = new GameServer(0);
            System.setProperty("quizarre.server", server.getUrl());
        }
        return server;
    }

    /** Starts MainActivity as the launcher does, with the extras of {@code extras} if it is not null. */
    static ActivityController<MainActivity> launch(Intent extras) throws IOException {
        server();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Runs the main looper, where the app's background tasks post their results, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Waits until registration has put the page into the WebView, and returns the WebView. */
    static WebView page(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.mWebView != null);
        return activity.mWebView;
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(activity.mWebView).getLastLoadedUrl();
    }
}
