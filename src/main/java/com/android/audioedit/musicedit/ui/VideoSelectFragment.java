/*
 * Shows the device's local videos grouped by directory, filters them by title, lets the user
 * toggle videos that carry audio into a shared selection, and then moves on to an extraction
 * screen. On view creation it registers with LocalMediaManager; load progress drives the loading
 * overlay, and the two recycler adapters are rebuilt once progress reaches 100. The
 * MediaSelectManager singleton holds the selection: it decides whether the extract button is
 * enabled, it is cleared on every back exit, and its count picks the next screen. Each video check
 * handles both the VideoInfo returned by ThumbnailUtils.submitVideoInfoTask and its later callback
 * through the same handler.
 */
package com.android.audioedit.musicedit.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.VideoMediaAdapter;
import com.android.audioedit.musicedit.adapter.VideoMediaDirAdapter;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.task.SimpleVideoInfoCallback;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.SoftKeyboardUtil;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the item listener for both the directory adapter and the video adapter, as the
 * TextWatcher for the search box, and as the media manager listener that receives video load
 * progress.
 */
public class VideoSelectFragment extends BaseFragment implements AdapterListener, TextWatcher, LocalMediaManager.OnMediaManagerListener {

    @BindView(R.id.rlLoading)
    RelativeLayout rlLoading;
    @BindView(R.id.pbLoad)
    ProgressBar pbLoad;
    @BindView(R.id.tvProgress)
    AppCompatTextView tvProgress;
    @BindView(R.id.flVideoList)
    FrameLayout flVideoList;
    @BindView(R.id.rvVideoList)
    RecyclerView rvVideoList;
    @BindView(R.id.ivArrow)
    AppCompatImageView ivArrow;
    @BindView(R.id.rvVideo)
    RecyclerView rvVideo;
    @BindView(R.id.tvExtract)
    FloatingActionButton tvExtract;
    @BindView(R.id.ivClearSearch)
    AppCompatImageView ivClearSearch;
    @BindView(R.id.tvSearch)
    AppCompatTextView tvSearch;
    @BindView(R.id.llSearch)
    ViewGroup llSearch;
    @BindView(R.id.etSearch)
    AppCompatEditText etSearch;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivTitleBack)
    AppCompatImageView ivTitleBack;

    VideoMediaAdapter mAdapter;
    VideoMediaDirAdapter mDirAdapter;
    /**
     * Holds the margin animator while the directory list slides in or out, and is null otherwise;
     * showVideoList does nothing while it is set.
     */
    private ValueAnimator mAnimator;
    /**
     * Directory key passed to LocalMediaManager.getVideosByDirName; it also gives the title text
     * through its simple file name.
     */
    private String mCurSelDirName;
    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; the result Uri is null when the user cancels the picker.
     */
    private final ActivityResultLauncher<String> mGetContent = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> handleSelectVideo(uri));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, so layout parameters from the container are not
        // applied to the root.
        return inflater.inflate(R.layout.fragment_video_select, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with removeListener in onDestroy, which removeSelf also calls before the fragment
        // is removed.
        LocalMediaManager.getInstance().addListener(this);
        // Default key used on first creation; onViewStateRestored replaces it when saved state
        // exists.
        mCurSelDirName = "all_video_desc";
        showLoadingLayout();
        etSearch.addTextChangedListener(this);
        // Deferred through mHandler rather than run inline, so the adapters are built after view
        // setup finishes.
        mHandler.post(this::initRVData);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so the chosen directory survives recreation; onViewStateRestored reads it back
        // under the same key.
        outState.putString("mCurSelDirName", mCurSelDirName);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            mCurSelDirName = savedInstanceState.getString("mCurSelDirName");
            tvTitle.setText(FileUtil.getFileSimpleName(new File(mCurSelDirName)));
            // Rebuilds both lists for the restored directory and sets the title from that
            // directory's simple name.
            initRVData();
        }
    }

    private void showLoadingLayout() {
        // The overlay stays visible only while the manager reports that videos are still loading;
        // onVideoLoadProgress calls this again at 100.
        rlLoading.setVisibility(LocalMediaManager.getInstance().isVideoLoading() ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces both adapters outright, so any search text or dir-list state on the old adapters is
     * dropped. Extract is enabled only while the selection holds a video.
     */
    private void initRVData() {
        mDirAdapter = new VideoMediaDirAdapter(mContext, LocalMediaManager.getInstance().getAllVideoDirNames());
        mDirAdapter.setOnItemClickListener(this);
        rvVideoList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvVideoList.setAdapter(mDirAdapter);
        tvExtract.setEnabled(MediaSelectManager.getInstance().getSelectedCount() > 0);
        // An empty search means no filter, so text already in etSearch is not applied until the
        // next edit or tap on tvSearch.
        mAdapter = new VideoMediaAdapter(rvVideo, mContext, getMedias(""));
        mAdapter.setOnItemClickListener(this);
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvVideo.setAdapter(mAdapter);
    }

    private List<LocalVideoFile> getMedias(String search) {
        // With no search text, the manager's list is returned as-is; only a non-empty search
        // builds a new list.
        List<LocalVideoFile> files = LocalMediaManager.getInstance().getVideosByDirName(mCurSelDirName);
        if (!TextUtils.isEmpty(search)) {
            List<LocalVideoFile> list = new ArrayList<>();
            for (LocalVideoFile file : files) {
                // Case-insensitive substring match using the default locale, e.g. search "cat"
                // matches the title "My CAT.mp4" because both become "CAT".
                if (file.getTitle().toUpperCase().contains(search.toUpperCase())) {
                    list.add(file);
                }
            }
            files = list;
        }
        return files;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // The adapter's type, not the view, decides the action: a directory tap switches lists, a
        // video tap opens playback.
        if (adapter instanceof VideoMediaDirAdapter) {
            String dirName = mDirAdapter.getItem(position);
            mCurSelDirName = dirName;
            // Closes the directory panel first; the video list then reloads unfiltered for the
            // newly chosen directory.
            showVideoList(false, null);
            mAdapter.setData(getMedias(""));
            tvTitle.setText(FileUtil.getFileSimpleName(new File(dirName)));
        } else if (adapter instanceof VideoMediaAdapter) {
            VideoMediaAdapter videoAdapter = (VideoMediaAdapter) adapter;
            LocalVideoFile file = videoAdapter.getItem(position);
            // A stale entry whose file was deleted is reported and ignored instead of being
            // opened.
            if (file == null || !FileUtil.isExist(file.getPath())) {
                ToastUtils.show(mContext, mContext.getString(R.string.file_not_exist));
                return;
            }

            // Playback can start from the later success callback or, below, from a VideoInfo
            // returned right away that is already valid.
            VideoInfo videoInfo = ThumbnailUtils.submitVideoInfoTask(view, file, new SimpleVideoInfoCallback() {
                @Override
                public void onVideoInfoSuccess(View rootView, BaseFile file, VideoInfo videoInfo) {
                    handleItemClick(videoAdapter, file, position);
                }

                @Override
                public void onVideoInfoFailed(View rootView, BaseFile file, String msg) {
                    ToastUtils.show(mContext, msg);
                }
            });
            if (videoInfo != null && videoInfo.isValid()) {
                handleItemClick(videoAdapter, file, position);
            }
            // An error message on the returned info is shown even when the info is also valid.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getErrorMsg())) {
                ToastUtils.show(mContext, videoInfo.getErrorMsg());
            }
        }
    }

    private void handleItemClick(VideoMediaAdapter adapter, BaseFile file, int position) {
        FragmentActivity activity = getActivity();
        // Guards against a tap that arrives after the activity is gone or finishing.
        if (activity == null || activity.isFinishing() || file == null) {
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("VIDEO_FILE_PATH", file.getPath());
        startActivity(intent);
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int adapterId) {
        // Only the select action is handled; for every adapterId the method returns false.
        if (adapterId == VideoMediaAdapter.MORE_ITEM_SELECT) {
            // 选择
            VideoMediaAdapter videoAdapter = (VideoMediaAdapter) adapter;
            LocalVideoFile file = videoAdapter.getItem(position);
            selectVideoIfValid(view, file, false);
        }
        return false;
    }

    /**
     * Checks the file and its VideoInfo, then toggles the selection; when autoToExtract is true, a
     * successful toggle immediately triggers the extract button.
     */
    private void selectVideoIfValid(View view, LocalVideoFile file, boolean autoToExtract) {
        if (file != null && FileUtil.isExist(file.getPath())) {
            VideoInfo videoInfo = ThumbnailUtils.submitVideoInfoTask(view, file, new SimpleVideoInfoCallback() {
                @Override
                public void onVideoInfoSuccess(View rootView, BaseFile file, VideoInfo videoInfo) {
                    boolean ret = handleItemSelect(((LocalVideoFile) file), videoInfo);
                    if (ret && autoToExtract) {
                        // callOnClick runs the bound onClick handler, so this goes straight to
                        // gotoVideoExtract.
                        tvExtract.callOnClick();
                    }
                    Log.e("FragmentRoute", "onVideoInfoSuccess 111 ret = " + ret + ", autoToExtract = " + autoToExtract);
                }

                @Override
                public void onVideoInfoFailed(View rootView, BaseFile file, String msg) {
                    ToastUtils.show(mContext, msg);
                    Log.e("FragmentRoute", "onVideoInfoFailed 111 ret = " + ", autoToExtract = " + autoToExtract);
                }

                @Override
                public void onVideoInfoExpired(View rootView, BaseFile file) {
                    super.onVideoInfoExpired(rootView, file);
                    Log.e("FragmentRoute", "onVideoInfoExpired ret = " + file.getPath() + ", autoToExtract = " + autoToExtract);
                }
            });
            // Stays true when no valid info came back yet; the callback then makes the decision
            // later.
            boolean ret = true;
            if (videoInfo != null && videoInfo.isValid()) {
                // Same handling as the callback path, used when the task returns a valid result
                // straight away.
                ret = handleItemSelect(file, videoInfo);
                if (ret && autoToExtract) {
                    tvExtract.callOnClick();
                }
                Log.e("FragmentRoute", "handleItemSelect 222 ret = " + ret + ", autoToExtract = " + autoToExtract);
            }
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getErrorMsg())) {
                ToastUtils.show(mContext, videoInfo.getErrorMsg());
            }
            Log.e("FragmentRoute", "handleItemSelect 333 videoInfo.getErrorMsg() = " + (videoInfo == null ? "null" : videoInfo.getErrorMsg()) + ", autoToExtract = " + autoToExtract);
        } else {
            // A null file or a missing path ends here, with no info task submitted.
            ToastUtils.show(mContext, mContext.getString(R.string.file_not_exist));
        }
    }

    /**
     * Returns true only when the selection was actually toggled; invalid videos and videos without
     * an audio track are rejected with a toast.
     */
    private boolean handleItemSelect(LocalVideoFile videoFile, VideoInfo videoInfo) {
        if (videoFile != null && videoInfo != null) {
            if (!videoInfo.isValid()) {
                ToastUtils.show(mContext, videoInfo.getErrorMsg());
                return false;
            }
            if (!videoInfo.hasAudio()) {
                ToastUtils.show(mContext, mContext.getString(R.string.video_no_audio_can_not));
                return false;
            }
            // Toggle by path: selecting the same video a second time removes it from the
            // selection.
            if (MediaSelectManager.getInstance().isSelected(videoFile.getPath())) {
                MediaSelectManager.getInstance().removeMedia(videoFile);
            } else {
                MediaSelectManager.getInstance().addMedia(videoFile);
            }
            return true;
        }
        return false;
    }

    @OnClick({R.id.tvTitle, R.id.rlTitle, R.id.ivArrow, R.id.ivFolder, R.id.tvSearch, R.id.ivRight, R.id.flVideoList, R.id.ivTitleBack, R.id.tvExtract, R.id.ivClearSearch})
    void onClick(View view) {
        // One handler serves every bound id, including tvExtract, whose callOnClick from
        // selectVideoIfValid lands here.
        final int vId = view.getId();
        if (vId == R.id.tvTitle || vId == R.id.rlTitle || vId == R.id.ivArrow) {
            // tvTitle's selected state mirrors whether the directory panel is open, so each tap
            // flips the panel.
            showVideoList(!tvTitle.isSelected(), null);
        } else if (vId == R.id.flVideoList) {
            showVideoList(false, null);
        } else if (vId == R.id.ivClearSearch) {
            showSearchLayout(false);
            etSearch.setText("");
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else if (vId == R.id.tvSearch) {
            // Applies the same filter as typing, then hides the keyboard.
            mAdapter.setData(getMedias(etSearch.getText().toString()));
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
        } else if (vId == R.id.ivRight) {
            // Closes the panel first, and the search bar appears only when the hide animation
            // ends; if an animation is already running, the call is dropped and the search bar
            // does not appear.
            if (isVideoListShow()) {
                showVideoList(false, () -> {
                    showSearchLayout(true);
                });
            } else {
                showSearchLayout(true);
            }
        } else if (vId == R.id.ivFolder) {
            chooseVideo();
        } else if (vId == R.id.ivTitleBack) {
            // Leaving by the back arrow discards the selection, the same as onBackPressed.
            MediaSelectManager.getInstance().clearSelected();
            removeSelf(true);
        } else if (vId == R.id.tvExtract) {
            gotoVideoExtract();
        }
    }

    private void chooseVideo() {
        try {
            // Any Throwable from launch, for example when no app can pick video content, is
            // printed and ignored.
            mGetContent.launch("video/*");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void handleSelectVideo(Uri uri) {
        if (uri != null) {
            String path = MediaUtil.getPath(mContext, uri);
            if (!TextUtils.isEmpty(path)) {
                // Clearing first makes the picked video the only candidate; after a successful
                // toggle the count is 1, so extraction opens VideoPartExtractFragment.
                MediaSelectManager.getInstance().clearSelected();
                LocalVideoFile file = new LocalVideoFile();
                file.setPath(path);
                // mRoot stands in for the item view because a picked file has no list row.
                selectVideoIfValid(mRoot, file, true);
            } else {
                ToastUtils.show(mContext, "get path failed");
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        MediaSelectManager.getInstance().clearSelected();
        removeSelf(true);
        return true;
    }

    private void gotoVideoExtract() {
        // Exactly one selected video goes straight to the single-video screen; any other count
        // passes through runAfterShowAd before the multi-video screen.
        if (MediaSelectManager.getInstance().getSelectedCount() == 1) {
            // Removes this fragment without removeAll before the next fragment is added.
            removeSelf(false);
            FragmentRoute.addFragment(getActivity(), VideoPartExtractFragment.class, null);
        } else {
            // 导出多个Video音乐
            runAfterShowAd(new Runnable() {
                @Override
                public void run() {
                    removeSelf(false);
                    FragmentRoute.addFragment(getActivity(), VideoExtractAudioFragment.class, null);
                }
            });
        }
    }

    private void showSearchLayout(boolean show) {
        llSearch.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private boolean isVideoListShow() {
        return tvTitle.isSelected();
    }

    private void showVideoList(boolean show, Runnable finish) {
        // Calls made during an animation are ignored, and their finish callback never runs.
        if (mAnimator != null) {
            return;
        }
        tvTitle.setSelected(show);
        if (show) {
            showVideoListAnimation(finish);
        } else {
            hideVideoListAnimation(finish);
        }
    }

    private void showVideoListAnimation(Runnable finish) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Top margin moves from title height minus root height up to 0, sliding the panel down
        // from above; e.g. with a title of 120 px and a root of 1920 px it runs from -1800 to 0.
        ValueAnimator marginAnimator = ObjectAnimator.ofInt(tvTitle.getHeight() - mRoot.getHeight(), 0);
        // Made visible before the animation starts so the fade-in can be seen.
        flVideoList.setVisibility(View.VISIBLE);
        marginAnimator.addUpdateListener(animation -> {
            int topMargin = (int) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flVideoList.getLayoutParams();
            params.topMargin = topMargin;
            flVideoList.setLayoutParams(params);
        });
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (finish != null) {
                    finish.run();
                }
                // Cleared only after finish has run, so showVideoList stays blocked until the
                // callback completes.
                mAnimator = null;
            }
        });
        // Only the margin animator is tracked; the alpha and rotation animators end with it
        // because the set gives all three the same 400 ms duration.
        mAnimator = marginAnimator;
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(flVideoList, "alpha", 0f, 1f);
        ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", 0f, 180f);
        animatorSet.setDuration(400);
        animatorSet.playTogether(marginAnimator, alphaAnimator, rotationAnimator);
        animatorSet.start();
    }

    private void hideVideoListAnimation(Runnable finish) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Reverse of the show animation: the margin goes from 0 back to the negative offset,
        // moving the panel up out of view.
        ValueAnimator marginAnimator = ObjectAnimator.ofInt(0, tvTitle.getHeight() - mRoot.getHeight());
        marginAnimator.addUpdateListener(animation -> {
            int topMargin = (int) animation.getAnimatedValue();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flVideoList.getLayoutParams();
            params.topMargin = topMargin;
            flVideoList.setLayoutParams(params);
        });
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hidden only at the end so the fade-out and slide can be seen.
                flVideoList.setVisibility(View.GONE);
                if (finish != null) {
                    finish.run();
                }
                mAnimator = null;
            }
        });
        mAnimator = marginAnimator;
        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(flVideoList, "alpha", 1f, 0f);
        ValueAnimator rotationAnimator = ObjectAnimator.ofFloat(ivArrow, "rotation", 180f, 0f);
        animatorSet.setDuration(400);
        animatorSet.playTogether(marginAnimator, alphaAnimator, rotationAnimator);
        animatorSet.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops progress callbacks from reaching views that are being torn down.
        LocalMediaManager.getInstance().removeListener(this);
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onAddMedia(BaseFile file) {
        super.onAddMedia(file);
        // Keeps extract enabled only while at least one video is selected; onRemoveMedia applies
        // the same rule.
        tvExtract.setEnabled(MediaSelectManager.getInstance().getSelectedCount() > 0);
    }

    @Override
    public void onRemoveMedia(BaseFile file) {
        super.onRemoveMedia(file);
        tvExtract.setEnabled(MediaSelectManager.getInstance().getSelectedCount() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // mAdapter is null until initRVData has run, so edits made before then do nothing.
        if (mAdapter != null) {
            mAdapter.setData(getMedias(etSearch.getText().toString()));
        }
    }

    @Override
    public void onAudioLoadProgress(int progress) {
    }

    @Override
    public void onVideoLoadProgress(int progress) {
        // Posted through mHandler so view updates run on that handler's thread.
        mHandler.post(() -> {
            // Produces text such as "Loading 42%" from the localized loading string.
            tvProgress.setText(String.format(Locale.getDefault(), "%s %d%%",
                    mContext.getString(R.string.loading), progress));
            pbLoad.setProgress(progress);
            // At 100 the overlay is hidden and both lists are rebuilt from the fully loaded data.
            if (progress == 100) {
                showLoadingLayout();
                initRVData();
            }
        });
    }

    private void removeSelf(boolean removeAll) {
        // onDestroy is called directly so the listener is removed and the keyboard hidden before
        // the fragment is taken off the stack.
        onDestroy();
        FragmentRoute.directRemoveFragment(getActivity(), this, removeAll);
    }
}
