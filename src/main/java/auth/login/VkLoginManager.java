/*
 * Runs VK login and reports results through a LoginCallback. init stores the callback and
 * initializes the VK SDK, so it must run before the other methods. login starts VK authorization
 * with the offline, wall and photos scopes. The host activity must forward its results to
 * onActivityResult, which reports a token as onLoginSuccess with login type "14", a user cancel as
 * onLoginCancelled and any other failure as onLoginFailed. logout ends the VK session and reports
 * onLogout right away.
 */
package auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.exceptions.VKAuthException;

import java.util.Arrays;

public class VkLoginManager
{
    public LoginCallback callback;

    public String tag = "QGVKLoginManager";

    public void logout()
    {
        Log.d(tag, "logout");

        // The VK session is cleared even when no callback is set; only the notification depends on
        // the callback.
        VK.logout();

        if (this.callback == null)
        {
            return;
        }

        this.callback.onLogout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d(tag, "onActivityResult");

        // Null data counts as a cancel, and this branch needs a callback to be set.
        if (data == null)
        {
            Log.d(tag, "onActivityResult null");

            this.callback.onLoginCancelled();
            return;
        }

        try
        {
            VK.onActivityResult(requestCode, resultCode, data, new VKAuthCallback()
            {
                @Override
                public void onLogin(VKAccessToken token)
                {
                    // The arguments are the numeric user id as a string, an empty string, the
                    // access token, an empty string and login type "14".
                    callback.onLoginSuccess(String.valueOf(token.getUserId()), "", token.getAccessToken(), "", "14");
                }

                @Override
                public void onLoginFailed(VKAuthException authException)
                {
                    if (authException.isCanceled()) callback.onLoginCancelled();
                    else callback.onLoginFailed(authException.getMessage());
                }
            });
        }
        catch (Exception ex)
        {
            Log.e(tag, "login Exception " + ex.getMessage());

            // An exception raised while VK processes the result is reported as a login failure
            // with the exception's message.
            callback.onLoginFailed(ex.getMessage());
        }
    }

    public void login(Activity activity)
    {
        Log.d(tag, "login");

        VK.login(activity, Arrays.asList(VKScope.OFFLINE, VKScope.WALL, VKScope.PHOTOS));
    }

    public void init(Context context, LoginCallback callback) {
        Log.d(tag, "init");

        try {
            // The callback is set inside the try, before VK.initialize, so the catch can report
            // onError through it.
            this.callback = callback;

            VK.initialize(context);
            this.callback.onInitSuccess();
        } catch (Exception ex) {
            this.callback.onError(ex.getMessage());
        }
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }
}
