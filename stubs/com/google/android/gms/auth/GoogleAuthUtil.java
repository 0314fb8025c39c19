/*
 * Stand-in for Google Play services' GoogleAuthUtil (the sign-in service is not rebuilt): gives a token
 * made from the account and the scope for a Google account that the device's AccountManager holds, the
 * same one until clearToken forgets it; GoogleAuthException for any other account.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private static final Map<String, String> tokens = new HashMap<>();
    private static int issued;

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        for (Account account : AccountManager.get(context).getAccountsByType(GOOGLE_ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                String key = accountName + " " + scope;
                String token = tokens.get(key);
                if (token == null) {
                    token = UUID.nameUUIDFromBytes((key + " " + ++issued).getBytes("UTF-8")).toString();
                    tokens.put(key, token);
                }
                return token;
            }
        }
        throw new GoogleAuthException("Unknown account: " + accountName);
    }

    public static synchronized void clearToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
