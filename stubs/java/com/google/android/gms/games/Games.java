// Stand-in for Google Play services' Games (com.google.android.gms.games): keeps each achievement's unlock state and steps in memory
// (readable through Achievements.isUnlocked / getSteps); calls need a connected client, as the real API does.
// Not the real library.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    public static final Api<?> API = new Api<Void>("Games.API");
    public static final Scope SCOPE_GAMES = new Scope("games");

    public static void signOut(GoogleApiClient client) {
        // This stub only checks the connection; the real call also signs the player out of games.
        checkConnected(client);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Achievements {
        private static final Set<String> UNLOCKED = new HashSet<>();
        private static final Map<String, Integer> STEPS = new HashMap<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            checkConnected(client);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
            checkConnected(client);
            UNLOCKED.add(id);
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            checkConnected(client);
            Integer steps = STEPS.get(id);
            // Steps grow without bound and never unlock the achievement; the real increment stops
            // at the achievement's total and unlocks it there.
            STEPS.put(id, (steps == null ? 0 : steps) + numSteps);
        }

        public static boolean isUnlocked(String id) {
            return UNLOCKED.contains(id);
        }

        public static int getSteps(String id) {
            Integer steps = STEPS.get(id);
            return steps == null ? 0 : steps;
        }
    }

    public static final class Players {
        /** The player of the signed-in Google account, or null. */
        public static Player getCurrentPlayer(GoogleApiClient client) {
            checkConnected(client);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
            return account == null ? null : new Player(account.getAccount().name);
        }
    }
}
