package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

/** Stand-in for Play Games Services v2's players client: the signed-in player. */
public interface PlayersClient {
    Task<Player> getCurrentPlayer();
}
