/* Stand-in for Google Play Games (not on this machine): keeps the unlocked achievements and submitted scores. */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records unlocks and scores only in static memory, ignoring the client, and keeps each
 * leaderboard's last score rather than Play Games' best.
 */
public class Games {
    public static final Object API = new Object();
    public static final Object SCOPE_GAMES = new Object();

    public static class Achievements {
        public static final List<String> unlocked = new CopyOnWriteArrayList<String>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            unlocked.add(id);
        }
    }

    public static class Leaderboards {
        public static final Map<String, Long> scores = new ConcurrentHashMap<String, Long>();

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }
    }
}
