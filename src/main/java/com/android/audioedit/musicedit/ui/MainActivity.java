/*
 * Hosts the home screen, where two grids of feature items (two and three columns) lead to
 * fragments opened by ItemDataHelper, AudioCutUtil or FragmentRoute. Grid taps, cut and record
 * jump events, and share intents reach those fragments through a storage or recording permission
 * check. The item picked last is kept in mOperationData, so the permission methods act on it
 * whether they are called directly or re-run by EasyPermissions after a grant. Start-up runs the
 * permission check, ad loading and statistics set-up at once, and again when an AgreementEvent
 * arrives. A fragment lifecycle listener recolours the system bars while AudioRecordFragment is
 * around.
 */
package com.android.audioedit.musicedit.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.MainHotAdapter;
import com.android.audioedit.musicedit.adapter.MainMoreAdapter;
import com.android.audioedit.musicedit.ads.AdManager;
import com.android.audioedit.musicedit.backpress.BackHandlerHelper;
import com.android.audioedit.musicedit.bean.BannerItem;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.event.AgreementEvent;
import com.android.audioedit.musicedit.event.JumpToCutFragmentEvent;
import com.android.audioedit.musicedit.event.JumpToRecordFragmentEvent;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.loader.AudioWaveformLoader;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.task.SimpleVideoInfoCallback;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.ItemDataHelper;
import com.android.audioedit.musicedit.util.LibLoader;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.android.audioedit.musicedit.util.WaveformColorUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements AdapterListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.rvMain)
    RecyclerView recyclerView;
    @BindView(R.id.rvMore)
    RecyclerView rvMore;
    @BindView(R.id.tvMore)
    AppCompatTextView tvMore;
    @BindView(R.id.banner_guide_content)
    BGABanner mContentBanner;

    private static final String TAG = "MainActivity";
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 100;
    /**
     * Request code for the recording request, used only by requestRecordBeforeItem.
     */
    private static final int REQUEST_RECORD_CODE = 200;
    /**
     * Set to each new MainActivity in onCreate and never cleared here, so getActivity returns the
     * one created last.
     */
    private static FragmentActivity mActivity;
    private MainHotAdapter mAdapter;
    private MainMoreAdapter mMoreAdapter;
    /**
     * Item the user last chose, from a grid tap or a jump event; the permission methods read it
     * when they finally open a fragment, so it must be set before they run.
     */
    private MainHotAdapter.MainItemData mOperationData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views pick up its attributes.
        setTheme(R.style.AppTheme);
        mActivity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AudioWaveformLoader.init();
        // Hot items go in a two-column grid and the more items in a three-column grid; both
        // adapters report taps to onItemClick.
        mAdapter = new MainHotAdapter(this, ItemDataHelper.getHotItems(this));
        mAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(mAdapter);
        mMoreAdapter = new MainMoreAdapter(this, ItemDataHelper.getMoreItems(this));
        mMoreAdapter.setOnItemClickListener(this);
        rvMore.setLayoutManager(new GridLayoutManager(this, 3));
        rvMore.setAdapter(mMoreAdapter);
        //init color list
        WaveformColorUtil.init(this);
        // Registration lets the @Subscribe methods below receive agreement, rescan and jump events
        // until onDestroy unregisters.
        mEventBus.register(this);
        LibLoader.loadLib(this);
        // The false flag limits the listener to fragments of this activity's own manager, not
        // their child fragments.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(callbacks, false);
        // Runs even while the agreement is pending. AgreementFragment is added only on a fresh
        // start where PrefUtil still asks for it, so a recreation does not add it again.
        initAfterAgreement(savedInstanceState);
        if (savedInstanceState == null && PrefUtil.getShowAgreement(this)) {
            FragmentRoute.addFragment(this, AgreementFragment.class, null);
        }
        // Handles a share or open intent that started the activity; later ones arrive through
        // onNewIntent.
        handleFromShare(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initBannerView() {
        mContentBanner.setVisibility(View.GONE);//隐藏
        mContentBanner.setIndicatorVisibility(false);//隐藏广点
        mContentBanner.setIndicatorTopBottomMarginDp(0);
        mContentBanner.setAdapter((BGABanner.Adapter<View, BannerItem>) (banner, itemView, model, position) -> {
            ImageView ivImage = itemView.findViewById(R.id.image_banner);
            ivImage.setImageResource(model.iconResId);
            AppCompatTextView textView = itemView.findViewById(R.id.banner_tip);
            textView.setText(model.desc);
            AppCompatTextView btnText = itemView.findViewById(R.id.tvTry);
            if (position == 0) {
                btnText.setBackground(ContextCompat.getDrawable(this, R.drawable.home_item_professional_edit));
            } else if (position == 1) {
                btnText.setBackground(ContextCompat.getDrawable(this, R.drawable.home_item_voice_record));
            }
            btnText.setTag(position);
            btnText.setText(model.btnText);
        });
        mContentBanner.setDelegate((banner, view, model, position) -> {
            if (position == 0) {
                mOperationData = mAdapter.getItem(0);
            } else {
                mOperationData = mAdapter.getItem(3);
            }
            if (mOperationData != null) {
                requestPermissionBeforeItem();
            }
        });

        List<BannerItem> list = new ArrayList<>();
        BannerItem item1 = new BannerItem();
        item1.iconResId = R.mipmap.thumbnail_large;
        item1.desc = getString(R.string.main_banner_desc1);
        item1.btnText = getString(R.string.try_it);
        list.add(item1);
        BannerItem item2 = new BannerItem();
        item2.iconResId = R.mipmap.thumbnail_large_2;
        item2.desc = getString(R.string.main_banner_desc2);
        item2.btnText = getString(R.string.try_it);
        list.add(item2);
        mContentBanner.setData(R.layout.item_main_banner, list, new ArrayList<String>());
    }

    /**
     * Ads load only when savedInstanceState is null, which covers a fresh start and the
     * AgreementEvent path. The Google flavor loads native and reward ads; other flavors load an
     * interstitial. A recreated activity only re-runs the permission check and the init calls.
     */
    private void initAfterAgreement(Bundle savedInstanceState) {
        methodRequiresTwoPermission();
        AdManager.getInstance().init(this);
        if (savedInstanceState == null) {
            if (FlavorUtil.isGoogleFlavor()) {
                AdManager.getInstance().loadNativeAds();
                AdManager.getInstance().loadRewardAd();
            } else {
                AdManager.getInstance().loadInterstitialAd();
            }
        }
        StatisticsUtil.getInstance().init(this);
    }

    /**
     * Agreement accepted: repeats start-up with a null state, so ads are requested again even when
     * onCreate already requested them.
     */
    @Subscribe
    public void onEvent(AgreementEvent event) {
        initAfterAgreement(null);
    }

    @Subscribe
    public void onEvent(ReScanMediaEvent event) {
        // Waits 1000 ms on the main handler before rebuilding the local media lists.
        MainHandlerUtil.postDelay(() -> LocalMediaManager.getInstance().init(this), 1000);
    }

    /**
     * Looks up the item with id 7 in the more grid, the same id onItemClick routes to the
     * recording permission path; nothing happens if the adapter is not built or holds no such
     * item.
     */
    @Subscribe
    public void onEvent(JumpToRecordFragmentEvent event) {
        if (mMoreAdapter == null) {
            return;
        }
        MainHotAdapter.MainItemData data = mMoreAdapter.findItemData(7);
        if (data != null) {
            mOperationData = data;
            requestRecordBeforeItem();
        }
    }

    /**
     * Opens the hot item with id 0 through the storage permission path; nothing happens if the
     * adapter is not built yet or holds no such item.
     */
    @Subscribe
    public void onEvent(JumpToCutFragmentEvent event) {
        if (mAdapter == null) {
            return;
        }
        MainHotAdapter.MainItemData data = mAdapter.findItemData(0);
        if (data != null) {
            mOperationData = data;
            requestPermissionBeforeItem();
        }
    }

    @Override
    public void onNativeAdLoaded() {
        super.onNativeAdLoaded();
        if (FlavorUtil.isGoogleFlavor()) {
            // The ad is filled on the main thread, and only if the layout holds native_ad_parent;
            // the container is made visible first.
            MainHandlerUtil.postRunnable(() -> {
                ViewGroup nativeAdLayout = findViewById(R.id.native_ad_parent);
                if (nativeAdLayout != null) {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    AdManager.getInstance().fillNativeAdView(this, nativeAdLayout, 0, 1);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mEventBus.unregister(this);
        // Removes what onCreate registered, so the event bus and fragment manager stop calling
        // into this instance.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacks);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleFromShare(intent);
    }

    /**
     * Needs both an action and a MIME type. The URI comes from EXTRA_STREAM, as ACTION_SEND uses,
     * else from the intent data, as ACTION_VIEW uses. For example, ACTION_SEND with type
     * audio/mpeg and a stream URI goes to the audio cut screen. A video/ type goes to
     * handleShareVideo, and any other action or type is ignored.
     */
    private void handleFromShare(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(type)) {
            return;
        }
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            uri = intent.getData();
        }
        if (uri == null) {
            return;
        }
        if (action.equals(Intent.ACTION_SEND) || action.equals(Intent.ACTION_VIEW)) {
            if (type.startsWith("audio/")) {
                AudioCutUtil.gotoAudioCutFragmentByUri(this, uri);
            } else if (type.startsWith("video/")) {
                handleShareVideo(uri);
            }
        }
    }

    /**
     * Reads the shared video, then asks ThumbnailUtils for its VideoInfo with a new bare View as
     * target; a failed read is reported to statistics and shown as a toast.
     */
    private void handleShareVideo(Uri uri) {
        LocalVideoFile videoFile = MediaUtil.getVideoFileByUri(this, uri);
        if (videoFile == null) {
            StatisticsUtil.getInstance().reportException(new Exception("read video file failed = " + (uri != null ? uri.toString() : "")));
            ToastUtils.show(this, "read video file failed");
            return;
        }
        VideoInfo videoInfo = ThumbnailUtils.submitVideoInfoTask(new View(this), videoFile, new SimpleVideoInfoCallback() {
            @Override
            public void onVideoInfoSuccess(View targetView, BaseFile file, VideoInfo videoInfo) {
                // Success is handed to the main thread before any fragment work; only a valid info
                // opens the extract screen.
                MainHandlerUtil.postRunnable(() -> {
                    if (videoInfo != null && videoInfo.isValid()) {
                        showExtractVideoFragmentFromShare(videoFile, videoInfo);
                    }
                });
            }

            @Override
            public void onVideoInfoFailed(View targetView, BaseFile file, String errorMessage) {
                ToastUtils.show(MainActivity.this, getString(R.string.file_broke_can_not_edit));
            }
        });
        // A non-null return is checked here: valid opens the extract screen, invalid shows the
        // broken-file toast; a null return leaves the outcome to the callback.
        if (videoInfo != null) {
            if (videoInfo.isValid()) {
                showExtractVideoFragmentFromShare(videoFile, videoInfo);
            } else {
                ToastUtils.show(MainActivity.this, getString(R.string.file_broke_can_not_edit));
            }
        }
    }

    /**
     * Refuses videos without an audio track. The video is queued in AudioSaveTaskManager first. An
     * existing VideoPartExtractFragment is then told to take it; otherwise a new one is added with
     * KEY_FROM_SHARE set, the only case that uses the bundle.
     */
    private void showExtractVideoFragmentFromShare(LocalVideoFile videoFile, VideoInfo videoInfo) {
        if (videoFile == null || videoInfo == null || !videoInfo.isValid()) {
            return;
        }
        if (!videoInfo.hasAudio()) {
            ToastUtils.show(this, getString(R.string.video_no_audio_can_not));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_FROM_SHARE", true);
        AudioSaveTaskManager.getInstance().addAudioTask(videoFile, videoInfo);
        Fragment existFragment = FragmentRoute.findFragment(this, VideoPartExtractFragment.class);
        if (existFragment instanceof VideoPartExtractFragment) {
            ((VideoPartExtractFragment) existFragment).setAudioItemFromShare();
        } else {
            FragmentRoute.addFragment(this, VideoPartExtractFragment.class, bundle);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // no implement
    }

    /**
     * Toasts only when some permission is permanently denied; storage and recording each get their
     * own message, so both may show.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Check whether user checked "Don't ask again."
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.show(this, getString(R.string.request_external_storage));
            }
            if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
                ToastUtils.show(this, getString(R.string.request_record_permission));
            }
        }
    }

    /**
     * Asks with the storage text while write storage is missing, else with the phone-state text
     * while phone state is missing. Both use REQUEST_EXTERNAL_STORAGE_CODE and the whole perms
     * array; when both are held nothing is asked.
     */
    private void requestMissingPermissions(String[] perms) {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_external_storage),
                    REQUEST_EXTERNAL_STORAGE_CODE, perms);
        } else if (!EasyPermissions.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.request_phone_state),
                    REQUEST_EXTERNAL_STORAGE_CODE, perms);
        }
    }

    /**
     * Needs read and write storage plus phone state; once all are held, the media selection is
     * cleared and the local media lists are built.
     */
    @AfterPermissionGranted(REQUEST_EXTERNAL_STORAGE_CODE)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            MediaSelectManager.getInstance().clearSelected();
            LocalMediaManager.getInstance().init(this);
        } else {
            requestMissingPermissions(perms);
        }
    }

    /**
     * With storage granted, builds local media only if needed and opens the screen for
     * mOperationData; otherwise asks, and the annotation re-runs it after a full grant.
     */
    @AfterPermissionGranted(REQUEST_EXTERNAL_STORAGE_CODE)
    private void requestPermissionBeforeItem() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LocalMediaManager.getInstance().initIfNeeded(this);
            ItemDataHelper.jumpToFragments(MainActivity.this, mOperationData);
        } else {
            requestMissingPermissions(perms);
        }
    }

    /**
     * Works like requestPermissionBeforeItem but also needs RECORD_AUDIO, and asks for all three
     * directly under REQUEST_RECORD_CODE.
     */
    @AfterPermissionGranted(REQUEST_RECORD_CODE)
    private void requestRecordBeforeItem() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        if (EasyPermissions.hasPermissions(this, perms)) {
            LocalMediaManager.getInstance().initIfNeeded(this);
            ItemDataHelper.jumpToFragments(MainActivity.this, mOperationData);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_record_permission),
                    REQUEST_RECORD_CODE, perms);
        }
    }

    /**
     * Picks the item from whichever adapter was tapped; an adapter of neither type leaves the
     * previous item in mOperationData. Id 100 opens without any permission check, id 7 goes
     * through the recording check, and every other id through the storage check.
     */
    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof MainHotAdapter) {
            this.mOperationData = ((MainHotAdapter) adapter).getItem(position);
        }
        if (adapter instanceof MainMoreAdapter) {
            this.mOperationData = ((MainMoreAdapter) adapter).getItem(position);
        }
        if (mOperationData != null) {
            if (mOperationData.id == 100) {
                ItemDataHelper.jumpToFragments(MainActivity.this, mOperationData);
            } else if (mOperationData.id == 7) {
                requestRecordBeforeItem();
            } else {
                requestPermissionBeforeItem();
            }
        }
    }

    /**
     * Returns false, leaving the more-click unhandled.
     */
    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int viewType) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance at the back press; the default behaviour runs only when
        // none consumed it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1000 are passed to AudioTagEditorFragment if it is present;
        // other codes get only the default handling.
        if (requestCode == 1000) {
            Fragment existFragment = FragmentRoute.findFragment(this, AudioTagEditorFragment.class);
            if (existFragment instanceof AudioTagEditorFragment) {
                ((AudioTagEditorFragment) existFragment).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns null before the first onCreate.
     */
    public static FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * Keeps the system bar colours in step with AudioRecordFragment.
     */
    private final FragmentManager.FragmentLifecycleCallbacks callbacks = new FragmentManager.FragmentLifecycleCallbacks() {

        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            // Applies the orange status bar with dark icons only when ImmersionBar reports dark
            // status-bar font support; otherwise the bars are left as they are.
            if (f instanceof AudioRecordFragment) {
                if (ImmersionBar.isSupportStatusBarDarkFont()) {
                    ImmersionBar.with(MainActivity.this)
                            .navigationBarColor(R.color.color_text_view, 1.0f)
                            .autoNavigationBarDarkModeEnable(true)
                            .statusBarColor(R.color.color_FFA500)
                            .autoStatusBarDarkModeEnable(true)
                            .statusBarDarkFont(true)
                            .navigationBarDarkIcon(true)
                            .statusBarDarkFont(true, 1.0f)
                            .init();
                }
            }
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentResumed(fm, f);
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentStopped(fm, f);
            // When AudioRecordFragment stops, setStatusBar is called to set the bars for the other
            // screens again.
            if (f instanceof AudioRecordFragment) {
                setStatusBar();
            }
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            super.onFragmentDestroyed(fm, f);
        }
    };
}
