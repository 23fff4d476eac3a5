/*
 * Checks GoogleGamesHelper's achievement calls before and after sign-in, with a Games app id
 * placed in package metadata before checkState.
 */
package com.velvorix.support.google.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GoogleGamesHelperTest {

    @Test
    public void achievementsNeedSignInThenUnlockAndIncrement() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putString("com.google.android.gms.games.APP_ID", "4321");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleGamesHelper games = GoogleGamesHelper.getInstance();
        games.checkState(game);

        games.unlockAchievement("first-win");
        // Unlocking before sign-in has no effect.
        assertFalse(Games.Achievements.isUnlocked("first-win"));

        games.signInAchievement();
        // After sign-in and an idle main looper, increments add up, so 3 plus 2 gives 5 steps.
        // Opening achievements starts a screen for result with request code 5001.
        shadowOf(Looper.getMainLooper()).idle();
        games.unlockAchievement("first-win");
        games.incrementAchievement("ten-wins", 3);
        games.incrementAchievement("ten-wins", 2);
        games.openAchievement(game);
        assertTrue(Games.Achievements.isUnlocked("first-win"));
        assertEquals(5, Games.Achievements.getSteps("ten-wins"));
        assertEquals(5001, shadowOf(game).getNextStartedActivityForResult().requestCode);

        games.signOutAchievement();
        // Signing out clears the sign-in flag.
        assertFalse(games.isSignInAchievement());
    }
}
