package com.pellania.lockscreen.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Loads the banner ads of the settings screens.
 */
public class AdsUtils {
    public AdsUtils(Context context) {
    }

    public void buildBannerAds(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
