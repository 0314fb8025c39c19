/*
 * Stand-in for the VK SDK's VKRequest (the VK API is not rebuilt): with a current sign-in token a
 * request is answered {"response": <new request id>}; without one it fails with API error 15, access
 * denied.
 */
package com.vk.sdk.api;

import com.vk.sdk.VKAccessToken;

import java.util.concurrent.atomic.AtomicInteger;

public class VKRequest {
    private static final AtomicInteger requestIds = new AtomicInteger();

    private final String methodName;

    public VKRequest(String method, VKParameters parameters) {
        this.methodName = method;
    }

    public void executeWithListener(VKRequestListener listener) {
        if (VKAccessToken.currentToken() == null) {
            VKError error = new VKError(VKError.VK_API_ERROR, "API error");
            error.apiError = new VKError(15, "Access denied: no user is signed in for " + methodName);
            listener.onError(error);
            return;
        }
        VKResponse response = new VKResponse();
        response.responseString = "{\"response\": " + requestIds.incrementAndGet() + "}";
        listener.onComplete(response);
    }

    public abstract static class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }

        public void onError(VKError error) {
        }
    }
}
