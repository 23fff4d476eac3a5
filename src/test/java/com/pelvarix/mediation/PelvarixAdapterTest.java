/*
 * Tests a mediation adapter under Robolectric: banner, interstitial and native loads, a load
 * without a key, and a load forced to no-fill. All outcomes go into the shared events list. The
 * callback from loadCallback records "loaded" or a "failed ..." line, and the proxy ad callback it
 * hands back records the name of each method the adapter calls. After each adapter call the main
 * looper is idled, so work posted to it runs before the assertions. tearDown clears the static
 * forced load failure so it cannot carry into the next test.
 */
package com.pelvarix.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponBanner;
import com.vpon.pojo.VponObstructView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PelvarixAdapterTest {
    /**
     * Ordered record of outcomes: "loaded", "failed <code> <message> <domain>", and the name of
     * each ad-callback method invoked.
     */
    private final List<String> events = new ArrayList<>();
    private final PelvarixAdapter adapter = new PelvarixAdapter();
    private Activity game;

    /** A load callback that records the outcome; a successful load gets an ad callback that records its events. */
    @SuppressWarnings("unchecked")
    private <A, C> MediationAdLoadCallback<A, C> loadCallback(Class<C> callbackType) {
        // Ad type A and callback type C are inferred at each call site; callbackType only decides
        // which interface the proxy returned on success implements.
        return new MediationAdLoadCallback<A, C>() {
            public C onSuccess(A ad) {
                events.add("loaded");
                // Each method called on the proxy appends its own name; the handler returns the
                // boolean from add, which void callback methods ignore.
                return (C) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{callbackType},
                        (proxy, method, args) -> events.add(method.getName()));
            }
            public void onFailure(AdError error) {
                // For example, a banner with no key yields code 1, message "vpon license key null"
                // and domain "com.vpon", joined by single spaces.
                events.add("failed " + error.getCode() + " " + error.getMessage() + " " + error.getDomain());
            }
        };
    }

    /**
     * The key goes under "pubid"; the missing-key test shows that a bundle without this entry
     * fails the load.
     */
    private Bundle key(String pubId) {
        Bundle parameters = new Bundle();
        parameters.putString("pubid", pubId);
        return parameters;
    }

    @Before
    public void setUp() {
        // setup() takes a fresh activity through create, start and resume, so each test gets a
        // resumed context to load into.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The forced failure is static, so NO_FILL set by the interstitial test would otherwise
        // fail every later load.
        VponAdRequest.setLoadFailure(null);
    }

    @Test
    public void bannerLoadsWithObstructionsOfItsKey() {
        View closeButton = new View(game);
        // Obstructions sit in a static registry keyed by license key; only those under
        // "banner-key" should reach this load's request.
        PelvarixAdapter.getVponObstruction().addViews("banner-key", Arrays.asList(new VponObstructView(closeButton, VponObstructView.Purpose.CLOSE_AD, "close")));
        adapter.loadBannerAd(new MediationBannerAdConfiguration(game, key("banner-key"), null, null, 0, AdSize.BANNER),
                loadCallback(com.google.android.gms.ads.mediation.MediationBannerAdCallback.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded"), events);
        // The banner view's loaded request must list exactly the close button registered for this
        // key.
        assertEquals(Arrays.asList(closeButton), ((VponBanner) adapter.getView()).getLoadedRequest().getFriendlyObstructions());
    }

    @Test
    public void bannerWithoutKeyFails() {
        adapter.loadBannerAd(new MediationBannerAdConfiguration(game, new Bundle(), null, null, 0, AdSize.BANNER),
                loadCallback(com.google.android.gms.ads.mediation.MediationBannerAdCallback.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the failure is recorded, with no "loaded" before it, so a keyless load never
        // reports success.
        assertEquals(Arrays.asList("failed 1 vpon license key null com.vpon"), events);
    }

    @Test
    public void interstitialLoadsAndShowsOrReportsNoFill() {
        MediationInterstitialAdConfiguration configuration = new MediationInterstitialAdConfiguration(game, key("is-key"), null, null, 0);
        adapter.loadInterstitialAd(configuration, loadCallback(MediationInterstitialAdCallback.class));
        shadowOf(Looper.getMainLooper()).idle();
        // showAd reaches the ad callback returned by onSuccess, which records "onAdOpened" after
        // "loaded".
        adapter.showAd(game);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("loaded", "onAdOpened"), events);

        // The same configuration is loaded again, now forced to NO_FILL.
        VponAdRequest.setLoadFailure(VponAdRequest.VponErrorCode.NO_FILL);
        adapter.loadInterstitialAd(configuration, loadCallback(MediationInterstitialAdCallback.class));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 2 comes after "loaded" and "onAdOpened"; NO_FILL arrives as code 9 with empty
        // message and domain, hence the two trailing spaces.
        assertEquals("failed 9  ", events.get(2));
    }

    @Test
    public void nativeAdLoadsWithItsImages() {
        final List<UnifiedNativeAdMapper> loaded = new ArrayList<>();
        // The mapper from onAdLoaded is kept apart, and any other callback name goes into events,
        // so an empty events list means nothing but the load was reported.
        CustomEventNativeListener listener = (CustomEventNativeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CustomEventNativeListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onAdLoaded")) loaded.add((UnifiedNativeAdMapper) args[0]);
                    else events.add(method.getName());
                    return null;
                });
        // The request stub gives no birthday, keywords or location, and 0 for child-directed
        // treatment.
        NativeMediationAdRequest request = new NativeMediationAdRequest() {
            public Date getBirthday() { return null; }
            public Set<String> getKeywords() { return null; }
            public Location getLocation() { return null; }
            public int taggedForChildDirectedTreatment() { return 0; }
        };
        // Here the key is passed directly as the server parameter string, with no extras.
        adapter.requestNativeAd(game, listener, "native-key", request, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertEquals(1, loaded.size());
        assertNotNull(loaded.get(0).getIcon());
        assertNotNull(loaded.get(0).getImage());
    }
}
