package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Collection;

/**
 * Stand-in for the VK SDK's entry point (com.vk:android-sdk-core is not served): only the members
 * VkLoginManager calls. A sign-in result Intent carries "vk_user_id" and "vk_access_token"; without
 * them the sign-in failed.
 */
public class VK {
    private static VKAccessToken token;

    public static void initialize(Context context) {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        String userId = data.getStringExtra("vk_user_id");
        if (userId == null) {
            callback.onLoginFailed(new VKAuthException());
        } else {
            token = new VKAccessToken(userId, data.getStringExtra("vk_access_token"));
            callback.onLogin(token);
        }
        return true;
    }

    public static void logout() {
        token = null;
    }
}
