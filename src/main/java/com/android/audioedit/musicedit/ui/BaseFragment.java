/*
 * Binds each screen fragment to the app's shared services: the audio player, the event bus, media
 * selection, preference changes and the ad manager. It registers in the constructor and
 * onViewCreated, and unregisters in onDestroy. Saving is gated by a free-save count and ads.
 * startAudioSave stores the save action as a pending runnable, and runAfterShowAd either runs it
 * at once or leaves it waiting for a reward or interstitial callback. Once run, it builds a bundle
 * from overridable hooks and opens SaveProgressFragment. Native ads fill a native_ad_parent view
 * when the layout has one.
 */
package com.android.audioedit.musicedit.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.AudioSaver;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.ads.AdManager;
import com.android.audioedit.musicedit.ads.IAdManager;
import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.backpress.FragmentBackHandler;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.event.AgreementEvent;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.manager.OnAudioSelectListener;
import com.android.audioedit.musicedit.service.AudioSaveService;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.util.ContextWrapper;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.NetworkUtils;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseFragment extends Fragment implements OnAudioSelectListener, AudioPlayer.OnPlayerListener,
        FragmentBackHandler, SharedPreferences.OnSharedPreferenceChangeListener, IAdManager.OnAdListener {
    /**
     * Static, so one two-thread pool is shared by every fragment. Its queue is unbounded, so while
     * the pool is running, tasks wait in the queue and are not rejected.
     */
    protected static ThreadPoolExecutor mThreadPool = new ThreadPoolExecutor(
            2, 2, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            new ThreadPoolExecutor.DiscardOldestPolicy());
    protected Context mContext;
    protected ViewGroup mRoot;
    /**
     * Bound to the main looper, so dialog work posted from ad callbacks runs on the UI thread
     * whatever thread the callback came from.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    protected AudioPlayer mAudioPlayer;
    protected EventBus mEventBus;
    protected Unbinder mUnbinder;
    private ProgressDialog progressDialog;
    /**
     * Holds the action waiting on an ad outcome. runAfterShowAd sets it and runPendingRunnable
     * clears it.
     */
    private Runnable mPendingRunnable;

    public BaseFragment() {
        super();
        Context context = AudioEditApplication.getContext();
        // Built from the application context with its current locale, so strings are available
        // even before the fragment is attached.
        mContext = ContextWrapper.wrap(context, context.getResources().getConfiguration().locale);
        mAudioPlayer = AudioPlayer.getInstance();
        // These two registrations happen at construction, not at view creation; onDestroy undoes
        // both.
        mAudioPlayer.addPlayListener(this);
        mEventBus = EventBus.getDefault();
        mEventBus.register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MediaSelectManager.getInstance().addListener(this);
        mRoot = (ViewGroup) view;
        mUnbinder = ButterKnife.bind(this, view);
        PrefUtil.registerOnSharedPreferenceChangeListener(mContext, this);
        AdManager.getInstance().addAdListener(this);
        // Must come after mRoot is set above, because loadNativeAd searches mRoot for the ad
        // container.
        loadNativeAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is shared, so destroying any fragment pauses playback for the whole app.
        mAudioPlayer.pause();
        mAudioPlayer.removePlayListener(this);
        mEventBus.unregister(this);
        MediaSelectManager.getInstance().removeListener(this);
        PrefUtil.unregisterOnSharedPreferenceChangeListener(mContext, this);
        AdManager.getInstance().removeAdListener(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    protected void setupPlayer() {

    }

    protected void setupSaver() {

    }

    protected void releasePlayer() {

    }

    @Override
    public boolean onBackPressed() {
        // 保存中不允许返回上一页
        return AudioSaver.getInstance().isPlaying();
    }

    protected void startAudioSave() {
        // Playback stops before any ad or save screen appears.
        mAudioPlayer.pause();
        runAfterShowAd(this::realStartSaveAudio);
    }

    protected void runPendingRunnable() {
        // The field is cleared before running, so each pending action runs at most once even if
        // several ad callbacks fire. A runnable that sets a new pending action also keeps it.
        Runnable runnable = mPendingRunnable;
        mPendingRunnable = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * Google flavour: a count above zero runs at once, and zero or below shows the reward prompt,
     * leaving the action pending. Other flavours always run the action now. At count 1 they
     * preload an interstitial. At count 0 they load, then try to show one, and reload if nothing
     * was shown. Example: count 1 loads, skips the show, and runs. The count is only read here,
     * never changed.
     */
    protected void runAfterShowAd(Runnable runnable) {
        mPendingRunnable = runnable;
        int freeSaveCount = PrefUtil.getFreeSaveCount(mContext);
        if (FlavorUtil.isGoogleFlavor()) {
            if (freeSaveCount <= 0) {
                showRewardSureDialog();
            } else {
                runPendingRunnable();
            }
        } else {
            if (freeSaveCount <= 1) {
                AdManager.getInstance().loadInterstitialAd();
            }
            if (freeSaveCount <= 0 && !AdManager.getInstance().showInterstitialAd()) {
                AdManager.getInstance().loadInterstitialAd();
            }
            runPendingRunnable();
        }
    }

    protected void showRewardSureDialog() {
        // A missing network only adds a toast; the dialog is still shown.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.show(mContext, mContext.getString(R.string.network_not_connect));
        }
        // The literal 5 is substituted into the prompt's format string.
        String msg = String.format(Locale.getDefault(),
                mContext.getString(R.string.watch_video_get_free_save_count), 5);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.prompt));
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // If no reward ad is ready, a load starts. onRewardAdStartLoad then shows the
                // progress dialog, and onRewardAdLoaded shows the ad.
                if (!AdManager.getInstance().showRewardAd()) {
                    AdManager.getInstance().loadRewardAd();
                }
            }
        });
        builder.create().show();
    }

    protected void realStartSaveAudio() {
        Bundle data = getAudioSaveBundle();
        // A null bundle means a hook reported bad data; no save screen is opened.
        if (data == null) {
            ToastUtils.show(mContext, "save param error.");
            return;
        }
        FragmentRoute.addFragmentNoBackStack(getActivity(), SaveProgressFragment.class, data);
    }

    protected void cancelAudioSave() {
        // Cancellation is sent as a work intent identified only by this action string.
        Intent intent = new Intent("CMD_CANCEL_SAVE");
        AudioSaveService.enqueueWork(mContext, intent);
    }

    /**
     * With the base value of 0, getAudioSaveBundle returns null, so a subclass must override this
     * for saving to proceed.
     */
    protected long getAudioSaveTotalDuration() {
        return 0;
    }

    protected List<AudioItem> getAudioSaveItems() {
        return new ArrayList<>();
    }

    protected AudioSaveParam getAudioSaveOutParam() {
        return new AudioSaveParam();
    }

    protected boolean isBlankAudio() {
        return false;
    }

    /**
     * The save screen reads these keys. Items and output parameters travel as Gson JSON strings.
     * An empty item list passes, and only null is rejected.
     */
    protected Bundle getAudioSaveBundle() {
        Bundle bundle = new Bundle();
        Gson gson = new Gson();
        // 音频总时长
        long totalDuration = getAudioSaveTotalDuration();
        if (totalDuration <= 0) {
            return null;
        }
        // 音频融合列表
        List<AudioItem> items = getAudioSaveItems();
        if (items == null) {
            return null;
        }
        bundle.putBoolean("KEY_SAVE_BLANK", isBlankAudio());
        bundle.putLong("KEY_SAVE_TOTAL_DURATION", totalDuration);
        bundle.putString("KEY_SAVE_ITEMS", gson.toJson(items));
        bundle.putString("KEY_SAVE_OUT_PARAM", gson.toJson(getAudioSaveOutParam()));
        return bundle;
    }

    @Subscribe
    public void onEvent(AgreementEvent event) {

    }

    @Override
    public void onAddMedia(BaseFile item) {

    }

    @Override
    public void onRemoveMedia(BaseFile item) {

    }

    @Override
    public void onPlayPosChanged(long playPos) {

    }

    @Override
    public void onPlayStateChanged(int state) {

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {

    }

    /**
     * Google flavour fills the container straight away. Other flavours only request ads, and
     * onNativeAdLoaded fills it later.
     */
    protected void loadNativeAd() {
        // Screens without a native_ad_parent view skip ads.
        ViewGroup adParent = mRoot.findViewById(R.id.native_ad_parent);
        if (adParent == null) {
            return;
        }
        if (FlavorUtil.isGoogleFlavor()) {
            showNativeAd();
        } else {
            AdManager.getInstance().loadNativeAds();
        }
    }

    protected void showNativeAd() {
        ViewGroup adParent = mRoot.findViewById(R.id.native_ad_parent);
        if (adParent == null) {
            return;
        }
        adParent.setVisibility(View.VISIBLE);
        AdManager.getInstance().fillNativeAdView(getActivity(), adParent, 0, 1);
    }

    private void showProgressDialog() {
        // Posted to the main thread and skipped if the activity is gone or finishing. A touch
        // outside cancels the dialog, which makes onRewardAdLoaded skip showing the ad.
        mHandler.post(() -> {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                progressDialog = ProgressDialog.show(activity, "", "load ad");
                progressDialog.setCanceledOnTouchOutside(true);
            }
        });
    }

    private void dismissProgressDialog() {
        mHandler.post(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        });
    }

    @Override
    public void onNativeAdLoaded() {
        showNativeAd();
    }

    @Override
    public void onInteractionAdLoaded() {
        // Shows an interstitial as soon as one loads, including those preloaded by runAfterShowAd.
        AdManager.getInstance().showInterstitialAd();
    }

    @Override
    public void onRewardAdStartLoad() {
        showProgressDialog();
    }

    @Override
    public void onRewardAdLoaded() {
        mHandler.post(() -> {
            // isShowing is read before dismissing, so the reward ad appears only if the user is
            // still waiting; cancelling the progress dialog counts as declining.
            boolean isProgressShowing = false;
            if (progressDialog != null) {
                isProgressShowing = progressDialog.isShowing();
            }
            dismissProgressDialog();
            if (isProgressShowing) {
                AdManager.getInstance().showRewardAd();
            }
        });
    }

    @Override
    public void onRewardAdLoadFailed(int errorCode, String errorMsg) {
        String msg = mContext.getString(R.string.ad_load_failed);
        ToastUtils.show(mContext, msg);
        dismissProgressDialog();
        StatisticsUtil.getInstance().reportException(new Exception(msg));
        // Falls back to an interstitial. If one is shown, the pending save runs. Otherwise one is
        // loaded and the action stays pending.
        if (AdManager.getInstance().showInterstitialAd()) {
            runPendingRunnable();
        } else {
            AdManager.getInstance().loadInterstitialAd();
        }
    }

    @Override
    public void onUserEarnedReward() {
        dismissProgressDialog();
        // The pending action runs only if the stored count is now above zero; otherwise it stays
        // pending.
        if (PrefUtil.getFreeSaveCount(mContext) > 0) {
            runPendingRunnable();
        }
    }
}
