package gamelogin;

import android.app.Activity;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import auth.login.LogoutListener;
import util.CryptoUtil;

/**
 * Play Games sign-in of the Play Games login screen. The signed-in player is reported as
 * onLoginSuccess("playgames", player id, server auth code, player name, "17"): the account API
 * takes the auth code as an OAuth2 code (OAuth web client id: the "google-signin-client_id"
 * setting). A player who doesn't sign in is a cancel.
 */
public class LoginManager {
    public static final LoginManager instance = new LoginManager();

    public void startLogin(final Activity activity, final LogoutListener listener) {
        PlayGamesSdk.initialize(activity);
        final GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        client.signIn().addOnCompleteListener(signIn -> {
            if (!signIn.isSuccessful()) {
                listener.onLoginFailed(String.valueOf(signIn.getException()));
            } else if (!signIn.getResult().isAuthenticated()) {
                listener.onLoginCancelled();
            } else {
                Task<Player> player = PlayGames.getPlayersClient(activity).getCurrentPlayer();
                Task<String> code = client.requestServerSideAccess(CryptoUtil.getResourceString(activity, "google-signin-client_id"), false);
                Tasks.whenAllComplete(player, code).addOnCompleteListener(both -> {
                    if (!player.isSuccessful() || !code.isSuccessful()) {
                        listener.onLoginFailed(String.valueOf(player.isSuccessful() ? code.getException() : player.getException()));
                    } else {
                        listener.onLoginSuccess("playgames", player.getResult().getPlayerId(), code.getResult(), player.getResult().getDisplayName(), "17");
                    }
                });
            }
        });
    }
}
