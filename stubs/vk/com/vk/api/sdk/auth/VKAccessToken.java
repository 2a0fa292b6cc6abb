package com.vk.api.sdk.auth;

/** Stand-in for the VK SDK's access token: the signed-in user's id and token. */
public class VKAccessToken {
    public final String userId;
    public final String accessToken;

    public VKAccessToken(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }
}
