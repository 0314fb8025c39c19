/*
 * Stand-in for the VK SDK's VKSdk (the sign-in service is not rebuilt): login starts the sign-in screen
 * ("com.vk.sdk.LOGIN", the host's part) for a result with request code 10485; the result's
 * "access_token" extra becomes the current token, no token ends in a VK_CANCELED error.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

public final class VKSdk {
    public static final int REQUEST_CODE_LOGIN = 10485;

    private VKSdk() {
    }

    public static void initialize(Context applicationContext) {
        // Nothing to set up: the app's VK settings belong to the sign-in service.
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scope", TextUtils.join(",", scope)),
                REQUEST_CODE_LOGIN);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE_LOGIN) {
            return false;
        }
        String token = (data == null) ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            VKAccessToken accessToken = new VKAccessToken(token);
            VKAccessToken.setCurrent(accessToken);
            callback.onResult(accessToken);
        } else {
            callback.onError(new VKError(VKError.VK_CANCELED, "Sign-in cancelled"));
        }
        return true;
    }
}
