// Stand-in for the Google Mobile Ads SDK's RewardedAd (com.google.android.gms.ads.rewarded): the type only. Not the real library.
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAd {
}
