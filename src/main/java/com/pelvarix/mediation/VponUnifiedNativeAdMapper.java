package com.pelvarix.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.vpon.ads.VponNativeAd;

import java.util.HashMap;

/**
 * Maps a loaded Vpon native ad to the mediation layer's native ad: its texts and the downloaded
 * cover image and icon (keys "_vpon_cover_image" and "_vpon_icon", as PelvarixAdapter puts them).
 */
public class VponUnifiedNativeAdMapper extends UnifiedNativeAdMapper {

    /**
     * If a key is missing from drawables, the image or icon is set to null.
     */
    public VponUnifiedNativeAdMapper(Context context, VponNativeAd vponNativeAd, VponNativeAd.NativeAdData data, HashMap<String, Drawable> drawables) {
        setHeadline(data.getTitle());
        setBody(data.getBody());
        setCallToAction(data.getCallToAction());
        setImage(drawables.get("_vpon_cover_image"));
        setIcon(drawables.get("_vpon_icon"));
    }
}
