/*
 * Lets the user choose a start and end inside a video's audio track and save that span as
 * extracted audio. When the view is created, it takes the newest task from AudioSaveTaskManager
 * and reads that task's first item along with the probed video info. It then starts playback at
 * the selection and draws the range bar and the time labels. The item's times are stored in track
 * time, offset by the audio track's start, while the bar, labels and player work in video time;
 * each conversion adds or subtracts that offset, and player positions in milliseconds are scaled
 * by 1000 to the item's microseconds. Range-bar callbacks write new bounds back into the shared
 * item and redraw, playback events move the progress marker and pause at the selected end, and the
 * overridden save getters supply the item, output parameters and duration for saving.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.AudioSaver;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.curtomView.BaseRangeSeekBar;
import com.android.audioedit.musicedit.curtomView.SimpleVideoController;
import com.android.audioedit.musicedit.curtomView.VideoRangeSelectionBar;
import com.android.audioedit.musicedit.event.VideoStateChangeEvent;
import com.android.audioedit.musicedit.event.VideoUpdatePosEvent;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.task.VideoInfoTask;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.calravio.ycvideoplayerlib.player.VideoPlayer;

/**
 * 视频部分提取
 */

public class VideoPartExtractFragment extends BaseFragment implements BaseRangeSeekBar.OnSeekBarChangeListener {
    /**
     * Argument key read by isFromShare; when its boolean is true, onViewCreated does not build a
     * new task from the current media selection.
     */
    public static final String KEY_FROM_SHARE = "KEY_FROM_SHARE";

    @BindView(R.id.video_player)
    VideoPlayer videoPlayer;

    @BindView(R.id.tvStartTime)
    AppCompatTextView tvStartTime;
    @BindView(R.id.tvDuration)
    AppCompatTextView tvDuration;
    @BindView(R.id.tvEndTime)
    AppCompatTextView tvEndTime;
    @BindView(R.id.viewWaveform)
    VideoRangeSelectionBar viewWaveform;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    /**
     * The item being edited, which is the first item of the newest task; the range-bar handlers
     * change its start and end in place, in track time and microseconds.
     */
    private AudioItem mAudioItem;
    private AudioTask mAudioTask;
    /**
     * Probe result for the item's path; it stays null when the video has no audio, and that makes
     * initPlayer, initUI and both safe setters return early.
     */
    private VideoInfo videoInfo;
    /**
     * True while the user drags the range bar; playback position events then leave the progress
     * marker alone.
     */
    private boolean mMoving;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_part_extract, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Task generation must run before initAudioItem, which reads the newest task; a share
        // entry or a restored state skips it, so recreating the view does not add another task.
        if (!isFromShare() && savedInstanceState == null){
            AudioSaveTaskManager.getInstance().genVideoTaskFromSelectManager();
        }
        initAudioItem();
        initPlayer();
        initUI();
    }

    /**
     * 重新加载分享进来的视频文件并刷新界面
     */
    public void setAudioItemFromShare() {
        // The old waveform bitmap is dropped before the newest task is read again, and the media
        // selection is cleared only after player and UI are rebuilt.
        viewWaveform.clearBitmap();
        initAudioItem();
        initPlayer();
        initUI();
        MediaSelectManager.getInstance().clearSelected();
    }

    /**
     * 判断该Fragment是否由分享进入
     * @return true 分享进入的，false 非分享进入的
     */
    private boolean isFromShare(){
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(KEY_FROM_SHARE)){
            return bundle.getBoolean(KEY_FROM_SHARE);
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null){
            videoPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null){
            videoPlayer.pause();
            videoPlayer.release();
            videoPlayer.releasePlayer();
        }
    }

    private void initAudioItem() {
        List<AudioTask> tasks = AudioSaveTaskManager.getInstance().getAudioTasks();
        if (tasks == null || tasks.isEmpty()) {
            return;
        }
        // Only the last task in the list is used, and only its first item.
        mAudioTask = tasks.get(tasks.size() - 1);
        mAudioItem = mAudioTask.getFirstAudioItem();
        if (mAudioItem != null){
            VideoInfo info = VideoInfoTask.getVideoInfoFromMap(mAudioItem.getPath());
            // A missing probe result is handled like a video without audio: a toast is shown and
            // videoInfo is left null, so player and UI setup are skipped.
            if (info == null || !info.hasAudio()){
                ToastUtils.show(mContext,mContext.getString(R.string.video_no_audio_can_not));
                videoInfo = null;
            } else {
                videoInfo = info;
            }
        }
    }

    private void initPlayer() {
        if (mAudioItem == null || videoInfo == null || videoInfo.getAudioInfo() == null) {
            return;
        }
        // Example: track start 200,000 us and item start 1,200,000 us give a seek of 1,000,000 us,
        // passed to start as 1000 ms; Math.max turns an item start before the track start into 0.
        long videoSeek = Math.max(0,mAudioItem.getStartTime() - videoInfo.getAudioInfo().getStartTime());
        viewWaveform.setVideoFile(mAudioItem);
        videoPlayer.setPlayerType(222);
        SimpleVideoController simpleVideoController = new SimpleVideoController(mContext);
        simpleVideoController.setAudioItem(mAudioItem);
        simpleVideoController.setTopPadding(0);
        simpleVideoController.setTvAndAudioVisibility(false, false);
        simpleVideoController.setTopVisibility(false);
        videoPlayer.setUp("file:///"+mAudioItem.getPath(), null);
        videoPlayer.setController(simpleVideoController);
        videoPlayer.continueFromLastPosition(false);
        videoPlayer.start(videoSeek / 1000);
    }

    private void initUI() {
        if (mAudioItem == null || videoInfo == null || videoInfo.getAudioInfo() == null) {
            return;
        }
        // Bar positions are video-time offsets divided by the item's total duration; for example,
        // a total of 10,000,000 us and a videoStart of 2,500,000 us put the left handle at 0.25,
        // and the 1f keeps that division in floating point.
        long videoStart = Math.max(0, mAudioItem.getStartTime() - videoInfo.getAudioInfo().getStartTime());
        long videoEnd = Math.max(0,mAudioItem.getEndTime() - videoInfo.getAudioInfo().getStartTime());
        viewWaveform.setOnSeekBarChangeListener(this);
        viewWaveform.setLeftProgress(1f * videoStart / mAudioItem.getTotalDuration());
        viewWaveform.setRightProgress(1f * videoEnd / mAudioItem.getTotalDuration());
        tvTitle.setText(mContext.getString(R.string.audio_extract));
        tvStartTime.setText(TimeFormatUtils.getVideoDuration(videoStart));
        tvEndTime.setText(TimeFormatUtils.getVideoDuration(videoEnd));
        // The duration label shows the item's cut duration as stored, with no track offset
        // applied.
        tvDuration.setText(TimeFormatUtils.getVideoDuration(mAudioItem.getCutDuration()));
    }


    @OnClick({R.id.ivTitleBack, R.id.tvSave})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleBack:
                // Back is first offered to the inherited onBackPressed; the fragment is removed
                // only when that returns false.
                if (!onBackPressed()){
                    FragmentRoute.removeFragment(getActivity(), VideoPartExtractFragment.this);
                }
                break;
            case R.id.tvSave:
                // Playback is paused before saving starts.
                if (videoPlayer != null){
                    videoPlayer.pause();
                }
                startAudioSave();
                break;
        }
    }

    private void safeSetStartTimeUs(long startTimeUs) {
        if (mAudioItem == null || videoInfo == null || videoInfo.getAudioInfo() == null) {
            return;
        }
        // The start is kept at least 10,000 us (10 ms) before the current end and never negative,
        // both in video time, then stored back in track time.
        startTimeUs = Math.max(0, Math.min(startTimeUs,
                mAudioItem.getEndTime() - videoInfo.getAudioInfo().getStartTime() - 10 * 1000));
        mAudioItem.setStartTime(startTimeUs + videoInfo.getAudioInfo().getStartTime());
    }

    private void safeSetEndTimeUs(long endTimeUs) {
        if (mAudioItem == null || videoInfo == null || videoInfo.getAudioInfo() == null) {
            return;
        }
        // The end is moved into track time, capped at the track's last instant (total duration
        // plus track start), and kept at least 10 ms after the current start; since Math.max is
        // outermost, that floor wins when the two bounds conflict. Example: track start 200,000
        // us, total 10,000,000 us and input 12,000,000 us store 10,200,000 us.
        endTimeUs = Math.max(mAudioItem.getStartTime() + 10 * 1000,
                Math.min(endTimeUs + videoInfo.getAudioInfo().getStartTime(),
                        mAudioItem.getTotalDuration() + videoInfo.getAudioInfo().getStartTime()));
        mAudioItem.setEndTime(endTimeUs);
    }

    private void seekTo(float currentProgress) {
        if (mAudioItem == null) {
            return;
        }
        // The fraction becomes microseconds clamped to [0, total − 1]; for example, 1.0 on
        // 10,000,000 us gives 9,999,999 us, which seeks to 9999 ms.
        long progressUs = (long) (mAudioItem.getTotalDuration() * currentProgress);
        progressUs = Math.min(mAudioItem.getTotalDuration() - 1, Math.max(0, progressUs));
        // A paused player is restarted before the seek, so letting go of a handle resumes playback
        // from the new spot.
        if (videoPlayer.isPaused()){
            videoPlayer.restart();
        }
        videoPlayer.seekTo(progressUs / 1000);
    }

    /**
     * Indicator moves do nothing here; seeking happens only in onStopTrackingTouch.
     */
    @Override
    public void onIndicatorProgressChanged(BaseRangeSeekBar seekBar, float progress) {

    }

    @Override
    public void onStartProgressChanged(BaseRangeSeekBar seekBar, float progress) {
        if (mAudioItem == null) {
            return;
        }
        // The fraction times the total gives a video-time start; safeSetStartTimeUs applies the
        // real bounds, and initUI then redraws bar and labels from the stored values, which snaps
        // the handle back if it was clamped.
        long progressUs = (long) (mAudioItem.getTotalDuration() * progress);
        progressUs = Math.max(0,Math.min(mAudioItem.getEndTime(),progressUs));
        safeSetStartTimeUs(progressUs);
        initUI();
    }

    @Override
    public void onEndProgressChanged(BaseRangeSeekBar seekBar, float progress) {
        if (mAudioItem == null) {
            return;
        }
        // No clamping is done here, because safeSetEndTimeUs bounds the value on both sides.
        long progressUs = (long) (mAudioItem.getTotalDuration() * progress);
        safeSetEndTimeUs(progressUs);
        initUI();
    }


    @Override
    public void onStartTrackingTouch(BaseRangeSeekBar seekBar, boolean fromUser) {
        // Playback pauses for the drag, and mMoving keeps position events from moving the marker
        // in the meantime.
        mMoving = true;
        videoPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(BaseRangeSeekBar seekBar, float progress, int id) {
        mMoving = false;
        // For ids 0 and 1, labels are refreshed and then the player seeks to the released
        // position; id 2 only seeks; any other id just clears mMoving.
        if (id == 0) {
            initUI();
            seekTo(progress);
        } else if (id == 1) {
            initUI();
            seekTo(progress);
        } else if (id == 2) {
            seekTo(progress);
        }
    }

    @Subscribe
    public void onEvent(VideoUpdatePosEvent event) {
        if (mAudioItem == null) {
            return;
        }
        // The player position is in milliseconds, and multiplying by 1000 matches the item's
        // microseconds; for example, 2500 ms on a 10,000,000 us total gives 0.25.
        long pos = videoPlayer.getCurrentPosition() * 1000;
        float percent = 1f * pos / mAudioItem.getTotalDuration();
        if (!mMoving) {
            viewWaveform.setProgress(percent);
        }

        // Playback stops once it reaches the selected end. pos is video time, so the end is
        // taken from track time to video time first.
        if (videoInfo != null && videoInfo.getAudioInfo() != null
                && pos >= mAudioItem.getEndTime() - videoInfo.getAudioInfo().getStartTime()) {
            videoPlayer.pause();
        }
    }

    @Subscribe
    public void onEvent(VideoStateChangeEvent event) {
        // Whenever AudioSaver reports that it is playing, the video preview is paused so that the
        // two do not play together.
        if (AudioSaver.getInstance().isPlaying()){
            videoPlayer.pause();
        }
        // 7: 播放完成
        if (event.state == 7){
            // On completion the marker is pinned to the end of the bar, unless a drag is in
            // progress.
            if (!mMoving){
                viewWaveform.setProgress(1);
            }
        }
    }


    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        // Returns null when there is no item or no usable audio; otherwise the extract parameters
        // are derived from the source path.
        if (mAudioItem == null || videoInfo == null){
            return null;
        }
        return SaveUtil.getExtractAudioParam(mContext,mAudioItem.getPath());
    }

    @Override
    protected List<AudioItem> getAudioSaveItems() {
        List<AudioItem> list = new ArrayList<>();
        if (mAudioItem == null){
            return list;
        }
        // The single save entry is a new AudioItem filled through copy from the edited item and
        // placed at row 0, column 0.
        AudioItem item = new AudioItem();
        item.copy(mAudioItem);
        item.setRow(0);
        item.setColumn(0);
        list.add(item);
        return list;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        if (mAudioItem == null){
            return 0;
        }
        // The duration is the cut length divided by playback speed; for example, 6,000,000 us at
        // speed 2.0 gives 3,000,000 us.
        return (long) (mAudioItem.getCutDuration() / mAudioItem.getSpeed());
    }
}
