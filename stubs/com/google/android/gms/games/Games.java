/* Stand-in for Google Play Games (not on this machine). */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    public static class Achievements {
        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent();
        }

        public static void unlock(GoogleApiClient client, String id) {
        }
    }

    public static class Leaderboards {
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        }
    }
}
