/*
 * Stand-in for Google Play services' App Indexing API: start puts an action in view on the client and
 * end takes it out again.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    private AppIndex() {
    }

    public static final class AppIndexApi {

        private AppIndexApi() {
        }

        public static void start(GoogleApiClient client, Action action) {
            client.actionsInView.add(action);
        }

        public static void end(GoogleApiClient client, Action action) {
            client.actionsInView.remove(action);
        }
    }
}
