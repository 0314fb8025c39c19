/*
 * Stand-in for the VK SDK's VKResponse: the JSON text that the API answered.
 */
package com.vk.sdk.api;

public class VKResponse {
    public String responseString;
}
