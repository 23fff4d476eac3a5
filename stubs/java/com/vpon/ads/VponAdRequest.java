// Stand-in for the Vpon ads SDK's VponAdRequest (com.vpon.ads). Loads answer on the main thread: a blank ad, or, after
// setLoadFailure(code), that error. Not the real library.
package com.vpon.ads;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.vpon.pojo.VponObstructView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VponAdRequest {

    public static final String VERSION = "5.4.0";

    public enum VponErrorCode {
        INTERNAL_ERROR(0), INVALID_REQUEST(1), NETWORK_ERROR(2), NO_FILL(3);

        private final int errorCode;

        VponErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

    private static VponErrorCode loadFailure = null;

    /** Makes the following loads fail with this error (null: they load a blank ad again). */
    public static void setLoadFailure(VponErrorCode errorCode) {
        loadFailure = errorCode;
    }

    /** Answers a load: the listener is told of the failure asked for, or loaded runs. */
    static void answer(final VponAdListener listener, final Runnable loaded) {
        final VponErrorCode failure = loadFailure;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(failure.getErrorCode());
                    }
                } else {
                    loaded.run();
                }
            }
        });
    }

    private final Builder builder;

    private VponAdRequest(Builder builder) {
        this.builder = builder;
    }

    public List<View> getFriendlyObstructions() {
        return builder.obstructions;
    }

    public static class Builder {
        private Location location;
        private int childDirectedTreatment;
        private String contentUrl;
        private HashMap<String, String> contentData;
        private final List<View> obstructions = new ArrayList<>();
        private boolean autoRefresh = true;
        private Date birthday;
        private final Set<String> keywords = new HashSet<>();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder tagForChildDirectedTreatment(int childDirectedTreatment) {
            this.childDirectedTreatment = childDirectedTreatment;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setContentData(HashMap<String, String> contentData) {
            this.contentData = contentData;
            return this;
        }

        public Builder addFriendlyObstruction(View view, VponObstructView.Purpose purpose, String description) {
            obstructions.add(view);
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            this.autoRefresh = autoRefresh;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder addKeywords(Set<String> keywords) {
            this.keywords.addAll(keywords);
            return this;
        }

        public VponAdRequest build() {
            return new VponAdRequest(this);
        }
    }
}
