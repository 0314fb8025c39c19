/*
 * Stand-in for the Facebook SDK's FacebookSdk (the sign-in service is not rebuilt).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        // Nothing to set up: the app's Facebook settings belong to the sign-in service.
    }
}
