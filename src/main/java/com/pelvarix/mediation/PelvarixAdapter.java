/*
 * Bridges the Google Mobile Ads mediation API to the Vpon SDK for banner, interstitial and native
 * ads. Each load method takes a license key and builds a VponAdRequest through
 * getGeneralVponBuilder. That builder first checks the SDK version, then copies content extras and
 * any friendly obstruction views registered for that key in the shared static VponObstruction. The
 * method then creates the matching Vpon ad object and keeps it in an instance field. Vpon listener
 * events are posted to the main looper and forwarded to the mediation callbacks. onPause,
 * onResume, onDestroy, getView and showAd later act on whatever ad objects those fields still
 * hold.
 */
package com.pelvarix.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdConfiguration;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.MediationBannerAd;
import com.google.android.gms.ads.mediation.MediationBannerAdCallback;
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.VersionInfo;
import com.google.android.gms.ads.mediation.customevent.CustomEventNative;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.pelvarix.ads.PelvarixAdRequest;
import com.vpon.ads.VponAdListener;
import com.vpon.ads.VponAdRequest;
import com.vpon.ads.VponAdSize;
import com.vpon.ads.VponBanner;
import com.vpon.ads.VponInterstitialAd;
import com.vpon.ads.VponNativeAd;
import com.vpon.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * One instance serves as the banner ad and the interstitial ad, and as the native custom event,
 * handing itself to onSuccess. Its fields therefore hold at most one object of each kind at a
 * time.
 */
public class PelvarixAdapter extends Adapter implements CustomEventNative, MediationBannerAd, MediationInterstitialAd {

    /**
     * Server parameter key whose value is used as the Vpon license key for banner and interstitial
     * loads.
     */
    private static final String AD_UNIT_KEY = "pubid";
    private static final String LOG_TAG = "PELVARIX_ADAPTER(" + "2.0.5" + ")";
    private static final String ADAPTER_VERSION = "2.0.5";
    /**
     * Keys looked up in the mediation extras Bundle; getGeneralVponBuilder copies their values
     * into the request only when they have the expected types.
     */
    public static final String AD_CONTENT_URL = "contentURL";
    public static final String AD_CONTENT_DATA = "contentData";

    /**
     * Static, so every adapter instance reads the same obstruction registry; views registered for
     * a license key are attached to every later request made with that key.
     */
    private static VponObstruction vponObstruction = new VponObstruction();
    public static final String domain = "com.vpon";
    /**
     * Holds the last banner created by loadBannerAd; getView returns it and onDestroy clears it.
     */
    private VponBanner vponBanner = null;
    /**
     * Stays null until the banner's onAdLoaded posts onSuccess; the banner event forwarders check
     * it, so events arriving before that are dropped.
     */
    private MediationBannerAdCallback mediationBannerAdCallback = null;

    /**
     * Holds the last interstitial created by loadInterstitialAd; showAd uses it only when it
     * reports ready.
     */
    private VponInterstitialAd interstitialAd = null;
    /**
     * Set from onSuccess when the interstitial loads; until then closed, opened, click and
     * impression events are not forwarded.
     */
    private MediationInterstitialAdCallback mediationInterstitialAdCallback = null;
    
    /**
     * Native ad from requestNativeAd; destroyed in onDestroy but left untouched by onPause and
     * onResume.
     */
    private VponNativeAd vponNativeAd = null;

    /**
     * Lets app code reach the shared registry and add obstruction views before requests are built.
     */
    public static VponObstruction getVponObstruction() {
        return vponObstruction;
    }
    /**
     * A 320 by 50 size compared alongside AdSize.BANNER so either one maps to VponAdSize.BANNER.
     */
    public static final AdSize admobBannerSize = new AdSize(320, 50);

    /**
     * Maps the requested mediation size onto a Vpon size by equality checks in order. SMART_BANNER
     * and any size not listed fall back to VponAdSize.BANNER, so an unknown size still loads a
     * banner instead of failing.
     */
    private VponAdSize getVponAdSizeByAdSize(AdSize adSize) {
        VponAdSize mappingSize;
        if (adSize.equals(AdSize.BANNER) || adSize.equals(admobBannerSize)) {
            mappingSize = VponAdSize.BANNER;
        } else if (adSize.equals(AdSize.SMART_BANNER)) {
            mappingSize = VponAdSize.BANNER;
        } else if (adSize.equals(AdSize.FULL_BANNER)) {
            mappingSize = VponAdSize.IAB_BANNER;
        } else if (adSize.equals(AdSize.MEDIUM_RECTANGLE)) {
            mappingSize = VponAdSize.IAB_MRECT;
        } else if (adSize.equals(AdSize.LEADERBOARD)) {
            mappingSize = VponAdSize.IAB_LEADERBOARD;
        } else if (adSize.equals(AdSize.LARGE_BANNER)) {
            mappingSize = VponAdSize.LARGE_BANNER;
        } else {
            mappingSize = VponAdSize.BANNER;
        }
        return mappingSize;
    }


    // Rejects SDK versions up to 4.9.9; the version string starts with a prefix character
    private void checkVersionValidation(){
        // Drops the first character, then splits on literal dots (the regex escape is needed
        // because a bare dot matches any character). For example v4.9.9 becomes parts 4, 9 and 9,
        // and major 4 is rejected. A string with fewer than three parts throws before the check,
        // and a non-numeric part throws NumberFormatException.
        String[] splitArray = PelvarixAdRequest.VERSION.substring(1).split("\\.");

        int major = Integer.parseInt(splitArray[0]);
        int minor = Integer.parseInt(splitArray[1]);
        int micro = Integer.parseInt(splitArray[2]);

        // Any version below 5.0.0 is rejected, "4.10.0" and "3.9.10" included.
        if( major <=4 ){
            // Thrown from inside request building, so it leaves the load call directly instead of
            // reaching the failure callback.
            throw new IllegalArgumentException("Current mediation adapter(2.0.5) only support to v5.0.0 and above" );
        }
    }

    /**
     * Overload used by banner and interstitial loads; copies only location and the child-directed
     * flag on top of the general builder.
     */
    private VponAdRequest getVponAdRequestByMediationAdRequest(MediationAdConfiguration mediationAdRequest, Context context, Bundle adMobChannelExtra, String licenseKey) {
        VponAdRequest.Builder vponAdRequestBuilder = getGeneralVponBuilder(context,adMobChannelExtra,licenseKey);

        if(mediationAdRequest.getLocation() != null){
            vponAdRequestBuilder.setLocation(mediationAdRequest.getLocation());
        }
        vponAdRequestBuilder.tagForChildDirectedTreatment(mediationAdRequest.taggedForChildDirectedTreatment());
        return vponAdRequestBuilder.build();
    }

    /**
     * Shared start of every request. The version check runs first, so an unsupported SDK stops
     * before any builder work is done.
     */
    private VponAdRequest.Builder getGeneralVponBuilder(Context context, Bundle adMobChannelExtra,String licenseKey) {
        checkVersionValidation();
        VponAdRequest.Builder vponAdRequestBuilder = new VponAdRequest.Builder();

        // A content URL is used only when the extras value is a String; any other type, or a
        // missing Bundle, leaves the field unset.
        if ((adMobChannelExtra != null) && (adMobChannelExtra.get(AD_CONTENT_URL) instanceof String)) {
            vponAdRequestBuilder.setContentUrl((String) adMobChannelExtra.get(AD_CONTENT_URL));
        }

        // Content data is accepted only as a HashMap and is cast to String keys and values without
        // checking the entries.
        if ((adMobChannelExtra != null) && (adMobChannelExtra.get(AD_CONTENT_DATA) instanceof HashMap)) {
            vponAdRequestBuilder.setContentData((HashMap<String, String>) adMobChannelExtra.get(AD_CONTENT_DATA));
        }

        // A license key with no registered views yields null, and the loop is skipped.
        List<VponObstructView> vponObstructViews = vponObstruction.getViewsByLicenseKey(licenseKey);
        if (vponObstructViews != null) {
            for (VponObstructView view : vponObstructViews) {
                vponAdRequestBuilder.addFriendlyObstruction(view.getObstructView(), view.getPurpose(), view.getDescription());
            }
        }

        //disable auto refresh
        vponAdRequestBuilder.setAutoRefresh(false);

        return vponAdRequestBuilder;
    }

    /**
     * Overload used by the native path (a NativeMediationAdRequest is a MediationAdRequest). It
     * also copies birthday and keywords, each only when non-null.
     */
    private VponAdRequest getVponAdRequestByMediationAdRequest(MediationAdRequest mediationAdRequest, Context context, Bundle adMobChannelExtra, String licenseKey) {

        VponAdRequest.Builder vponAdRequestBuilder = getGeneralVponBuilder(context,adMobChannelExtra,licenseKey);

        if (mediationAdRequest.getBirthday() != null) {
            vponAdRequestBuilder.setBirthday(mediationAdRequest.getBirthday());
        }
        if (mediationAdRequest.getKeywords() != null) {
            vponAdRequestBuilder.addKeywords(mediationAdRequest.getKeywords());
        }
        if(mediationAdRequest.getLocation() != null){
            vponAdRequestBuilder.setLocation(mediationAdRequest.getLocation());
        }
        vponAdRequestBuilder.tagForChildDirectedTreatment(mediationAdRequest.taggedForChildDirectedTreatment());
        return vponAdRequestBuilder.build();
    }

    /**
     * Destroys and nulls each held ad so that a later getView or showAd sees null and does
     * nothing.
     */
    @Override
    public void onDestroy() {
        Log.d(LOG_TAG, "call onDestroy()");
        if (vponBanner!=null) {
            vponBanner.destroy();
            vponBanner = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if(vponNativeAd != null){
            vponNativeAd.destroy();
            vponNativeAd = null;
        }
    }

    /**
     * Pauses only the banner and interstitial; the native ad has no pause call here.
     */
    @Override
    public void onPause() {
        Log.d(LOG_TAG, "call onPause()");
        if (vponBanner!=null) {
            vponBanner.pause();
        }
        if (interstitialAd != null) {
            interstitialAd.pause();
        }
    }

    @Override
    public void onResume() {
        Log.d(LOG_TAG, "call onResume()");
        if (vponBanner!=null) {
            vponBanner.resume();
        }
        if (interstitialAd != null) {
            interstitialAd.resume();
        }
    }

    /**
     * Translates a Vpon error code by comparing it against each Vpon enum value in turn. NO_FILL
     * gives 9, NETWORK_ERROR 2, INVALID_REQUEST 1, and INTERNAL_ERROR or any unrecognised code
     * gives 0.
     */
    private int mapVponErrorCodeToAdMopErrorCode(int vponErrorCode) {
        int admobErrorCode;
        if (vponErrorCode == VponAdRequest.VponErrorCode.NO_FILL.getErrorCode()) {
            admobErrorCode = 9;
        } else if (vponErrorCode == VponAdRequest.VponErrorCode.NETWORK_ERROR.getErrorCode()) {
            admobErrorCode = 2;
        } else if (vponErrorCode == VponAdRequest.VponErrorCode.INTERNAL_ERROR.getErrorCode()) {
            admobErrorCode = 0;
        } else if (vponErrorCode == VponAdRequest.VponErrorCode.INVALID_REQUEST.getErrorCode()) {
            admobErrorCode = 1;
        } else {
            admobErrorCode = 0;
        }

        return admobErrorCode;
    }
    /**
     * Native requests need an Activity as context, because the image download results are
     * delivered through that Activity's UI thread. The pubId argument is used directly as the
     * license key.
     */
    @Override
    public void requestNativeAd(Context context, final CustomEventNativeListener customEventNativeListener, String pubId, NativeMediationAdRequest mediationNativeAdRequest, Bundle customEventExtras) {
        Log.d(LOG_TAG, "enter requestNativeAd");
        WeakReference<Context> contextRef = new WeakReference<>(context);
       
        // Handler on the context's main looper, so the SDK listener callbacks below reach the
        // mediation listener on the main thread whatever thread fired them.
        final Handler mainHandler = new Handler(context.getMainLooper());
        
        String key = pubId;
        if (context instanceof Activity) {
        	   final Activity activity = (Activity) context;
            vponNativeAd = new VponNativeAd(context, key);
            // Forwards closed, failed, left-application and opened events; load success is
            // reported only after the images download.
            vponNativeAd.setAdListener(new VponAdListener() {
				@Override
				public void onAdClosed() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 customEventNativeListener.onAdClosed();
						}
					});
				}

				@Override
				public void onAdFailedToLoad(int err) {
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 customEventNativeListener.onAdFailedToLoad(mapVponErrorCodeToAdMopErrorCode(err));
						}
					});
				}

				@Override
				public void onAdLeftApplication() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 customEventNativeListener.onAdLeftApplication();
						}
					});
				}

				@Override
				public void onAdOpened() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 customEventNativeListener.onAdOpened();
						}
					});
				}
			});
            // Once native data arrives, its cover image and icon are downloaded before the ad is
            // reported as loaded. The mapper therefore receives ready Drawables keyed by the same
            // names used in the download map.
            vponNativeAd.withNativeAdLoadedListener(new VponNativeAd.OnNativeAdLoadedListener() {
				
				@Override
				public void onNativeAdLoaded(final VponNativeAd.NativeAdData data) {
				
					// The two fixed keys name the entries in the Drawable map handed to
					// VponUnifiedNativeAdMapper.
					HashMap<String, String> imgsToDownload = new HashMap<>();
					imgsToDownload.put("_vpon_cover_image", data.getCoverImage().getUrl());
					imgsToDownload.put("_vpon_icon", data.getIcon().getUrl());
					VponNativeAd.DownloadImagesTask downloadImageJob = new VponNativeAd.DownloadImagesTask(new VponNativeAd.ImageDownloadListener() {
						
						@Override
						public void onDownloadSuccess(HashMap<String, Drawable> hashMap) {
							Log.d(LOG_TAG, "Image onDownloadSuccess");
							// Results for a finishing Activity are dropped, so neither success nor
							// failure is reported to the listener in that case.
							if (!activity.isFinishing()) {
								 activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										 // The context comes from the weak reference, so the
										 // mapper gets null if the context has already been
										 // collected.
										 customEventNativeListener.onAdLoaded(new VponUnifiedNativeAdMapper(contextRef.get(), vponNativeAd, data, hashMap));
									}
								});
							}
						}
						
						@Override
						public void onDownloadFailed() {
							Log.d(LOG_TAG, "Image onDownloadFailed");
							if (!activity.isFinishing()) {
								 activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										 // Any image download failure is reported with the fixed
										 // code 2, whatever caused it.
										 customEventNativeListener.onAdFailedToLoad(2);
									}
								});
							}
						}
					});
					downloadImageJob.execute(imgsToDownload);
				}
			});
            // Listeners are attached before loadAd so no early callback is missed.
            VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(mediationNativeAdRequest,context, customEventExtras, key);
            vponNativeAd.loadAd(vponAdRequest);  
        }else{
        	Log.e(LOG_TAG, "context instanceof Activity is false");
        	// Called synchronously on the caller's thread, unlike the Vpon event forwarders, which
        	// post to the handler.
        	customEventNativeListener.onAdFailedToLoad(1);
        }

    }

	/**
	 * Parses the adapter version string, for example 2.0.5 gives VersionInfo(2, 0, 5). Fewer than
	 * three dot-separated parts gives 0.0.0 and a log line; a non-numeric part throws
	 * NumberFormatException.
	 */
	@Override
	public VersionInfo getVersionInfo() {
		VersionInfo versionInfo = null;
		String[] splitArray = ADAPTER_VERSION.split("\\.");
        if (splitArray.length >= 3) {
            int major = Integer.parseInt(splitArray[0]);
            int minor = Integer.parseInt(splitArray[1]);
            int micro = Integer.parseInt(splitArray[2]);
            versionInfo = new VersionInfo(major, minor, micro);
        } else {
        	versionInfo = new VersionInfo(0,0,0);
            Log.d(LOG_TAG, "getVersionInfo format error.");
        }
		return versionInfo;
	}

	@Override
	public void initialize(Context context, InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
	
	}

	/**
	 * Same parsing as getVersionInfo, applied to VponAdRequest.VERSION without stripping a leading
	 * character. A value with a non-digit prefix would therefore throw at parseInt rather than
	 * reach the 0.0.0 fallback.
	 */
	@Override
	public VersionInfo getSDKVersionInfo() {
		VersionInfo versionInfo = null;
		String[] splitArray = VponAdRequest.VERSION.split("\\."); // 分割 sdk 版本號
		if (splitArray.length >= 3) {
			int major = Integer.parseInt(splitArray[0]);
		    int minor = Integer.parseInt(splitArray[1]);
		    int micro = Integer.parseInt(splitArray[2]);
		    versionInfo = new VersionInfo(major, minor, micro);
		} else {
			versionInfo = new VersionInfo(0,0,0);
		    Log.d(LOG_TAG, "getSDKVersionInfo format error.");
		}
		return versionInfo;
	}

	@Override
	public void loadBannerAd(final MediationBannerAdConfiguration mediationBannerAdConfiguration,
			final MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> mediationAdLoadCallback) {

		Log.d(LOG_TAG, "enter requestBannerAd");
        // Both the request and the banner are built from contextRef.get() right away, while the
        // configuration still holds the context.
        WeakReference<Context> contextRef = new WeakReference<>(mediationBannerAdConfiguration.getContext());
       
        final Handler mainHandler = new Handler(mediationBannerAdConfiguration.getContext().getMainLooper());
        
        // A missing license key fails the load through the callback without creating a banner.
        if (mediationBannerAdConfiguration.getServerParameters().containsKey(AD_UNIT_KEY)) {
	        String key = mediationBannerAdConfiguration.getServerParameters().getString(AD_UNIT_KEY);
		    // Mapped before the banner is built, because the size is a constructor argument.
		    VponAdSize vponAddSize = getVponAdSizeByAdSize(mediationBannerAdConfiguration.getAdSize());
	
	        VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(mediationBannerAdConfiguration, contextRef.get(), mediationBannerAdConfiguration.getMediationExtras(), key);
	        vponBanner = new VponBanner(contextRef.get(), key, vponAddSize);
	        // Every event is posted to the main handler. Only onAdLoaded and onAdFailedToLoad use
	        // the load callback; the rest go to the event callback once onSuccess has supplied it.
	        vponBanner.setAdListener(new VponAdListener() {
				
				@Override
				public void onAdClosed() {
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 if(mediationBannerAdCallback!=null){
								 mediationBannerAdCallback.onAdClosed();
							 }
						}
					});
								
				}
				
				@Override
				public void onAdFailedToLoad(final int errorCode) {
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mediationAdLoadCallback.onFailure(new AdError(mapVponErrorCodeToAdMopErrorCode(errorCode), "onAdFailedToLoad", domain));
						}
					});
				}
				
				@Override
				public void onAdLeftApplication() {
					 mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							 if(mediationBannerAdCallback!=null){
								 mediationBannerAdCallback.onAdLeftApplication();
							 }
						}
					});
				}
	
				@Override
				public void onAdLoaded() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The event callback returned by onSuccess is stored here, and from
							// this point the other forwarders start delivering events.
							mediationBannerAdCallback = mediationAdLoadCallback.onSuccess(PelvarixAdapter.this);
						}
					});
								
				}

				@Override
				public void onAdOpened() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationBannerAdCallback!=null){
								 mediationBannerAdCallback.onAdOpened();
							 }
						}
					});
				}
				
				@Override
				public void onAdClicked() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationBannerAdCallback!=null){
								 mediationBannerAdCallback.reportAdClicked();
							 }
						}
					});
				}
				
				@Override
				public void onAdImpression() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationBannerAdCallback!=null){
								mediationBannerAdCallback.reportAdImpression();
							 }
						}
					});
				}
			});
	        // Loading starts only after the listener is attached, so the loaded or failed event
	        // always finds a receiver.
	        vponBanner.loadAd(vponAdRequest);  
        }else{ //如果找不到 license key
        
			// The failure is posted rather than called directly, which keeps it on the main looper
			// like the other outcomes.
			mainHandler.post(new Runnable() {
            	@Override
            	public void run() {
                	// Report an error if a license key was not passed in.
                	mediationAdLoadCallback.onFailure(new AdError(1, "vpon license key null", domain));
            	}
        	});
    	}
    
	}


	@Override
	public void loadInterstitialAd(final MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration, final MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback) {
		Log.d(LOG_TAG, "enter requestInterstitialAd");
        WeakReference<Context> contextRef = new WeakReference<>(mediationInterstitialAdConfiguration.getContext());
        final Handler mainHandler = new Handler(mediationInterstitialAdConfiguration.getContext().getMainLooper());
        
        // Same key check as the banner path; without the key no interstitial object is created.
        if (mediationInterstitialAdConfiguration.getServerParameters().containsKey(AD_UNIT_KEY)) {
	        String key = mediationInterstitialAdConfiguration.getServerParameters().getString(AD_UNIT_KEY);
	        Log.d(LOG_TAG, "key:" + key);
	        VponAdRequest vponAdRequest = getVponAdRequestByMediationAdRequest(mediationInterstitialAdConfiguration, contextRef.get(), mediationInterstitialAdConfiguration.getMediationExtras(), key);
	        interstitialAd = new VponInterstitialAd(contextRef.get(), key);
			interstitialAd.setAdListener(new VponAdListener() {
				
				@Override
				public void onAdClosed() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationInterstitialAdCallback!=null){
								 mediationInterstitialAdCallback.onAdClosed();
							 }
						}
					});
					
				}
				
				@Override
				public void onAdFailedToLoad(final int errorCode) {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Log.d(LOG_TAG, "vpon onAdFailedToLoad");
							// Interstitial failures carry only the mapped code, with an empty
							// message and domain.
							mediationAdLoadCallback.onFailure(new AdError(mapVponErrorCodeToAdMopErrorCode(errorCode), "", ""));
						}
					});
				}
				
				@Override
				public void onAdLeftApplication() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationInterstitialAdCallback!=null){
								 mediationInterstitialAdCallback.onAdLeftApplication();
							 }
						}
					});
				}
				
				@Override
				public void onAdLoaded() {
					Log.d(LOG_TAG, "IS onAdLoaded callback");
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// Stored for later events; showAd itself does not depend on this
							// callback.
							mediationInterstitialAdCallback= mediationAdLoadCallback.onSuccess(PelvarixAdapter.this);
						}
					});
				}
				
				@Override
				public void onAdOpened() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationInterstitialAdCallback!=null){
								mediationInterstitialAdCallback.onAdOpened();
							 }
						}
					});
				}
				
				@Override
				public void onAdImpression() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationInterstitialAdCallback!=null){
								 mediationInterstitialAdCallback.reportAdImpression();
							 }
						}
					});
				}

				@Override
				public void onAdClicked() {
					mainHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if(mediationInterstitialAdCallback!=null){
								 mediationInterstitialAdCallback.reportAdClicked();
							 }
						}
					});
				}
			});
			// Like the banner, loading begins after the listener is set.
			interstitialAd.loadAd(vponAdRequest);  
	        
        }else{ //invalid license key
			// Reports the missing key on the main looper with code 1.
			mainHandler.post(new Runnable() {
            	@Override
            	public void run() {
					// Report an error if a license key was not passed in.
					mediationAdLoadCallback.onFailure(new AdError(1, "Fail to get vpon license key.", domain));
					Log.d(LOG_TAG, "invalid request license key not found");
            	}
        	});

    	}
		
	}

	/**
	 * Returns the held banner, which is null before loadBannerAd or after onDestroy.
	 */
	@Override
	public View getView() {
		Log.d(LOG_TAG, "getView");
		return vponBanner;
	}


	/**
	 * Shows only a ready interstitial. Calling it before the load completes, or after onDestroy,
	 * does nothing and reports nothing.
	 */
	@Override
	public void showAd(Context context) {
		Log.d(LOG_TAG, "IS onAdLoaded showAd");
    	if(interstitialAd!=null && interstitialAd.isReady()){
    		interstitialAd.show();
    	}
	}	

}
