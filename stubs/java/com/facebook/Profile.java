// Stand-in for the Facebook SDK's Profile (com.facebook): the signed-in user's public profile, set by the
// stand-in LoginManager; changes are told to started ProfileTrackers. Not the real SDK.
package com.facebook;

import java.util.ArrayList;

public class Profile {

    private static Profile current = null;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        Profile old = current;
        current = profile;
        // Trackers are told even when the profile is unchanged, which the SDK skips.
        for (ProfileTracker tracker : new ArrayList<>(ProfileTracker.TRACKERS)) {
            tracker.onCurrentProfileChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
