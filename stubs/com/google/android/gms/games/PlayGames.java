// Stand-in for Play Games Services v2 (not served): hands out the sign-in, leaderboard and saved-games clients.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    // No saved games here: nobody signs in, so the game never asks for this client.
    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return null;
    }
}
