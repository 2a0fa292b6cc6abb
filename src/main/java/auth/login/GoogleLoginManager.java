/*
 * Runs Google sign-in for an activity and reports each outcome through a LoginCallback. init
 * builds sign-in options and an auto-managed GoogleApiClient and keeps both in static fields, so
 * it must run before login, bindLogin or logout. login and bindLogin launch the sign-in intent
 * with request code 9001, and bindLogin first signs out an account that is still signed in. The
 * host activity must forward its results to onActivityResult, which passes them to
 * handleSignInResult; that method stores the account id in the static userId and reports success
 * or failure. logout signs out and reports onLogout once the sign-out completes.
 */
package auth.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.lannorio.android.sdk.AppSdk;
import com.safedk.android.utils.Logger;

import app.res.StringIds;

import util.CryptoUtil;

public class GoogleLoginManager implements GoogleApiClient.OnConnectionFailedListener
{
    /**
     * Static, so every instance shares it; it stays empty until a sign-in succeeds, and logout
     * does not clear it.
     */
    public static String userId = "";
    /**
     * Set by init or setCallback; login, bindLogin and handleSignInResult return without reporting
     * when it is null.
     */
    public LoginCallback callback = null;
    /**
     * These three are static and shared by every instance: init sets the options and the client,
     * and signInClient is rebuilt each time a sign-out finds the client disconnected.
     */
    public static GoogleSignInOptions signInOptions = null;
    public static GoogleApiClient googleApiClient = null;
    public static GoogleSignInClient signInClient = null;

    public static String getUserId() {
        return GoogleLoginManager.userId;
    }

    /**
     * Only request code 9001, the code used by login and bindLogin, is handled. Exceptions are
     * printed and not reported through the callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("QGGoogleLoginManager", "onActivityResult");

        try
        {
            if (requestCode == 9001)
            {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleSignInResult(result);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void bindLogin(final Activity activity)
    {
        Log.d("QGGoogleLoginManager", "login binding");

        try
        {
            // When an account is still signed in, the intent is launched from the sign-out
            // completion, so it starts only after the sign-out has finished.
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account != null) {
                // A disconnected client is signed out through a GoogleSignInClient task; otherwise
                // the sign-out goes through Auth.GoogleSignInApi on googleApiClient.
                if(googleApiClient != null && !googleApiClient.isConnected()) {
                    Log.e("QGGoogleLoginManager", "is not Connect:");
                    signInClient = GoogleSignIn.getClient(AppSdk.getInstance().getActivity(), signInOptions);
                    Task<Void> task = signInClient.signOut();
                    task.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task task) {
                            Log.e("QGGoogleLoginManager", "oncomplete");
                            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                            startActivityForResultSafely(activity, signInIntent, 9001);
                        }
                    });
                } else {
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                            new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                                    startActivityForResultSafely(activity, signInIntent, 9001);
                                }
                            });
                }
            } else {
                // With no previous account, the intent is launched at once.
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResultSafely(activity, signInIntent, 9001);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            if (this.callback == null)
            {
                return;
            }

            this.callback.onLoginFailed("signIn exception error.");
        }
    }

    public void init(FragmentActivity activity, LoginCallback callback)
    {
        Log.d("QGGoogleLoginManager", "init");

        this.callback = callback;

        try
        {
            // The id token is requested with the client id that CryptoUtil reads under the
            // resource name "google-signin-client_id"; handleSignInResult later passes that token
            // to onLoginSuccess.
            signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail()
                            .requestIdToken(CryptoUtil.getResourceString(activity, "google-signin-client_id"))
                            .requestId()
                            .build();

            // A screen that sets sign-in up again (its view made anew) hands its old client over first.
            if (googleApiClient != null) googleApiClient.stopAutoManage(activity);
            // enableAutoManage ties connect and disconnect to the activity's lifecycle and sends
            // unresolved connection failures to onConnectionFailed.
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                    .addOnConnectionFailedListener(this)
                    .build();

            // Reported as soon as the client is built, before any connection exists.
            this.callback.onInitSuccess();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            this.callback.onError("google service exception error.");
        }
    }

    public final void handleSignInResult(GoogleSignInResult result) {
        Log.d("QGGoogleLoginManager", "handleSignInResult:" + result.isSuccess() + "/" + result.getStatus().getStatusCode() + "/" + result.getStatus().getStatusMessage());

        try
        {
            if (result.isSuccess())
            {
                GoogleSignInAccount acct = result.getSignInAccount();

                if (this.callback == null)
                {
                    return;
                }

                // userId is stored before the callback runs. The arguments are the account id,
                // display name, id token, an empty string and login type "8", in onLoginSuccess's
                // parameter order.
                GoogleLoginManager.userId = acct.getId();
                this.callback.onLoginSuccess(acct.getId(), acct.getDisplayName(), acct.getIdToken(), "", "8" );
            }
            else
            {
                if (this.callback == null)
                {
                    return;
                }

                // The message stays empty unless the status is NETWORK_ERROR; in that case it is
                // the network message read from the app's resources.
                String message = "";
                if(result.getStatus().getStatusCode() == GoogleSignInStatusCodes.NETWORK_ERROR){
                    Resources res = AppSdk.getInstance().getContext().getResources();
                    message = res.getString(StringIds.hw_network_dialog_message);
                }

                this.callback.onLoginFailed(message);

                // The sign-out that follows ends in onLogout, so a failed sign-in reports
                // onLoginFailed and then onLogout.
                logout();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setCallback(LoginCallback callback)
    {
        this.callback = callback;
    }

    /**
     * onLogout comes later from the sign-out completion, not when this method returns. The route
     * depends on the client's state, as in bindLogin.
     */
    public void logout()
    {
        try
        {
            Log.d("QGGoogleLoginManager", "logout");

            if(googleApiClient != null && !googleApiClient.isConnected()) {
                Log.e("QGGoogleLoginManager", "is not Connect:");
                signInClient = GoogleSignIn.getClient(AppSdk.getInstance().getActivity(), signInOptions);
                Task<Void> task = signInClient.signOut();
                task.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task task) {
                        Log.e("QGGoogleLoginManager", "oncomplete");
                        callback.onLogout();
                    }
                });
            } else {
                Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(
                        new ResultCallback<Status>() {
                            public void onResult(Status status) {
                                callback.onLogout();
                            }
                        });
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike bindLogin, this launches the intent without signing out first.
     */
    public void login(Activity activity)
    {
        Log.d("QGGoogleLoginManager", "login");

        try
        {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResultSafely(activity, signInIntent, 9001);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();

            if (this.callback == null)
            {
                return;
            }

            this.callback.onLoginFailed("signIn exception error.");
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("QGGoogleLoginManager", "onConnectionFailed:" + connectionResult);
        // Any connection failure is reported as onError.
        callback.onError("google service connection failed");
    }

    // Starts the activity for a result; a null intent is skipped.
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }

        // The result comes back to the activity's onActivityResult with this request code, and the
        // activity must pass it to this class.
        activity.startActivityForResult(intent, requestCode);
    }

}
