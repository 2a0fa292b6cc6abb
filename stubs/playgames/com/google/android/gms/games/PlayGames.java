package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Play Games Services v2's entry (not served): the player signed in on this device is
 * the one the run or test gives as the system properties playgames.player (id), playgames.name and
 * playgames.code (the server auth code); without playgames.player no player signs in.
 */
public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient() {
            @Override
            public Task<AuthenticationResult> signIn() {
                boolean signedIn = System.getProperty("playgames.player") != null;
                System.out.println("[playgames] sign-in " + (signedIn ? System.getProperty("playgames.player") : "cancelled"));
                return Tasks.forResult(new AuthenticationResult(signedIn));
            }

            @Override
            public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
                return Tasks.forResult(System.getProperty("playgames.code"));
            }
        };
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return () -> Tasks.forResult(new Player(System.getProperty("playgames.player"), System.getProperty("playgames.name")));
    }
}
