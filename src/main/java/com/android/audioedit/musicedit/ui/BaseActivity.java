/*
 * Gives the app's activities a common setup that runs once a layout is set: it binds annotated
 * views, registers the activity with the ad manager and colours the status and navigation bars.
 * onDestroy removes the ad listener again. The ad callbacks are empty, so a subclass overrides
 * only the ones it needs. The default event bus is fetched in onCreate, but this class never
 * registers with it.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ads.AdManager;
import com.android.audioedit.musicedit.ads.IAdManager;
import com.gyf.immersionbar.ImmersionBar;

import org.greenrobot.eventbus.EventBus;

class BaseActivity extends AppCompatActivity implements IAdManager.OnAdListener {
    protected EventBus mEventBus;
    protected Unbinder mUnbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the default bus instance is stored; registering and unregistering are left to
        // subclasses.
        mEventBus = EventBus.getDefault();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because ButterKnife looks up views in the
        // layout that call has just inflated.
        mUnbinder = ButterKnife.bind(this);
        // This is paired with removeAdListener in onDestroy, so the manager stops calling a
        // destroyed activity.
        AdManager.getInstance().addAdListener(this);
        setStatusBar();
    }

    protected void setStatusBar() {
        // Both branches set the same background colours and keep status-bar auto dark mode off.
        // Where dark status-bar fonts are supported, automatic navigation-bar dark mode is also
        // turned off. Otherwise it is turned on.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.color_main_background, 1.0f)
                    .autoNavigationBarDarkModeEnable(false)
                    .statusBarColor(R.color.color_main_background)
                    .autoStatusBarDarkModeEnable(false)
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(false)
                    .statusBarDarkFont(false, 1.0f)
                    .init();
        } else {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.color_main_background, 1.0f)
                    .autoNavigationBarDarkModeEnable(true)
                    .statusBarColor(R.color.color_main_background)
                    .autoStatusBarDarkModeEnable(false)
                    .statusBarDarkFont(false)
                    .navigationBarDarkIcon(false)
                    .init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().removeAdListener(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Empty by design: a subclass reacts to ad events only by overriding these.
     */
    @Override
    public void onRewardAdStartLoad() {

    }

    @Override
    public void onRewardAdLoaded() {

    }

    @Override
    public void onRewardAdLoadFailed(int errorCode, String errorMsg) {

    }

    @Override
    public void onNativeAdLoaded() {

    }

    @Override
    public void onInteractionAdLoaded() {

    }

    @Override
    public void onUserEarnedReward() {

    }
}
