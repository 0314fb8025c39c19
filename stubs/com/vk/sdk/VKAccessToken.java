/*
 * Stand-in for the VK SDK's VKAccessToken: the token of a VK sign-in; the last one is current.
 */
package com.vk.sdk;

public class VKAccessToken {
    private static VKAccessToken current;

    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public static synchronized VKAccessToken currentToken() {
        return current;
    }

    static synchronized void setCurrent(VKAccessToken token) {
        current = token;
    }
}
