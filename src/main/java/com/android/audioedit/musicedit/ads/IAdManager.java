package com.android.audioedit.musicedit.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * The ad service the screens talk to, and the callbacks it makes to them.
 */
public interface IAdManager {

    void init(Context context);

    void addAdListener(OnAdListener listener);

    void removeAdListener(OnAdListener listener);

    void loadNativeAds();

    void loadInterstitialAd();

    void loadRewardAd();

    /**
     * Fills container with the native ad of the given slot; style is the layout variant.
     */
    void fillNativeAdView(Activity activity, ViewGroup container, int slot, int style);

    /**
     * Returns true when an interstitial was shown.
     */
    boolean showInterstitialAd();

    /**
     * Returns false when no rewarded video is ready.
     */
    boolean showRewardAd();

    /**
     * AdManager calls only onRewardAdStartLoad and onRewardAdLoadFailed; the other callbacks never
     * come from it.
     */
    interface OnAdListener {
        void onNativeAdLoaded();

        void onInteractionAdLoaded();

        void onRewardAdStartLoad();

        void onRewardAdLoaded();

        /**
         * errorCode is AdManager.ERROR_NO_AD when no rewarded video can be served.
         */
        void onRewardAdLoadFailed(int errorCode, String errorMsg);

        void onUserEarnedReward();
    }
}
