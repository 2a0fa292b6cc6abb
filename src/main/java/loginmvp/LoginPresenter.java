/*
 * Logs a user in through an AccountClient bound to the view's Activity, and turns the broadcasts
 * it receives into LoginView calls. Both login methods only queue a call on the client, and the
 * outcome arrives later in onReceive. detachView clears the view and closes the client.
 */
package loginmvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannorio.android.sdk.AccountClient;

import mvpbase.BasePresenter;

/** Logs in through the account API for the Play Games screen: with a stored token, or with a provider's sign-in. */
public class LoginPresenter extends BasePresenter {
    private final AccountClient client;

    public interface LoginView {
        void onLoginSuccess();

        void onLoginDone();

        void onLoginFailed(String msg);

        void onRelogin(String msg);
    }

    public LoginPresenter(LoginView loginView) {
        super(loginView);
        // The view must be an Activity, or this cast throws ClassCastException. The client listens
        // for the two actions "AUTO_LOGIN" and "LOGIN".
        client = new AccountClient((Activity) loginView, "AUTO_LOGIN", "LOGIN") {
            @Override
            public void onReceive(Context context, Intent intent) {
                LoginView v = (LoginView) view;
                // After detachView has set view to null, any late broadcast is dropped.
                if (v == null) return;
                String error = intent.getStringExtra("error_data");
                // The action tells a token login from a provider login, and an error extra marks a
                // failure. A failed token login goes to onRelogin, and a failed provider login
                // goes to onLoginFailed.
                boolean token = intent.getAction().endsWith("AUTO_LOGIN");
                if (error == null && token) v.onLoginSuccess();
                else if (error == null) v.onLoginDone();
                else if (token) v.onRelogin(error);
                else v.onLoginFailed(error);
            }
        };
    }

    public void loginWithToken(String token) {
        client.call(binder -> binder.autoLogin(token));
    }

    public void login(String openType, String source, String openid, String accessToken, String nickname) {
        client.call(binder -> binder.thirdPartyLogin(openType, openid, accessToken, ""));
    }

    @Override
    public void detachView() {
        super.detachView();
        client.close();
    }
}
