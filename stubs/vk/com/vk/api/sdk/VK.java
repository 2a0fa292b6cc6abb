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
 * VkLoginManager calls. login opens VK's sign-in screen, which is the run's or test's: its result
 * Intent signs in with the "vk_user_id" and "vk_access_token" it carries, or is a cancel without them.
 */
public class VK {
    /** The request code of VK's sign-in screen. */
    private static final int AUTH = 0x564b;
    private static VKAccessToken token;

    public static void initialize(Context context) {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        activity.startActivityForResult(new Intent("com.vk.api.sdk.AUTH").putExtra("vk_scopes", String.valueOf(scopes)), AUTH);
    }

    /** False for a result that isn't VK's sign-in screen's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != AUTH) return false;
        String userId = data.getStringExtra("vk_user_id");
        if (resultCode != Activity.RESULT_OK || userId == null) {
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
