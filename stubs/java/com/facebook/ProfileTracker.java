// Stand-in for the Facebook SDK's ProfileTracker (com.facebook): told of each Profile.setCurrentProfile
// while tracking. Not the real SDK.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    /**
     * Unlike the SDK's constructor, this one does not start tracking.
     */
    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!TRACKERS.contains(this)) {
            TRACKERS.add(this);
        }
    }

    public void stopTracking() {
        TRACKERS.remove(this);
    }
}
