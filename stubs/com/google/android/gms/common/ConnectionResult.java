/*
 * Stand-in for Google Play services' ConnectionResult (the Play services app is the device's part and
 * its client library is not served): the result codes that GooglePlayServicesUtil gives.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
