package org.calravio.ycvideoplayerlib.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.calravio.ycvideoplayerlib.player.VideoPlayer;

/**
 * Stand-in for the YCVideoPlayer library's AbsVideoPlayerController: the view a
 * {@link VideoPlayer} lays over its picture. The player hands itself over with
 * {@link #setVideoPlayer} and reports each state change to {@link #onPlayStateChanged}; while the
 * progress timer runs, {@link #updateProgress} is called every {@value #PROGRESS_INTERVAL_MS} ms.
 * The show/hideChange* hooks belong to touch gestures (seek, volume, brightness) that this
 * stand-in does not have, so nothing calls them.
 */
public abstract class AbsVideoPlayerController extends FrameLayout {
    private static final long PROGRESS_INTERVAL_MS = 300;

    protected VideoPlayer mVideoPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public AbsVideoPlayerController(Context context) {
        super(context);
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mHandler.post(mProgressTick);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mProgressTick);
    }

    /** The stand-in reads no network stream, so no net-speed timer runs and there is none to stop. */
    protected void cancelUpdateNetSpeedTimer() {
    }

    public abstract void onBatterStateChanged(int batteryState);

    public abstract void onPlayModeChanged(int playMode);

    public abstract void setImage(int resourceId);

    public abstract ImageView imageView();

    public abstract void setTvAndAudioVisibility(boolean showTV, boolean showAudio);

    public abstract void setTitle(String videoTitle);

    public abstract void setLength(String length);

    public abstract void setLength(long length);

    public abstract void reset();

    public abstract boolean getLock();

    public abstract void setTopVisibility(boolean visibility);

    public abstract void setTopHorizontalVisibility(boolean visibility);

    public abstract void setTopPadding(float topPadding);

    public abstract void setLoadingType(int loadingType);

    public abstract void setHideTime(long hideTime);

    public abstract void onPlayStateChanged(int playState);

    public abstract void destroy();

    protected abstract void updateNetSpeedProgress();

    protected abstract void updateProgress();

    protected abstract void hideChangePosition();

    protected abstract void hideChangeVolume();

    protected abstract void hideChangeBrightness();

    protected abstract void showChangePosition(long duration, int newPositionProgress);

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void showChangeBrightness(int newBrightnessProgress);
}
