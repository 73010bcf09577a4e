/*
 * Presents an audio file that has just been saved. onCreate reads the saved path from the intent
 * extras and probes the file. Only when the probe is valid does it build an AudioItem, fill the
 * seek bar, time labels and detail text, and start an AudioPlayer on it. The player reports
 * position and state back through onPlayPosChanged and onPlayStateChanged, which move the seek bar
 * and swap the play/pause icon, while onStopTrackingTouch sends user seeks to the player. Click
 * handlers reuse the item's path for sharing, ringtone setup, renaming and opening other editing
 * screens, and onDestroy releases the player.
 */
package com.android.audioedit.musicedit.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.ShareToAdapter;
import com.android.audioedit.musicedit.ads.AdManager;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.event.TTAdNativeEvent;
import com.android.audioedit.musicedit.fileProvider.AudioFileProvider;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.RingtoneUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SaveResultActivity extends BaseActivity
        implements SeekBar.OnSeekBarChangeListener,
        AudioPlayer.OnPlayerListener, AdapterListener {
    /**
     * Intent extra keys read in onCreate; only the path extra decides whether the screen gets an
     * audio item, player and detail text.
     */
    public static final String KEY_AUDIO_SAVE_PATH = "KEY_AUDIO_SAVE_PATH";
    public static final String KEY_AUDIO_SAVE_URL = "KEY_AUDIO_SAVE_URL";
    private static final int REQUEST_WRITE_SETTINGS_CODE = 100;

    @BindView(R.id.seekBarPos)
    AppCompatSeekBar seekBarPos;

    @BindView(R.id.tvCurPos)
    AppCompatTextView tvCurPos;

    @BindView(R.id.tvTotalDuration)
    AppCompatTextView tvTotalDuration;

    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;

    @BindView(R.id.tvPath)
    AppCompatTextView tvPath;

    @BindView(R.id.rvShareTo)
    RecyclerView rvShareTo;

    @BindView(R.id.ivTitleBack)
    AppCompatImageView ivTitleBack;
    @BindView(R.id.ivRight)
    AppCompatImageView ivRight;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    /**
     * Null until setupPlayer runs with a valid item, and null again after releasePlayer, so every
     * use checks for null first.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * Stays null when the path extra is empty or the probe is invalid; then updateUI and
     * setupPlayer return early and every action button does nothing.
     */
    private AudioItem mAudioItem;

    private ShareToAdapter mAdapter;
    private final AudioFileProvider mAudioFileProvider = new AudioFileProvider();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_audio_save_result);
        Bundle bundle = getIntent().getExtras();
        // Defaults to empty so a missing bundle falls through to the isEmpty check; getString can
        // also return null for an absent key, which TextUtils.isEmpty treats as empty.
        String filePath = "";
        String fileUrl = "";
        if (bundle != null) {
            filePath = bundle.getString(KEY_AUDIO_SAVE_PATH);
            fileUrl = bundle.getString(KEY_AUDIO_SAVE_URL);
        }
        List<ShareToAdapter.ShareItem> items;
        // The build flavor decides which fixed list of share targets the grid shows.
        if (FlavorUtil.isGoogleFlavor()) {
            items = getExpressSharedItem();
        } else {
            items = getShareItems();
        }

        mAdapter = new ShareToAdapter(this, items);
        mAdapter.setOnItemClickListener(this);
        // Four columns, so a six-item list lays out as one row of four and one row of two.
        rvShareTo.setLayoutManager(new GridLayoutManager(this, 4));
        rvShareTo.setAdapter(mAdapter);

        ivRight.setImageResource(R.mipmap.ic_menu_share);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.completed));

        if (!TextUtils.isEmpty(filePath)) {
            // The file is probed before anything else is built; an unreadable or invalid file
            // leaves the screen without detail text or a player.
            AudioInfo mediaInfo = AudioInfo.createAudioInfo(AudioUtil.getMediaInfo(filePath, 0));
            if (mediaInfo.isValid()) {
                File saveFile = new File(filePath);
                mAudioItem = new AudioItem();
                mAudioItem.setPath(saveFile.getPath());
                mAudioItem.setEndTime(mediaInfo.getEndTime());
                updateUI();
            }
        }
        // Runs after updateUI because both depend on mAudioItem having been set just above.
        setupPlayer();
        if (FlavorUtil.isGoogleFlavor()) {
            showNativeAd();
        }
        showRateFragmentIf();
    }

    /**
     * Adds one to the persisted count of successful saves every time this screen is created, then
     * leaves the choice of whether to show a rating prompt to StatisticsUtil.
     */
    private void showRateFragmentIf() {
        int count = PrefUtil.getSaveSuccessCount(this);
        PrefUtil.setSaveSuccessCount(this, count + 1);
        StatisticsUtil.getInstance().showRate(this);
    }

    private void updateUI() {
        if (mAudioItem == null) {
            return;
        }
        // Seek bar progress is kept in whole seconds, while item times are in microseconds, as the
        // ×1,000,000 in onStopTrackingTouch shows; a 90-second file gives a max of 90.
        seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.duration()));
        tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(0));
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.duration()));
        // The listener is attached only once an item exists, so seeks on an empty screen reach no
        // handler.
        seekBarPos.setOnSeekBarChangeListener(this);
        // Fills the detail line with the path, the formatted file size and the duration; it is
        // rebuilt after a rename so the new path shows.
        String detail = String.format(getString(R.string.audio_info_format),
                mAudioItem.getPath(),
                FileUtil.formatFileSize(mAudioItem.getPath()),
                TimeFormatUtils.getVideoDuration(mAudioItem.duration()));
        tvPath.setText(detail);
    }

    /**
     * Items appear in the grid in insertion order; the last entry has an empty package name, which
     * sets it apart as the generic "more" target.
     */
    private List<ShareToAdapter.ShareItem> getShareItems() {
        List<ShareToAdapter.ShareItem> items = new ArrayList<>();
        ShareToAdapter.ShareItem wechat = new ShareToAdapter.ShareItem();
        wechat.appPackageName = "com.tencent.mm";
        wechat.nameResId = R.string.wechat;
        wechat.iconResId = R.mipmap.icon_sharewechat;
        items.add(wechat);

        ShareToAdapter.ShareItem wechatMoments = new ShareToAdapter.ShareItem();
        wechatMoments.appPackageName = "com.tencent.mm";
        wechatMoments.nameResId = R.string.add_to_wechat_favorite;
        wechatMoments.iconResId = R.mipmap.icon_res_download_collect;
        items.add(wechatMoments);

        ShareToAdapter.ShareItem qq = new ShareToAdapter.ShareItem();
        qq.appPackageName = "com.tencent.mobileqq";
        qq.nameResId = R.string.qq;
        qq.iconResId = R.mipmap.icon_qq;
        items.add(qq);

        ShareToAdapter.ShareItem qqFavorite = new ShareToAdapter.ShareItem();
        qqFavorite.appPackageName = "com.tencent.mm";
        qqFavorite.nameResId = R.string.add_to_qq_favorite;
        qqFavorite.iconResId = R.mipmap.icon_qq_favorite;
        items.add(qqFavorite);

        ShareToAdapter.ShareItem weibo = new ShareToAdapter.ShareItem();
        weibo.appPackageName = "com.sina.weibo";
        weibo.nameResId = R.string.weibo;
        weibo.iconResId = R.mipmap.icon_sharesina;
        items.add(weibo);

        ShareToAdapter.ShareItem more = new ShareToAdapter.ShareItem();
        more.appPackageName = "";
        more.nameResId = R.string.more;
        more.iconResId = R.mipmap.icon_share_other;
        items.add(more);

        return items;
    }

    /**
     * Same layout as getShareItems with a different set of targets, also ending in the
     * empty-package "more" entry.
     */
    private List<ShareToAdapter.ShareItem> getExpressSharedItem() {
        List<ShareToAdapter.ShareItem> items = new ArrayList<>();
        ShareToAdapter.ShareItem instagram = new ShareToAdapter.ShareItem();
        instagram.appPackageName = "com.instagram.android";
        instagram.nameResId = R.string.ins;
        instagram.iconResId = R.mipmap.icon_shareinstagram;
        items.add(instagram);

        ShareToAdapter.ShareItem facebook = new ShareToAdapter.ShareItem();
        facebook.appPackageName = "com.facebook.katana";
        facebook.nameResId = R.string.facebook;
        facebook.iconResId = R.mipmap.icon_sharefacebook;
        items.add(facebook);

        ShareToAdapter.ShareItem twitter = new ShareToAdapter.ShareItem();
        twitter.appPackageName = "com.twitter.android";
        twitter.nameResId = R.string.twitter;
        twitter.iconResId = R.mipmap.icon_sharetwitter;
        items.add(twitter);

        ShareToAdapter.ShareItem tiktok = new ShareToAdapter.ShareItem();
        tiktok.appPackageName = "com.ss.android.ugc.aweme";
        tiktok.nameResId = R.string.tiktok;
        tiktok.iconResId = R.mipmap.icon_sharetiktok;
        items.add(tiktok);

        ShareToAdapter.ShareItem email = new ShareToAdapter.ShareItem();
        email.appPackageName = "com.google.android.gm";
        email.nameResId = R.string.gmail;
        email.iconResId = R.mipmap.icon_shareemail;
        items.add(email);

        ShareToAdapter.ShareItem more = new ShareToAdapter.ShareItem();
        more.appPackageName = "";
        more.nameResId = R.string.more;
        more.iconResId = R.mipmap.icon_shareother;
        items.add(more);

        return items;
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int id) {
        return false;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
    }

    /**
     * Asks the package manager for activities that accept ACTION_SEND with any audio MIME type;
     * GET_RESOLVED_FILTER makes each ResolveInfo include the intent filter that matched.
     */
    public List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("audio/*");
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(
                intent, PackageManager.GET_RESOLVED_FILTER);
    }

    @Override
    protected void setStatusBar() {
        // The two builder chains differ only in the extra statusBarDarkFont(true, 1) call, which
        // is applied when the device supports a dark status-bar font.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {
            ImmersionBar.with(this).navigationBarColor(R.color.color_text_view, 1f).autoNavigationBarDarkModeEnable(true)
                    .statusBarColor(R.color.color_text_view)
                    .autoStatusBarDarkModeEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .statusBarDarkFont(true, 1)
                    .init();
            return;
        }
        ImmersionBar.with(this).navigationBarColor(R.color.color_text_view, 1f).autoNavigationBarDarkModeEnable(true)
                .statusBarColor(R.color.color_text_view)
                .autoStatusBarDarkModeEnable(true)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener and releases the player so no playback callbacks reach the
        // destroyed activity.
        releasePlayer();
    }

    protected void setupPlayer() {
        if (mAudioItem == null) {
            return;
        }
        // A new player is created for the single item. Clips are cleared, the item is added as the
        // only clip at index 0, and playback seeks to the start. The listener is registered before
        // start so the first position updates reach the UI.
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setup(false, null);
        mAudioPlayer.deleteAllAudioClip();
        mAudioPlayer.addAudioClip(0, mAudioItem.getPath(), mAudioItem);
        mAudioPlayer.seek(0, 0, false);
        mAudioPlayer.addPlayListener(this);
        mAudioPlayer.start();
    }

    private void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    private void releasePlayer() {
        if (mAudioPlayer != null) {
            // The listener is removed first so the pause and release that follow trigger no UI
            // callbacks; nulling the field turns later pause calls into no-ops.
            mAudioPlayer.removePlayListener(this);
            mAudioPlayer.pause();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is in item seconds and is divided by the item's speed to get player time. For
        // example, progress 30 at speed 1.5 gives 20 seconds, which is converted to microseconds
        // for seek; the int cast truncates fractions. The label shows the item time, 30,000,000
        // µs.
        int curPos = seekBar.getProgress();
        if (mAudioPlayer != null && mAudioItem != null) {
            mAudioPlayer.seek(0, TimeFormatUtils.getSecondUs(
                    (int) (curPos / mAudioItem.getSpeed())), false);
        }
        tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(curPos * 1000 * 1000L));
    }

    private void updatePlayPauseUI() {
        if (ivPlayPause == null || mAudioPlayer == null) {
            return;
        }
        // Player callbacks are posted to the main handler before touching the view. The player is
        // checked again inside because it may be released before the runnable runs.
        MainHandlerUtil.postRunnable(() -> {
            if (mAudioPlayer == null) {
                return;
            }
            if (mAudioPlayer.isPlaying()) {
                ivPlayPause.setImageResource(R.mipmap.ic_audio_pause_new);
            } else {
                ivPlayPause.setImageResource(R.mipmap.ic_audio_start_new);
            }
        });
    }

    @OnTouch({R.id.seekBarPos})
    void onTouch(View view, MotionEvent event) {
    }

    @OnClick({R.id.ivPlayPause, R.id.ivTitleBack, R.id.ivRight, R.id.layout_ringtone, R.id.layout_rename,
            R.id.tvCut, R.id.tvVolumeChange, R.id.tvFadeIn, R.id.tvVoiceChange})
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivPlayPause) {
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                } else {
                    mAudioPlayer.start();
                }
            }
        } else if (id == R.id.ivTitleBack) {
            finish();
        } else if (id == R.id.ivRight) {
            // ivRight is set GONE in onCreate, so this branch needs the button to be made visible
            // first.
            if (mAudioItem != null) {
                ShareUtils.share(this, mAudioItem.getPath());
            }
        } else if (id == R.id.layout_ringtone) {
            if(mAudioItem != null){
                RingtoneUtil.showRingtoneDialog(this,mAudioItem.getPath(), FileUtil.getFileName(mAudioItem.getPath()));
            }
        } else if (id == R.id.layout_rename) {
            if (mAudioItem != null) {
                RenameFragment fragment = new RenameFragment();
                fragment.setOldPath(mAudioItem.getPath());
                fragment.setCallback(new RenameFragment.RenameCallback() {
                    @Override
                    public void onRename(String newName) {
                        // The new path keeps the old directory and extension, so renaming
                        // /sdcard/Music/a.mp3 to "b" gives /sdcard/Music/b.mp3. The file is
                        // renamed on disk and the item updated only after the media store reports
                        // at least one renamed row.
                        File oldFile = new File(mAudioItem.getPath());
                        String newPath = String.format("%s/%s.%s", oldFile.getParent(), newName, FileUtil.getFileSuffix(oldFile));
                        int renamedCount = MediaUtil.renameAudio(SaveResultActivity.this, mAudioItem.getPath(), newPath);
                        if (renamedCount > 0) {
                            FileUtil.renameFile(oldFile,newPath);
                            mAudioItem.setPath(newPath);
                            updateUI();
                            ToastUtils.show(SaveResultActivity.this, getString(R.string.rename_success));
                        } else {
                            ToastUtils.show(SaveResultActivity.this, getString(R.string.rename_fail));
                        }
                    }
                });
                fragment.show(getSupportFragmentManager(), "RenameFragment");
            }
        } else if (id == R.id.tvCut) {
            // Playback is paused before leaving for an editing screen so the audio doesn't keep
            // playing behind it.
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioCutFragmentByPath(this, mAudioItem.getPath());
            }
        } else if (id == R.id.tvVolumeChange) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioVolumeChangeFragmentByPath(this, mAudioItem.getPath());
            }
        } else if (id == R.id.tvFadeIn) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioFadeInFragmentByPath(this, mAudioItem.getPath());
            }
        } else if (id == R.id.tvVoiceChange) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoVoiceChangeFragmentByPath(this, mAudioItem.getPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onPlayPosChanged(long pos) {
        if (mAudioItem == null) {
            return;
        }
        if (!seekBarPos.isPressed()) {
            // Maps player time to item time, the inverse of onStopTrackingTouch: start time plus
            // position times speed. With start 0, speed 2 and pos 5,000,000 µs, this gives
            // 10,000,000 µs, shown as 10 s and progress 10. It is skipped while the bar is pressed
            // so a drag in progress isn't overwritten.
            long cur = (long) (mAudioItem.getStartTime() + (pos * mAudioItem.getSpeed()));
            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(cur));
            seekBarPos.setProgress(TimeFormatUtils.getSecond(cur));
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        updatePlayPauseUI();
    }

    /**
     * When the WRITE_SETTINGS permission is held, this opens the ringtone dialog for the current
     * item. Otherwise it requests the permission with a rationale string, and the annotation makes
     * EasyPermissions run this method again after the grant.
     */
    @AfterPermissionGranted(REQUEST_WRITE_SETTINGS_CODE)
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        if (EasyPermissions.hasPermissions(this, perms)) {
            if(mAudioItem != null){
                RingtoneUtil.showRingtoneDialog(this,mAudioItem.getPath(),FileUtil.getFileName(mAudioItem.getPath()));
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_write_setting),REQUEST_WRITE_SETTINGS_CODE, perms);
        }
    }

    @Subscribe
    public void onEvent(TTAdNativeEvent event) {
        // Events may arrive off the main thread, so showing the ad, which changes views, is posted
        // to the main handler.
        MainHandlerUtil.postRunnable(()->{
            showNativeAd();
        });
    }

    @Subscribe
    public void onEvent(ReScanMediaEvent event) {
        // Re-initializes the shared local media manager with this activity as its context whenever
        // a rescan event is posted.
        LocalMediaManager.getInstance().init(this);
    }

    private void showNativeAd() {
        // Does nothing when the layout has no ad container; otherwise it makes the container
        // visible before the ad manager fills it.
        ViewGroup parent = findViewById(R.id.native_ad_parent);
        if (parent == null) {
            return;
        }
        parent.setVisibility(View.VISIBLE);
        AdManager.getInstance().fillNativeAdView(this, parent, 1, 1);
    }
}
