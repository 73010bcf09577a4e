/*
 * Shows the result screen for an audio file that has just been saved. onViewCreated reads the file
 * path from the arguments and probes its media info. Only when that info is valid does it build
 * mAudioItem, fill the path/size/duration text and create an AudioPlayer left paused at the start.
 * The same mAudioItem feeds the seek bar, the share grid, rename, ringtone and the buttons that
 * open other edit screens. The player's listener is attached in onResume and detached in onPause,
 * and the player is released in onDestroyView. When mAudioItem stays null, the player is never
 * created and nearly every action does nothing.
 */
package com.android.audioedit.musicedit.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.event.FullScreenAdsDismissEvent;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.fileProvider.AudioFileProvider;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.EmailUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.RingtoneUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SaveResultFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener, AudioPlayer.OnPlayerListener,
        AdapterListener {

    /**
     * Argument key for the saved file's path, read in onViewCreated; if it is missing or empty,
     * the screen is shown without an audio item.
     */
    public static final String KEY_AUDIO_SAVE_PATH = "KEY_AUDIO_SAVE_PATH";
    public static final String KEY_AUDIO_SAVE_URL = "KEY_AUDIO_SAVE_URL";

    private static final int REQUEST_WRITE_SETTINGS_CODE = 100;

    @BindView(R.id.ivTitleBack)
    AppCompatImageView ivTitleBack;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivRight)
    AppCompatImageView ivRight;
    @BindView(R.id.seekBarPos)
    AppCompatSeekBar seekBarPos;
    @BindView(R.id.ivPlayPause)
    AppCompatImageView ivPlayPause;
    @BindView(R.id.tvPath)
    AppCompatTextView tvPath;
    @BindView(R.id.tvCurPos)
    AppCompatTextView tvCurPos;
    @BindView(R.id.tvTotalDuration)
    AppCompatTextView tvTotalDuration;

    @BindView(R.id.rvShareTo)
    RecyclerView rvShareTo;

    /**
     * Holds the share targets; this fragment is its click listener, so taps arrive in onItemClick
     * with the adapter position.
     */
    private ShareToAdapter mAdapter;

    /**
     * Null until setupPlayer creates it and null again after releasePlayer, so every use checks
     * for null first.
     */
    private AudioPlayer mAudioPlayer;
    /**
     * Stays null when no path was given or the probed info is invalid; the null guards in
     * updateUI, setupPlayer, the click handlers and the player callbacks all rely on this.
     */
    private AudioItem mAudioItem;

    /**
     * Turns the file path into the content Uri passed to targeted share items.
     */
    private final AudioFileProvider mAudioFileProvider = new AudioFileProvider();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root does not take layout params from the
        // container.
        return inflater.inflate(R.layout.fragment_audio_save_result, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty so that, when there is no bundle, the isEmpty check below skips all audio
        // setup.
        String path = "";
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString(KEY_AUDIO_SAVE_PATH);
            bundle.getString(KEY_AUDIO_SAVE_URL);
        }

        // Picks one of two fixed lists; both end with a "more" item whose empty package name sends
        // onItemClick to the generic share path.
        List<ShareToAdapter.ShareItem> shareItems = FlavorUtil.isGoogleFlavor() ? getExpressSharedItem() : getShareItems();
        mAdapter = new ShareToAdapter(mContext, shareItems);
        mAdapter.setOnItemClickListener(this);
        // Four columns, so the eight-item list fills two rows and the six-item list fills one row
        // and half of the next.
        rvShareTo.setLayoutManager(new GridLayoutManager(mContext, 4));
        rvShareTo.setAdapter(mAdapter);

        ivRight.setImageResource(R.mipmap.ic_menu_share);
        ivRight.setVisibility(View.GONE);
        tvTitle.setText(getString(R.string.completed));

        if (!TextUtils.isEmpty(path)) {
            // Probes the file's media info; only info that reports itself valid leads to an audio
            // item being created.
            AudioInfo audioInfo = AudioInfo.createAudioInfo(AudioUtil.getMediaInfo(path, 0));
            if (audioInfo.isValid()) {
                File file = new File(path);
                mAudioItem = new AudioItem();
                mAudioItem.setPath(file.getPath());
                // Only the path and end time are set here; the duration() read by updateUI and the
                // seek bar comes from this item afterwards.
                mAudioItem.setEndTime(audioInfo.getEndTime());

                updateUI();
            }
        }
        // Called even when there is no audio item; setupPlayer then returns early and mAudioPlayer
        // stays null.
        setupPlayer();
        if (FlavorUtil.isGoogleFlavor()) {
            showNativeAd();
        }
        // When a full-screen ad has already been shown, this step is skipped here and runs instead
        // from onEvent(FullScreenAdsDismissEvent).
        if (!PrefUtil.fullScreenAdShowed(mContext)) {
            showRateFragmentIf();
        }
    }

    /**
     * Reads the stored save-success count, adds one and writes it back before asking the
     * statistics helper to show the rate prompt; for example, a stored 2 becomes 3.
     */
    private void showRateFragmentIf() {
        int count = PrefUtil.getSaveSuccessCount(mContext);
        count += 1;
        PrefUtil.setSaveSuccessCount(mContext, count);
        StatisticsUtil.getInstance().showRate(getActivity());
    }

    private void updateUI() {
        if (mAudioItem == null) {
            return;
        }
        // The seek bar counts whole seconds of the duration. onStopTrackingTouch converts progress
        // back by multiplying by 1,000,000, so the positions given to the time formatters are in
        // microseconds.
        seekBarPos.setMax(TimeFormatUtils.getSecond(mAudioItem.duration()));
        tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(0));
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mAudioItem.duration()));
        seekBarPos.setOnSeekBarChangeListener(this);
        String audioInfo;
        // String.format throws if the localized pattern does not match the three arguments; the
        // catch then builds the same path, size and duration text in fixed English.
        try {
            audioInfo = String.format(getString(R.string.audio_info_format),
                    mAudioItem.getPath(),
                    FileUtil.formatFileSize(mAudioItem.getPath()),
                    TimeFormatUtils.getVideoDuration(mAudioItem.duration()));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            audioInfo = ("Path: " + mAudioItem.getPath() + "\n") +
                    "Size: " + FileUtil.formatFileSize(mAudioItem.getPath()) + "\n" +
                    "Duration: " + TimeFormatUtils.getVideoDuration(mAudioItem.duration());
        }
        tvPath.setText(audioInfo);
    }

    /**
     * Each item carries a package name, label, icon and activity class name that
     * ShareUtils.shareTo receives; the final "more" item has no activity and an empty package.
     */
    private List<ShareToAdapter.ShareItem> getShareItems() {
        List<ShareToAdapter.ShareItem> shareItems = new ArrayList<>();
        ShareToAdapter.ShareItem shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.tencent.mm";
        shareItem.nameResId = R.string.wechat;
        shareItem.iconResId = R.mipmap.icon_sharewechat;
        shareItem.appAction = "com.tencent.mm.ui.tools.ShareImgUI";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.tencent.mm";
        shareItem.nameResId = R.string.add_to_wechat_favorite;
        shareItem.iconResId = R.mipmap.icon_res_download_collect;
        shareItem.appAction = "com.tencent.mm.ui.tools.AddFavoriteUI";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.tencent.mobileqq";
        shareItem.nameResId = R.string.qq;
        shareItem.iconResId = R.mipmap.icon_qq;
        shareItem.appAction = "com.tencent.mobileqq.activity.JumpActivity";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.tencent.mm";
        shareItem.nameResId = R.string.add_to_qq_favorite;
        shareItem.iconResId = R.mipmap.icon_qq_favorite;
        shareItem.appAction = "cooperation.qqfav.widget.QfavJumpActivity";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.sina.weibo";
        shareItem.nameResId = R.string.weibo;
        shareItem.iconResId = R.mipmap.icon_sharesina;
        shareItem.appAction = "com.sina.weibo.weiyou.share.WeiyouShareDispatcher";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "";
        shareItem.nameResId = R.string.more;
        shareItem.iconResId = R.mipmap.icon_share_other;
        shareItems.add(shareItem);

        return shareItems;
    }

    /**
     * Built the same way as getShareItems. The item whose package onItemClick compares against for
     * email, and the "more" item, leave appAction unset because their branches do not use it.
     */
    private List<ShareToAdapter.ShareItem> getExpressSharedItem() {
        List<ShareToAdapter.ShareItem> shareItems = new ArrayList<>();
        ShareToAdapter.ShareItem shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.whatsapp";
        shareItem.nameResId = R.string.whatsapp;
        shareItem.iconResId = R.mipmap.icon_whatsapp;
        shareItem.appAction = "com.whatsapp.ContactPicker";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.facebook.orca";
        shareItem.nameResId = R.string.messenger;
        shareItem.iconResId = R.mipmap.icon_messenger;
        shareItem.appAction = "com.facebook.messenger.intents.ShareIntentHandler";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "org.telegram.messenger";
        shareItem.nameResId = R.string.telegram;
        shareItem.iconResId = R.mipmap.icon_telegram;
        shareItem.appAction = "org.telegram.ui.LaunchActivity";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.google.android.apps.docs";
        shareItem.nameResId = R.string.drive;
        shareItem.iconResId = R.mipmap.icon_drive;
        shareItem.appAction = "com.google.android.apps.docs.common.shareitem.UploadMenuActivity";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "org.thoughtcrime.securesms";
        shareItem.nameResId = R.string.signal;
        shareItem.iconResId = R.mipmap.icon_signal;
        shareItem.appAction = "org.thoughtcrime.securesms.sharing.ShareActivity";
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "com.google.android.gm";
        shareItem.nameResId = R.string.gmail;
        shareItem.iconResId = R.mipmap.icon_shareemail;
        shareItems.add(shareItem);

        shareItem = new ShareToAdapter.ShareItem();
        shareItem.appPackageName = "";
        shareItem.nameResId = R.string.more;
        shareItem.iconResId = R.mipmap.icon_shareother;
        shareItems.add(shareItem);

        return shareItems;
    }

    public List<ResolveInfo> getShareApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("audio/*");
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(intent, PackageManager.GET_SIGNATURES);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing here ties the player's lifetime to the view; onViewCreated builds a new one if
        // the view is recreated.
        releasePlayer();
    }

    @Override
    protected void setupPlayer() {
        if (mAudioItem == null) {
            return;
        }
        // A fresh player for each call; any earlier one is expected to have been released by
        // releasePlayer.
        mAudioPlayer = new AudioPlayer();
        mAudioPlayer.setup(false, null);
        // Clears any clips, then loads the single saved file as clip 0 and seeks to the start.
        // Calling start and then pause at once leaves it paused at the beginning, so the first tap
        // on play calls start.
        mAudioPlayer.deleteAllAudioClip();
        mAudioPlayer.addAudioClip(0, mAudioItem.getPath(), mAudioItem);
        mAudioPlayer.seek(0, 0, false);
        mAudioPlayer.start();
        mAudioPlayer.pause();
    }

    /**
     * Used before opening another edit screen; does nothing when there is no player.
     */
    private void pause() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        // The listener is attached only while the fragment is resumed, so position and state
        // callbacks update the views only in the foreground.
        super.onResume();
        if (mAudioPlayer != null) {
            mAudioPlayer.addPlayListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAudioPlayer != null) {
            mAudioPlayer.removePlayListener(this);
        }
    }

    /**
     * Detaches the listener, pauses, releases, then nulls the field, so every later null check
     * treats the player as gone.
     */
    @Override
    protected void releasePlayer() {
        if (mAudioPlayer != null) {
            mAudioPlayer.removePlayListener(this);
            mAudioPlayer.pause();
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applied only when the drag ends. Progress is in seconds of displayed time, so it is
        // divided by speed to get source time. For example, progress 30 at speed 1.5 gives (int)
        // 20, which becomes getSecondUs(20).
        int progress = seekBar.getProgress();
        if (mAudioPlayer != null && mAudioItem != null) {
            mAudioPlayer.seek(0, TimeFormatUtils.getSecondUs((int) (progress / mAudioItem.getSpeed())), false);
        }
        // The label uses the unscaled progress (30 becomes 30,000,000 µs) and is updated even when
        // there is no player.
        tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(progress * 1000 * 1000L));
    }


    private void updatePlayPauseUI() {
        if (ivPlayPause == null || mAudioPlayer == null) {
            return;
        }
        // Sets the icon inside a runnable posted through MainHandlerUtil and checks the player
        // again inside it, because releasePlayer may null the player before the runnable runs.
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

    @OnClick({R.id.layout_ringtone, R.id.layout_rename, R.id.tvCut, R.id.tvVolumeChange, R.id.tvFadeIn,
            R.id.tvVoiceChange, R.id.ivPlayPause, R.id.ivTitleBack, R.id.ivRight})
    void onClick(View view) {
        int id = view.getId();
        // Only toggles playback; the icon follows through onPlayStateChanged and
        // updatePlayPauseUI.
        if (id == R.id.ivPlayPause) {
            if (mAudioPlayer != null) {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                } else {
                    mAudioPlayer.start();
                }
            }
        } else if (id == R.id.ivTitleBack) {
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (id == R.id.ivRight) {

        } else if (id == R.id.layout_ringtone) {
            if (mAudioItem != null) {
                // Opens the ringtone dialog with the file's full path and its file name.
                RingtoneUtil.showRingtoneDialog(getActivity(), mAudioItem.getPath(), FileUtil.getFileName(mAudioItem.getPath()));
            }
        } else if (id == R.id.layout_rename) {
            if (mAudioItem != null) {
                RenameFragment fragment = new RenameFragment();
                fragment.setOldPath(mAudioItem.getPath());
                // Builds the new path in the same folder with the old suffix; for example, parent
                // /a, name song and suffix mp3 give "/a/song.mp3". The media store is renamed
                // first, and only when it reports more than zero rows are the file, the item path
                // and the info text updated.
                fragment.setCallback(newName -> {
                    File file = new File(mAudioItem.getPath());
                    String newPath = String.format("%s/%s.%s", file.getParent(), newName, FileUtil.getFileSuffix(file));
                    if (MediaUtil.renameAudio(mContext, mAudioItem.getPath(), newPath) > 0) {
                        FileUtil.renameFile(file, newPath);
                        mAudioItem.setPath(newPath);
                        updateUI();
                        ToastUtils.show(mContext, getString(R.string.rename_success));
                    } else {
                        ToastUtils.show(mContext, getString(R.string.rename_fail));
                    }
                });
                fragment.show(getChildFragmentManager(), "RenameFragment");
            }
        } else if (id == R.id.tvCut) {
            // Pauses before handing the path to another edit screen, so playback does not continue
            // underneath it.
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioCutFragmentByPath(getActivity(), mAudioItem.getPath());
            }
        } else if (id == R.id.tvVolumeChange) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioVolumeChangeFragmentByPath(getActivity(), mAudioItem.getPath());
            }
        } else if (id == R.id.tvFadeIn) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoAudioFadeInFragmentByPath(getActivity(), mAudioItem.getPath());
            }
        } else if (id == R.id.tvVoiceChange) {
            pause();
            if (mAudioItem != null) {
                AudioCutUtil.gotoVoiceChangeFragmentByPath(getActivity(), mAudioItem.getPath());
            }
        }
    }

    @Override
    public void onPlayPosChanged(long pos) {
        // Player callbacks can still arrive when there is no audio item, so they are ignored here.
        if (mAudioItem == null) {
            return;
        }
        if (!seekBarPos.isPressed()) {
            // Maps player time to displayed time as startTime + pos × speed; for example, start 0,
            // pos 10,000,000 and speed 2 give 20,000,000, shown as 20 s. This is skipped while the
            // seek bar is pressed so the user's drag is not overwritten.
            pos = (long) (mAudioItem.getStartTime() + pos * mAudioItem.getSpeed());

            tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(pos));
            seekBarPos.setProgress(TimeFormatUtils.getSecond(pos));
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Every play state change refreshes the play/pause icon.
        updatePlayPauseUI();
    }

    @AfterPermissionGranted(REQUEST_WRITE_SETTINGS_CODE)
    private void methodRequiresPermission() {
        String[] perms = {Manifest.permission.WRITE_SETTINGS};
        if (EasyPermissions.hasPermissions(getActivity(), perms)) {
            if (mAudioItem != null) {
                RingtoneUtil.showRingtoneDialog(getActivity(), mAudioItem.getPath(), FileUtil.getFileName(mAudioItem.getPath()));
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.request_write_setting),
                    REQUEST_WRITE_SETTINGS_CODE, perms);
        }
    }

    @Subscribe
    public void onEvent(ReScanMediaEvent event) {
        LocalMediaManager.getInstance().init(mContext);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        ShareToAdapter shareToAdapter = (ShareToAdapter) adapter;
        ShareToAdapter.ShareItem shareItem = shareToAdapter.getItem(position);
        if (shareItem != null) {
            if (mAudioItem != null) {
                Uri fileUri = mAudioFileProvider.getUriForFile(mContext, mAudioItem.getPath());
                if (TextUtils.isEmpty(shareItem.appPackageName)) {
                    ShareUtils.share(getActivity(), mAudioItem.getPath());
                } else if (shareItem.appPackageName.equalsIgnoreCase("com.google.android.gm")) {
                    EmailUtil.share2Email(getActivity(), null, "", "", Uri.fromFile(new File(mAudioItem.getPath())));
                } else {
                    ShareUtils.shareTo(getActivity(), fileUri, shareItem);
                }
            }
        }
    }

    @OnTouch(R.id.ivGifMakerIcon)
    void onTouch(View view, MotionEvent event) {
    }

    /**
     * Runs the counter-and-rate step that onViewCreated skips after a full-screen ad; here it runs
     * once the ad is dismissed.
     */
    @Subscribe
    public void onEvent(FullScreenAdsDismissEvent event) {
        showRateFragmentIf();
    }

    /**
     * Returns false for every item and takes no action on this secondary click.
     */
    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int id) {
        return false;
    }
}
