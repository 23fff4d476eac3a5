// Stand-in for the Vpon ads SDK's VponObstructView (com.vpon.pojo): a view over the ad that is not counted as hiding it.
// Not the real library.
package com.vpon.pojo;

import android.view.View;

public class VponObstructView {

    public enum Purpose {
        VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER
    }

    private final View obstructView;
    private final Purpose purpose;
    private final String description;

    public VponObstructView(View obstructView, Purpose purpose, String description) {
        this.obstructView = obstructView;
        this.purpose = purpose;
        this.description = description;
    }

    public View getObstructView() {
        return obstructView;
    }

    public Purpose getPurpose() {
        return purpose;
    }

    public String getDescription() {
        return description;
    }
}
