/*
 * Screen and color helpers. The screen-size methods read the default display's metrics and return
 * the smaller or the larger side, so the result does not depend on orientation. convertDpTopx
 * scales by resource density. The color methods judge brightness by weighted channels and darken a
 * color by a fixed percentage.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class Utils {

    public static DisplayMetrics getDisplayMetrics(Context c) {
        WindowManager windowManager = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static int getScreenWidth(Context c) {
        DisplayMetrics displayMetrics = getDisplayMetrics(c);
        // The smaller side is returned, so in landscape this is the physical height.
        return Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    public static int getScreenHeight(Context c) {
        DisplayMetrics displayMetrics = getDisplayMetrics(c);
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    public static int convertDpTopx(Context context, float dpValue) {
        // The cast truncates: 10 dp at density 2.625 is 26.25, which gives 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }


    public static boolean isBrightColor(int color) {
        if (android.R.color.transparent == color) {
            return true;
        }
        boolean rtnValue = false;

        int[] rgb = {Color.red(color), Color.green(color), Color.blue(color)};

        // The weights sum to 1, so white scores 255; pure red scores sqrt(255²·0.241) ≈ 125, which
        // counts as dark.
        int brightness = (int) Math.sqrt(rgb[0] * rgb[0] * .241 + rgb[1]
                * rgb[1] * .691 + rgb[2] * rgb[2] * .068);

        // color is light
        if (brightness >= 200) {
            rtnValue = true;
        }

        return rtnValue;
    }

    public static int getDarkerColor(int color) {
        int factor = 20;
        // A factor of 20 gives 0.8 per channel, so 200 becomes 160 while alpha is kept.
        float percent = 1 - factor / 100.f;
        int alpha = Color.alpha(color);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, Math.max((int) (red * percent), 0), Math
                .max((int) (green * percent), 0), Math.max((int) (blue * percent), 0));
    }
}
