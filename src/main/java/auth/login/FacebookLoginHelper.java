package auth.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.lannorio.android.sdk.AppSdk;

import java.util.Collections;

/**
 * Facebook sign-in of the login screens and its sign-out at logout, on Facebook Login (app id and
 * client token: manifest meta-data com.facebook.sdk.ApplicationId and com.facebook.sdk.ClientToken).
 * A sign-in is reported as onLoginSuccess(user id, "", access token, "", "6"), a cancel as
 * onLoginCancelled, an error as onLoginFailed.
 */
public class FacebookLoginHelper {
    private LogoutListener listener;
    private CallbackManager callbackManager;

    public void setCallback(LogoutListener listener) {
        this.listener = listener;
    }

    public void init() {
        callbackManager = CallbackManager.Factory.create();
        loginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                listener.onLoginSuccess(token.getUserId(), "", token.getToken(), "", "6");
            }

            @Override
            public void onCancel() {
                listener.onLoginCancelled();
            }

            @Override
            public void onError(FacebookException error) {
                listener.onLoginFailed(error.getMessage());
            }
        });
    }

    public void login(Activity activity) {
        loginManager().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    /** The result of Facebook's login screen, started with Facebook's request code. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void logout() {
        loginManager().logOut();
        if (listener != null) listener.onLogout();
    }

    /** Facebook's login, with the SDK started if it isn't yet (a logout may come before any sign-in of this process). */
    private static LoginManager loginManager() {
        FacebookSdk.sdkInitialize(AppSdk.getInstance().getContext());
        return LoginManager.getInstance();
    }
}
