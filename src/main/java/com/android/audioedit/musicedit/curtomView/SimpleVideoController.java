/*
 * Minimal video player controller that shows only play/pause and restart buttons and keeps
 * playback inside an AudioItem's start–end range. The container and both buttons send clicks to
 * onClick, which does nothing until both a player and an item from setAudioItem exist. Player
 * state changes toggle the buttons, start the progress timer while playing, and are rebroadcast on
 * the event bus as VideoStateChangeEvent. Each progress tick posts a VideoUpdatePosEvent. The
 * remaining base-class hooks are empty.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.event.VideoStateChangeEvent;
import com.android.audioedit.musicedit.event.VideoUpdatePosEvent;

import org.greenrobot.eventbus.EventBus;
import org.calravio.ycvideoplayerlib.controller.AbsVideoPlayerController;

public class SimpleVideoController extends AbsVideoPlayerController implements View.OnClickListener {

    private final Context mContext;
    private ViewGroup mControllerLayout;
    private AppCompatImageView mPlayPauseImageView;
    private AppCompatImageView mRestartImageView;
    private AudioItem mAudioItem;
    public SimpleVideoController(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        // The layout is attached to this view, so the findViewById calls below resolve its
        // children.
        LayoutInflater.from(mContext).inflate(R.layout.layout_simple_video_controller, this, true);
        mRestartImageView = findViewById(R.id.ivRestart);
        mPlayPauseImageView = findViewById(R.id.ivPlayPause);
        mControllerLayout = findViewById(R.id.layout_controller);

        mRestartImageView.setOnClickListener(this);
        mPlayPauseImageView.setOnClickListener(this);
        mControllerLayout.setOnClickListener(this);
    }

    public void setAudioItem(AudioItem audioItem){
        mAudioItem = audioItem;
    }

    /**
     * This and the following overrides satisfy the base class and do nothing; imageView returns
     * null and getLock returns false.
     */
    @Override
    public void onBatterStateChanged(int batteryState) {

    }


    @Override
    public void onPlayModeChanged(int playMode) {

    }

    @Override
    public void setImage(int resourceId) {

    }

    @Override
    public ImageView imageView() {
        return null;
    }

    @Override
    public void setTvAndAudioVisibility(boolean showTV, boolean showAudio) {

    }

    @Override
    public void setTitle(String videoTitle) {

    }

    @Override
    public void setLength(String length) {

    }

    @Override
    public void reset() {

    }

    @Override
    public boolean getLock() {
        return false;
    }

    @Override
    public void setTopVisibility(boolean visibility) {

    }

    @Override
    public void setTopHorizontalVisibility(boolean visibility) {

    }

    @Override
    public void setTopPadding(float TopPadding) {

    }

    @Override
    public void setLength(long length) {

    }

    @Override
    public void setLoadingType(int loadingType) {

    }

    @Override
    protected void updateNetSpeedProgress() {

    }

    @Override
    public void setHideTime(long hideTime) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        // 2: 播放中
        if (playState == 2) {
            // The progress timer drives updateProgress; destroy cancels it.
            startUpdateProgressTimer();
            cancelUpdateNetSpeedTimer();
        }
        // 3: 暂停以外的状态显示播放键
        showCtrlView(playState != 3);
        // The raw player state number is forwarded unchanged to subscribers.
        VideoStateChangeEvent event = new VideoStateChangeEvent();
        event.state = playState;
        EventBus.getDefault().post(event);
    }

    @Override
    public void destroy() {
        cancelUpdateProgressTimer();
    }

    @Override
    protected void updateProgress() {
        // The event carries no position; subscribers must read it from the player themselves.
        EventBus.getDefault().post(new VideoUpdatePosEvent());
    }

    @Override
    protected void hideChangePosition() {

    }

    @Override
    protected void hideChangeVolume() {

    }

    @Override
    protected void hideChangeBrightness() {

    }

    @Override
    protected void showChangePosition(long duration, int newPositionProgress) {

    }

    @Override
    protected void showChangeVolume(int newVolumeProgress) {

    }

    @Override
    protected void showChangeBrightness(int newBrightnessProgress) {

    }

    @Override
    public void onClick(View v) {
        if(mVideoPlayer == null){
            return;
        }
        if(mAudioItem == null){
            return;
        }
        // A tap on the container acts exactly like the play/pause button.
        if(v == mControllerLayout){
            playPause();
        }else if(v == mPlayPauseImageView){
            playPause();
        }else if(v == mRestartImageView){
            // AudioItem times are 1000 times finer than player positions, so they are divided by
            // 1000 to seek; for example, start 5,000,000 seeks to 5000.
            mVideoPlayer.seekTo(mAudioItem.getStartTime() / 1000);
            mVideoPlayer.restart();
        }
    }

    private void playPause(){
        if(mAudioItem == null){
            return;
        }
        if(mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()){
            mVideoPlayer.pause();
        }else if(mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()){
            // Resuming past the range end first rewinds to the start; for example, position 10,500
            // × 1000 = 10,500,000 exceeds an end of 10,000,000.
            if(mVideoPlayer.getCurrentPosition()*1000 > mAudioItem.getEndTime()){
                mVideoPlayer.seekTo(mAudioItem.getStartTime() / 1000);
            }
            mVideoPlayer.restart();
        }else if(mVideoPlayer.isCompleted()){
            // A completed player is restarted and then started again from the range start.
            mVideoPlayer.restart();
            mVideoPlayer.start(mAudioItem.getStartTime() / 1000);
        }else{
            // In any other state playback is not started; the position is only rewound when it
            // lies past the range end.
            if(mVideoPlayer.getCurrentPosition()*1000 > mAudioItem.getEndTime()){
                mVideoPlayer.seekTo(mAudioItem.getStartTime() / 1000);
            }
        }
    }
    /**
     * 显示、隐藏播放键
     */
    private void showCtrlView(boolean ctrlViewVisible) {
        // Both buttons are always shown or hidden together.
        mPlayPauseImageView.setVisibility(ctrlViewVisible ? View.VISIBLE : View.GONE);
        mRestartImageView.setVisibility(ctrlViewVisible ? View.VISIBLE : View.GONE);
    }
}
