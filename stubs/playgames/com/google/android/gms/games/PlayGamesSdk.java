package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for Play Games Services v2's start (com.google.android.gms:play-services-games-v2 is not served). */
public final class PlayGamesSdk {
    public static void initialize(Context context) {
    }
}
