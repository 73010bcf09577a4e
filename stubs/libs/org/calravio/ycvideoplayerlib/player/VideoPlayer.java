package org.calravio.ycvideoplayerlib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import org.calravio.ycvideoplayerlib.controller.AbsVideoPlayerController;
import org.calravio.ycvideoplayerlib.manager.VideoPlayerManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the YCVideoPlayer library's VideoPlayer. A real player needs a decoder and a
 * surface; this one draws no frames and keeps the playback state and position (ms) on the main
 * looper's clock, reporting each state change to its controller's onPlayStateChanged as a player
 * does: {@link #STATE_ERROR} -1, {@link #STATE_IDLE} 0, {@link #STATE_PREPARING} 1,
 * {@link #STATE_PLAYING} 2, {@link #STATE_PAUSED} 3, {@link #STATE_COMPLETED} 7. The duration
 * of a local file is read by Android's MediaPlayer (player type 222, the native player); when that
 * is unknown (0, e.g. for a network URL) playback runs on and never completes.
 * A clock never waits for data, so the player is never buffering.
 */
public class VideoPlayer extends FrameLayout {
    private static final String TAG = "VideoPlayer";

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_COMPLETED = 7;

    /** Positions at release, by URL, for players that continue from the last position. */
    private static final Map<String, Long> LAST_POSITIONS = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mPrepared = this::play;
    private final Runnable mCompletion = this::complete;
    private AbsVideoPlayerController mController;
    private String mUrl;
    private long mDurationMs;
    private boolean mContinueFromLastPosition = true;
    private int mState = STATE_IDLE;
    /** Position when the clock was last (re)started, or the current one when not playing. */
    private long mPositionMs;
    private long mClockStartMs;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The clock stands in for every player type. */
    public void setPlayerType(int playerType) {
    }

    /** Headers are for network streams, which a clock does not read. */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mDurationMs = readDurationMs(url);
    }

    public void setController(AbsVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        mController.reset();
        mController.setVideoPlayer(this);
        addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void continueFromLastPosition(boolean continueFromLastPosition) {
        mContinueFromLastPosition = continueFromLastPosition;
    }

    public String getUrl() {
        return mUrl;
    }

    public void start() {
        Long last = LAST_POSITIONS.get(mUrl);
        start(mContinueFromLastPosition && last != null ? last : 0);
    }

    /** Starts an idle player at {@code position} ms; other states ignore it. */
    public void start(long position) {
        if (mState != STATE_IDLE) {
            return;
        }
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        if (TextUtils.isEmpty(mUrl)) {
            setState(STATE_ERROR);
            return;
        }
        mPositionMs = clamp(position);
        setState(STATE_PREPARING);
        mHandler.post(mPrepared);
    }

    /** Resumes a paused player, replays a completed one, and starts again after an error. */
    public void restart() {
        if (mState == STATE_PAUSED) {
            play();
        } else if (mState == STATE_COMPLETED) {
            if (mPositionMs >= mDurationMs) {
                mPositionMs = 0;
            }
            play();
        } else if (mState == STATE_ERROR) {
            mState = STATE_IDLE;
            start();
        }
    }

    public void pause() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mPositionMs = getCurrentPosition();
        mHandler.removeCallbacks(mCompletion);
        setState(STATE_PAUSED);
    }

    public void seekTo(long position) {
        if (mState == STATE_IDLE || mState == STATE_ERROR) {
            return;
        }
        mPositionMs = clamp(position);
        mClockStartMs = SystemClock.uptimeMillis();
        if (mState == STATE_PLAYING) {
            scheduleCompletion();
        }
    }

    /** Length in ms, 0 when unknown. */
    public long getDuration() {
        return mDurationMs;
    }

    public long getCurrentPosition() {
        long position = mPositionMs;
        if (mState == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - mClockStartMs;
        }
        return clamp(position);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return false;
    }

    public boolean isBufferingPaused() {
        return false;
    }

    public boolean isCompleted() {
        return mState == STATE_COMPLETED;
    }

    /** Stops the clock and returns to idle, keeping the position if told to continue from it. */
    public void releasePlayer() {
        if (mUrl != null && mContinueFromLastPosition && (mState == STATE_PLAYING || mState == STATE_PAUSED)) {
            LAST_POSITIONS.put(mUrl, getCurrentPosition());
        } else if (mUrl != null) {
            LAST_POSITIONS.remove(mUrl);
        }
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mCompletion);
        mPositionMs = 0;
        mState = STATE_IDLE;
    }

    /** Releases the player and its controller's timers, and stops being the current player. */
    public void release() {
        releasePlayer();
        if (mController != null) {
            mController.reset();
            mController.destroy();
        }
        if (VideoPlayerManager.instance().getCurrentVideoPlayer() == this) {
            VideoPlayerManager.instance().setCurrentVideoPlayer(null);
        }
    }

    private void play() {
        mClockStartMs = SystemClock.uptimeMillis();
        scheduleCompletion();
        setState(STATE_PLAYING);
    }

    private void complete() {
        mPositionMs = mDurationMs;
        setState(STATE_COMPLETED);
    }

    private void scheduleCompletion() {
        mHandler.removeCallbacks(mCompletion);
        if (mDurationMs > 0) {
            mHandler.postDelayed(mCompletion, Math.max(0, mDurationMs - mPositionMs));
        }
    }

    private void setState(int state) {
        mState = state;
        if (mController != null) {
            mController.onPlayStateChanged(state);
        }
    }

    private long clamp(long position) {
        position = Math.max(0, position);
        return mDurationMs > 0 ? Math.min(position, mDurationMs) : position;
    }

    private long readDurationMs(String url) {
        Uri uri = Uri.parse(TextUtils.isEmpty(url) ? "" : url);
        // Local files only: a network source would be read on the main thread.
        if (!"file".equals(uri.getScheme()) && !"content".equals(uri.getScheme())) {
            return 0;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), uri);
            player.prepare();
            return Math.max(0, player.getDuration());
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "duration unknown: " + url, e);
            return 0;
        } finally {
            player.release();
        }
    }
}
