/*
 * Stand-in for the VK SDK's VKCallback: how a VK sign-in ended.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<RESULT> {
    void onResult(RESULT res);

    void onError(VKError error);
}
