/*
 * Stand-in for the VK SDK's VKError: an SDK error code, or VK_API_ERROR with the API's own error in
 * apiError.
 */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;

    public int errorCode;
    public String errorMessage;
    public VKError apiError;

    public VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError (" + errorCode + "): " + errorMessage;
    }
}
