package com.android.audioedit.musicedit.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.audioedit.musicedit.util.MainHandlerUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad service of the store builds: it loads no ad and shows none. Every show call
 * returns false, native ad containers are hidden, and a rewarded-video request ends, as with a
 * real service that has nothing to serve, in onRewardAdLoadFailed. Saves are never held back:
 * for this flavor BaseFragment.runAfterShowAd runs the save whether or not an ad was shown.
 */
public class AdManager implements IAdManager {
    private static final String TAG = "AdManager";
    /**
     * Error code reported when no rewarded video can be served.
     */
    public static final int ERROR_NO_AD = -1;
    /**
     * Volatile lets double-checked locking publish a fully built instance to threads that skip the
     * lock.
     */
    private static volatile AdManager sInstance;
    /**
     * Copy-on-write, so a listener may add or remove itself during a dispatch loop without a
     * ConcurrentModificationException; each loop sees the list as it was when the loop began.
     */
    private final List<OnAdListener> mListeners = new CopyOnWriteArrayList<>();

    public static AdManager getInstance() {
        if (sInstance == null) {
            synchronized (AdManager.class) {
                if (sInstance == null) {
                    sInstance = new AdManager();
                }
            }
        }
        return sInstance;
    }

    private AdManager() {
    }

    @Override
    public void init(Context context) {
        Log.i(TAG, "init: no ad service in this build");
    }

    @Override
    public void addAdListener(OnAdListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets each callback once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeAdListener(OnAdListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Nothing to load, so onNativeAdLoaded never follows.
     */
    @Override
    public void loadNativeAds() {
        Log.i(TAG, "loadNativeAds: no ad");
    }

    /**
     * Nothing to load, so onInteractionAdLoaded never follows.
     */
    @Override
    public void loadInterstitialAd() {
        Log.i(TAG, "loadInterstitialAd: no ad");
    }

    /**
     * Reports the start of the load, then its failure, on the main thread.
     */
    @Override
    public void loadRewardAd() {
        // Both loops run in one posted task, so every listener sees onRewardAdStartLoad before any
        // listener sees the failure.
        MainHandlerUtil.postRunnable(() -> {
            for (OnAdListener listener : mListeners) {
                listener.onRewardAdStartLoad();
            }
            for (OnAdListener listener : mListeners) {
                listener.onRewardAdLoadFailed(ERROR_NO_AD, "no ad available");
            }
        });
    }

    @Override
    public void fillNativeAdView(Activity activity, ViewGroup container, int slot, int style) {
        // A null container is ignored; otherwise old views are dropped and GONE collapses the
        // space they took.
        if (container != null) {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean showInterstitialAd() {
        return false;
    }

    @Override
    public boolean showRewardAd() {
        return false;
    }
}
