/*
 * Signs in through Google, Facebook and Play Games by calling QuickGameManager as a game would,
 * then plays each library's part by answering the activity the login screen started for a result.
 * signInWithGoogle and signInWithFacebook tap a button and pass their Intent to answer(), which
 * delivers it and waits until the inherited results list grows by one. Each entry reads as a state
 * number, a space and a uid or message, such as "1 <uid>", "2 null" or "3 The network is not
 * available.". The Play Games test chooses its player through system properties, which clearPlayer
 * removes after every test.
 */
package com.lannorio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import account.AccountManager;
import app.res.IdRes;
import auth.login.GoogleLoginManager;

/**
 * Third-party sign-in through the login screens as QuickGameManager opens them, against the
 * stand-in account API. Google and Facebook answer the way their libraries return a sign-in: the
 * result Intent of the screen they started.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountTesting {
    @Before
    public void setUp() throws Exception {
        // product 1002 offers Google and Facebook sign-in on the email login screen
        start("1002");
    }

    @After
    public void clearPlayer() {
        // Cleared so a later test starts without a Play Games player; without one, playGameLogin
        // ends in a cancel, "2 null".
        System.clearProperty("playgames.player");
        System.clearProperty("playgames.code");
    }

    @Test
    public void googleSignInFromTheEmailScreenGetsTheSameUidEachTime() throws Exception {
        // back from the register page first: the screen sets its Google sign-in up again
        openLogin().findViewById(IdRes.tv_register).performClick();
        // Opening the register page and coming back makes the email screen set its Google sign-in
        // up a second time before the taps below.
        idle();
        screen.onBackPressed();
        idle();
        // The round trip through the register page must not report any login result to the game.
        assertEquals(List.of(), results);
        // A time-based id keeps this Google account apart from those made by other tests or
        // earlier runs.
        String id = "g-" + System.nanoTime();
        String first = signInWithGoogle(google(id, "id-token"), Activity.RESULT_OK);
        assertTrue(first, first.startsWith("1 "));
        logout();
        // Same Google id with a new ID token: the uid must not change, so the account is matched
        // by id, not by token.
        assertEquals(first, signInWithGoogle(google(id, "id-token-2"), Activity.RESULT_OK));
        logout();
        // A different Google id must give a different uid.
        assertNotEquals(first, signInWithGoogle(google(id + "-other", "id-token"), Activity.RESULT_OK));
    }

    @Test
    public void logoutOfAGoogleUserSignsOutOfGoogle() throws Exception {
        signInWithGoogle(google("g-" + System.nanoTime(), "id-token"), Activity.RESULT_OK);
        logout();
        // Google sign-out is logged asynchronously, so the log is polled rather than read at once.
        waitFor(() -> log.toString().contains("google logout"));
        assertTrue(log.toString().contains("[play-services] signed out"));
    }

    @Test
    public void googleNetworkErrorEndsInState3WithItsText() throws Exception {
        // A failed Google sign-in comes back as a Status under googleSignInStatus with
        // RESULT_CANCELED; the game reports state 3 with the status's text.
        Intent answer = new Intent().putExtra("googleSignInStatus", new Status(CommonStatusCodes.NETWORK_ERROR));
        assertEquals("3 The network is not available.", signInWithGoogle(answer, Activity.RESULT_CANCELED));
    }

    @Test
    public void aSignInTheServerCannotVerifyEndsInState3() throws Exception {
        // A null ID token gives the server nothing to verify, so the sign-in fails as state 3.
        assertEquals("3 the sign-in could not be verified", signInWithGoogle(google("g-" + System.nanoTime(), null), Activity.RESULT_OK));
    }

    @Test
    public void facebookSignInFromTheEmailScreenEndsInState1() throws Exception {
        String id = "fb-" + System.nanoTime();
        // Answers with a token result built from the request Facebook's login screen carried,
        // granting the requested permissions to a fresh Facebook user id.
        String uid = signInWithFacebook(request -> LoginClient.Result.createTokenResult(request, new AccessToken("fb-token", FacebookSdk.getApplicationId(),
                id, request.getPermissions(), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)), Activity.RESULT_OK);
        assertTrue(uid, uid.startsWith("1 "));
        assertEquals("6", AccountManager.getInstance().getAuthToken().getUserData().getOpenType());
        // the session token stays out of the device log
        String token = AccountManager.getInstance().getAuthToken().getToken();
        // ShadowLog holds every android.util.Log message of the run; none may contain the session
        // token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains(token)));
    }

    @Test
    public void cancelledFacebookSignInIsACancel() throws Exception {
        // A cancel result with RESULT_CANCELED reaches the game as state 2 with a null uid, and
        // the login screen closes.
        assertEquals("2 null", signInWithFacebook(request -> LoginClient.Result.createCancelResult(request, "User canceled log in."), Activity.RESULT_CANCELED));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playGamesLoginEndsInState1AndIsACancelWithoutAPlayer() throws Exception {
        // No playgames.player property is set yet, so this first login must end in a cancel.
        QuickGameManager.getInstance().playGameLogin(game);
        open();
        waitFor(() -> results.size() == 1);
        assertEquals("2 null", results.get(0));
        // With a player and an auth code set, the second login must succeed.
        System.setProperty("playgames.player", "p-" + System.nanoTime());
        System.setProperty("playgames.code", "auth-code");
        QuickGameManager.getInstance().playGameLogin(game);
        open();
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1), results.get(1).startsWith("1 "));
        assertEquals("17", AccountManager.getInstance().getAuthToken().getUserData().getOpenType());
    }

    /** Google's sign-in screen's answer for an account with this id and ID token. */
    private Intent google(String id, String idToken) {
        // Packs the account under googleSignInAccount; the email and display name are built from
        // the id, so each id gives a distinct account.
        return new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.zaa(id, idToken, id + "@mail.test", "Player " + id,
                null, null, null, 0L, id, new HashSet<>()));
    }

    /** Taps Google on the email login screen and answers Google's sign-in screen; returns the game's result. */
    private String signInWithGoogle(Intent answer, int resultCode) throws Exception {
        // Opens the login screen only when shown is null, so a screen left open by the caller is
        // tapped as it is.
        if (shown == null) openLogin();
        // The tap is made only after the Google API client is connected.
        waitFor(() -> GoogleLoginManager.googleApiClient.isConnected());
        View google = screen.findViewById(IdRes.ll_google_login);
        // Product 1002 shows the Google button; a hidden one fails here rather than at the click.
        assertTrue(google.isShown());
        google.performClick();
        return answer(answer, resultCode);
    }

    /**
     * Builds Facebook's reply from the request the login screen sent, so the result matches that
     * request.
     */
    interface FacebookAnswer {
        LoginClient.Result to(LoginClient.Request request);
    }

    /** Taps Facebook on the email login screen and answers Facebook's login screen; returns the game's result. */
    private String signInWithFacebook(FacebookAnswer answer, int resultCode) throws Exception {
        openLogin().findViewById(IdRes.ll_fb_login_new).performClick();
        // Peeks rather than takes, so the same started activity is left for answer() to consume.
        IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        // The LoginClient.Request sits in a bundle under LoginFragment.REQUEST_KEY inside the
        // started Intent.
        LoginClient.Request request = started.intent.getBundleExtra(LoginFragment.REQUEST_KEY).getParcelable(LoginFragment.EXTRA_REQUEST);
        return answer(new Intent().putExtra(LoginFragment.RESULT_KEY, answer.to(request)), resultCode);
    }

    private String answer(Intent answer, int resultCode) throws Exception {
        // Takes the newest activity started for a result; receiveResult uses its Intent to find
        // the request code the screen is waiting on.
        IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The size before delivery lets the wait end on exactly the result this answer causes,
        // which is then the last entry.
        int before = results.size();
        shadowOf(screen).receiveResult(started.intent, resultCode, answer);
        waitFor(() -> results.size() > before);
        return results.get(results.size() - 1);
    }

    private void logout() throws Exception {
        // The screen is closed and loggedOut reset before logging out, so the wait below ends only
        // on this logout's callback.
        close();
        loggedOut = false;
        QuickGameManager.getInstance().logout(game);
        waitFor(() -> loggedOut);
    }

    private Activity openLogin() throws Exception {
        // login starts the login activity; open builds and returns it.
        QuickGameManager.getInstance().login(game);
        return open();
    }

}
