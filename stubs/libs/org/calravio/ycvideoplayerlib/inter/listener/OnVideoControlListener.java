package org.calravio.ycvideoplayerlib.inter.listener;

/**
 * Stand-in for the YCVideoPlayer library's OnVideoControlListener: told the code of a control
 * the user pressed on a {@link org.calravio.ycvideoplayerlib.controller.VideoPlayerController}
 * (2007: share).
 */
public interface OnVideoControlListener {
    void onVideoControlClick(int type);
}
