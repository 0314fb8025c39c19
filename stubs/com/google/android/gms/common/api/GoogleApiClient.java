/*
 * Stand-in for Google Play services' GoogleApiClient: connects and disconnects, and holds the App
 * Indexing actions that are in view between AppIndex.AppIndexApi.start and end.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.appindexing.Action;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    public final List<Action> actionsInView = new ArrayList<>();
    private boolean connected;

    private GoogleApiClient() {
    }

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
