/*
 * Measures the pixel width a string would take when drawn with a TextView's current paint.
 */
package com.android.audioedit.musicedit.util;

import android.graphics.Paint;
import android.widget.TextView;

public class PaintUtils {
    public static float getTextViewLength(TextView textView, String text) {
        Paint paint = textView.getPaint();
        return paint.measureText(text);
    }
}
