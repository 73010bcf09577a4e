package org.calravio.ycvideoplayerlib.utils;

import android.content.Context;

/**
 * Stand-in for the YCVideoPlayer library's VideoPlayerUtils: unit conversion.
 */
public class VideoPlayerUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
