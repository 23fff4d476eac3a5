// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAdMapper (com.google.android.gms.ads.mediation): the native ad's assets as an adapter
// maps them. Not the real library.
package com.google.android.gms.ads.mediation;

import android.graphics.drawable.Drawable;

public class UnifiedNativeAdMapper {

    private String headline;
    private String body;
    private String callToAction;
    private Drawable icon;
    private Drawable image;

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }
}
