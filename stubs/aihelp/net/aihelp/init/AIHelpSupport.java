package net.aihelp.init;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.aihelp.config.ApiConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedAsyncCallback;

/**
 * Stand-in for the AIHelp customer-service SDK (no served version has the members the game calls):
 * it keeps what it is given and what it is asked to show, prints each call as [aihelp] ..., and opens
 * no screen and reaches no server.
 */
public class AIHelpSupport {
    public static String appId, language;
    public static UserConfig user;
    /** The entrance ids of the conversations asked to be shown, in order. */
    public static final List<String> shown = new ArrayList<>();

    public static void init(Context context, String apiKey, String domain, String appId, String language) {
        AIHelpSupport.appId = appId;
        AIHelpSupport.language = language;
        System.out.println("[aihelp] init " + appId + " at " + domain + " in " + language);
    }

    /** Answers at once: the stand-in is ready as soon as it has an app id. */
    public static void setOnAIHelpInitializedAsyncCallback(OnAIHelpInitializedAsyncCallback callback) {
        boolean ready = appId != null && !appId.isEmpty();
        callback.onAIHelpInitializedAsync(ready, ready ? "" : "not initialized");
    }

    public static void updateSDKLanguage(String language) {
        AIHelpSupport.language = language;
    }

    public static boolean show(ApiConfig config) {
        return show(config.entranceId);
    }

    public static boolean show(String entranceId) {
        System.out.println("[aihelp] show conversation " + entranceId);
        shown.add(entranceId);
        return appId != null;
    }

    public static void updateUserInfo(UserConfig config) {
        System.out.println("[aihelp] user " + config.userId + " " + config.userName + " on server " + config.serverId + " " + config.customData);
        user = config;
    }
}
