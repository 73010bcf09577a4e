package org.calravio.ycvideoplayerlib.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.calravio.ycvideoplayerlib.inter.listener.OnVideoControlListener;
import org.calravio.ycvideoplayerlib.player.VideoPlayer;
import org.calravio.ycvideoplayerlib.utils.VideoPlayerUtils;

import java.util.Locale;

/**
 * Stand-in for the YCVideoPlayer library's VideoPlayerController: a plain controller built in
 * code, with a cover image, a top bar (back, title, share), a play/pause button in the middle and
 * a bottom bar (position, seek bar over the length, length). Back goes to the
 * {@link OnVideoBackListener}, share to the {@link OnVideoControlListener} as code 2007. It has
 * no battery, TV/audio, lock, loading, full-screen or auto-hide parts, so those setters do nothing.
 */
public class VideoPlayerController extends AbsVideoPlayerController implements View.OnClickListener {
    private static final int CONTROL_SHARE = 2007;

    public interface OnVideoBackListener {
        void onBackClick();
    }

    private final ImageView mImage;
    private final LinearLayout mTop;
    private final ImageView mBack;
    private final TextView mTitle;
    private final ImageView mShare;
    private final ImageView mCenterStart;
    private final TextView mPosition;
    private final SeekBar mSeek;
    private final TextView mLength;
    private OnVideoControlListener mControlListener;
    private OnVideoBackListener mBackListener;

    public VideoPlayerController(Context context) {
        super(context);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTop = new LinearLayout(context);
        mTop.setGravity(Gravity.CENTER_VERTICAL);
        mBack = icon(android.R.drawable.ic_menu_revert);
        mTitle = text();
        mShare = icon(android.R.drawable.ic_menu_share);
        mTop.addView(mBack);
        mTop.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mTop.addView(mShare);
        addView(mTop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mCenterStart = icon(android.R.drawable.ic_media_play);
        addView(mCenterStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        mPosition = text();
        mSeek = new SeekBar(context);
        mLength = text();
        bottom.addView(mPosition);
        bottom.addView(mSeek, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(mLength);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mVideoPlayer != null) {
                    mVideoPlayer.seekTo(seekBar.getProgress());
                    updateProgress();
                }
            }
        });
        reset();
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        mControlListener = listener;
    }

    public void setOnVideoBackListener(OnVideoBackListener listener) {
        mBackListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == mBack) {
            if (mBackListener != null) {
                mBackListener.onBackClick();
            }
        } else if (v == mShare) {
            if (mControlListener != null) {
                mControlListener.onVideoControlClick(CONTROL_SHARE);
            }
        } else if (v == mCenterStart && mVideoPlayer != null) {
            if (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying()) {
                mVideoPlayer.pause();
            } else if (mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused() || mVideoPlayer.isCompleted()) {
                mVideoPlayer.restart();
            } else {
                mVideoPlayer.start();
            }
        }
    }

    @Override
    public void onBatterStateChanged(int batteryState) {
    }

    @Override
    public void onPlayModeChanged(int playMode) {
    }

    @Override
    public void setImage(int resourceId) {
        mImage.setImageResource(resourceId);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setTvAndAudioVisibility(boolean showTV, boolean showAudio) {
    }

    @Override
    public void setTitle(String videoTitle) {
        mTitle.setText(videoTitle);
    }

    @Override
    public void setLength(String length) {
        mLength.setText(length);
    }

    /** Length in ms: shown, and the range of the seek bar, until the player knows the video's own. */
    @Override
    public void setLength(long length) {
        mSeek.setMax((int) length);
        mLength.setText(format(length));
    }

    @Override
    public void reset() {
        cancelUpdateProgressTimer();
        mImage.setVisibility(View.VISIBLE);
        mCenterStart.setImageResource(android.R.drawable.ic_media_play);
        mSeek.setProgress(0);
        mPosition.setText(format(0));
    }

    @Override
    public boolean getLock() {
        return false;
    }

    @Override
    public void setTopVisibility(boolean visibility) {
        mTop.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTopHorizontalVisibility(boolean visibility) {
    }

    /** Top padding of the top bar, in dp. */
    @Override
    public void setTopPadding(float topPadding) {
        mTop.setPadding(mTop.getPaddingLeft(), VideoPlayerUtils.dp2px(getContext(), topPadding),
                mTop.getPaddingRight(), mTop.getPaddingBottom());
    }

    @Override
    public void setLoadingType(int loadingType) {
    }

    @Override
    public void setHideTime(long hideTime) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        boolean running = playState == VideoPlayer.STATE_PREPARING || playState == VideoPlayer.STATE_PLAYING;
        mCenterStart.setImageResource(running ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == VideoPlayer.STATE_PLAYING) {
            mImage.setVisibility(View.GONE);
            startUpdateProgressTimer();
        } else {
            cancelUpdateProgressTimer();
            updateProgress();
        }
    }

    @Override
    public void destroy() {
        cancelUpdateProgressTimer();
    }

    @Override
    protected void updateNetSpeedProgress() {
    }

    @Override
    protected void updateProgress() {
        if (mVideoPlayer == null) {
            return;
        }
        if (mVideoPlayer.getDuration() > 0) {
            setLength(mVideoPlayer.getDuration());
        }
        long position = mVideoPlayer.getCurrentPosition();
        mPosition.setText(format(position));
        if (!mSeek.isPressed()) {
            mSeek.setProgress((int) position);
        }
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

    private ImageView icon(int resId) {
        ImageView view = new ImageView(getContext());
        view.setImageResource(resId);
        view.setOnClickListener(this);
        return view;
    }

    private TextView text() {
        TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        return view;
    }

    private static String format(long ms) {
        // Minutes are not wrapped into hours in this stub, so 3,725,000 ms shows as "62:05". The
        // library's time format adds an hours field from one hour on.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }
}
