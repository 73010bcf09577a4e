/*
 * Draws an audio clip's waveform as evenly spaced vertical lines behind a range seek bar, plus a
 * progress indicator bar drawn over everything else. Once a clip is set with setAudioClipInfo,
 * each background draw either draws the cached waveform or asks AudioWaveformLoader for it and
 * shows a placeholder bitmap until the callback stores the bytes. The waveform path runs from
 * fillIndexRange, which picks the visible slice of samples from the scroll offset, to fillPts,
 * which turns that slice into line endpoints, to one Canvas.drawLines call. The peak scale,
 * visible index range and point buffer are cached across draws and cleared together when the clip
 * changes.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.loader.AudioWaveformLoader;
import com.android.audioedit.musicedit.util.Utils;

/**
 * A view containing an audio waveform and a play progress indicator for audio editing.
 * <p>Until the waveform data is loaded, a placeholder image is drawn instead.</p>
 */
public class RoundCutSeekBar extends BaseRangeSeekBar {
    private final String TAG = "AudioCutSeekBar";

    /**
     * Waveform bytes read as unsigned values, with 128 as the centre line; null until the loader
     * delivers them for the current clip.
     */
    private byte[] mWaveFormData;

    /**
     * First and last sample index of the slice last drawn, kept so the point buffer is rebuilt
     * only when the slice moves.
     */
    private final long[] mIndexRange = new long[] { 0, 0 };

    /**
     * Height factor from the loudest sample; zero or below means it has not been worked out for
     * the current data yet.
     */
    private float mScale;

    /**
     * Pixel spacing between waveform lines, which also sets how many lines fit.
     */
    private int mInterval = 2;
    private final int mIndicatorWidth;
    private final int mIndicatorColor;
    private int mWaveLineWidth;

    private int mWaveLineColor;
    private Bitmap mPlaceHolderWaveBitmap;
    private final Paint mWaveformPaint;
    // 音频剪切信息
    private AudioItem mAudioClipInfo;
    /**
     * Line endpoints for Canvas.drawLines, four floats (x, top, x, bottom) per line, allocated
     * once for the view width and reused.
     */
    private float[] mPts;

    public RoundCutSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AudioCutSeekBar, defStyleAttr, 0);
        mIndicatorWidth = array.getDimensionPixelSize(R.styleable.AudioCutSeekBar_indicatorWidth, Utils.convertDpTopx(context, 2.0f));
        mIndicatorColor = array.getColor(R.styleable.AudioCutSeekBar_indicatorColor, ContextCompat.getColor(context, R.color.color_FAA675));
        mWaveLineColor = array.getColor(R.styleable.AudioCutSeekBar_waveLineColor, ContextCompat.getColor(context, R.color.red));
        mWaveLineWidth = array.getDimensionPixelSize(R.styleable.AudioCutSeekBar_waveLineWidth, Utils.convertDpTopx(context, 2.0f));
        array.recycle();

        mPlaceHolderWaveBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_mix_red);

        mIndicatorPaint.setStrokeWidth(mIndicatorWidth);
        mIndicatorPaint.setColor(mIndicatorColor);


        // 初始化画笔
        mWaveformPaint = new Paint();
        mWaveformPaint.setColor(mWaveLineColor);
        mWaveformPaint.setStrokeWidth(mWaveLineWidth);
        mWaveformPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setWaveLineColor(int waveLineColor) {
        this.mWaveLineColor = waveLineColor;
        mWaveformPaint.setColor(waveLineColor);
    }

    public void setExcludeRegionColor (int regionColor) {
        this.mExcludeRegionColor = regionColor;
    }

    public void setSelectRegionColor (int regionColor) {
        this.mSelectRegionColor = regionColor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    // 判断是否是拖动进度
    private boolean mIsDrag = false;

    @Override
    protected void onDrawBackground(Canvas canvas) {
        if (null == mAudioClipInfo) {
            return;
        }

        if (null != mWaveFormData && mWaveFormData.length > 0) {
            // The scale is worked out once per data set: for a peak byte of 200, 230.4 / 200 =
            // 1.152; all-zero data falls back to 1.
            if (mScale <= 0) {
                int max = 0;
                for (byte sample : mWaveFormData) {
                    int gain = sample & 0xFF;
                    if (gain > max) {
                        max = gain;
                    }
                }

                if (max > 0) {
                    mScale = 230.4f / (max & 0xFF);
                } else {
                    mScale = 1f;
                }
            }
            drawWaveform(canvas);
        } else {
            // Kept so the callback can tell whether the view has since been given another clip.
            final AudioItem clip = mAudioClipInfo;
            AudioWaveformLoader.loadWaveform(mAudioClipInfo.getPath(), mAudioClipInfo.getStartTime(), mAudioClipInfo.getEndTime(), 400,
                    new AudioWaveformLoader.OnLoadCallback() {
                        @Override
                        public void onLoadFinished(byte[] waveformData) {
                            // The bitmap is dropped once real data arrives, and a redraw is posted
                            // so the waveform replaces it; data of a clip no longer shown is dropped.
                            if (clip != mAudioClipInfo) {
                                return;
                            }
                            mWaveFormData = waveformData;
                            mPlaceHolderWaveBitmap = null;
                            post(() -> postInvalidate());

                        }

                        @Override
                        public void onLoadFailed() {
                        }
                    });
            drawPlaceHolderWave(canvas);
        }
    }

    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha 0..1 is clamped and put in the top byte, replacing the base colour's alpha: 0.5
        // gives 127, so 0x7F000000 plus the RGB bits.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    public void setAudioClipInfo(AudioItem clipInfo) {
        // Another clip (a recycled row) drops the previous clip's waveform, so the next draw loads
        // its own.
        if (clipInfo != mAudioClipInfo) {
            mWaveFormData = null;
            mScale = 0;
            mPts = null;
            mIndexRange[0] = mIndexRange[1] = 0;
        }
        this.mAudioClipInfo = clipInfo;
        // For a total duration of 23,000,000 this gives 23,000,000 / 1,000,000 / 2.3 + 1.5 = 11.5.
        mZoomInScale = (clipInfo.getTotalDuration() / 1000000.0f / 2.3f) + 1.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgressIndicator(canvas);
    }

    private void drawWaveform(Canvas canvas) {
        canvas.save();
        drawLines(canvas);
        canvas.restore();
    }

    private void fillPts() {
        float width = getWidth() - mHandleWidth * 2;
        float height = getHeight();
        long startOffset = mIndexRange[0];
        long endOffset = mIndexRange[1];

        // True when the clip bounds fit within the view, which caps how many neighbouring samples
        // each line inspects.
        final boolean isSmallerScale = mClipBounds.width() <= getWidth();

        int pointSize = mClipBounds.width() / mInterval;
        // Samples per line: 400 samples over 800 px clip bounds gives 400 lines and a scale of 1,
        // so range becomes 1 and each line takes the peak of pos-1..pos+1.
        float scale = (float) (endOffset - startOffset + 1) / pointSize;

        int range = (int) (scale / 2);
        if (range <= 0) {
            range = 1;
        }
        if (isSmallerScale) {
            range = Math.min(10, range);
        }
        if (mPts == null) {
            // A zero width (before layout) leaves the buffer null so allocation is retried on a
            // later draw.
            if (width >0) {
                mPts = new float[4 * ((int) (width / mInterval))];
            }
        }
        if (mPts == null) {
            return;
        }
        for (int i = 0; i < pointSize; i++) {
            // Stops at the content width so lines never pass the right-hand handle.
            if (i * mInterval > width) {// 为避免超出显示边界
                break;
            }
            int index = i * 4;
            // The buffer is sized for the view width, so a wider clip bound is cut off here
            // instead of overflowing the array.
            if (index + 3 >= mPts.length) {
                break;
            }
            int pos = (int) (i * scale + startOffset);
            int start = Math.max(0, pos - range);
            int max = 0;
            for (int j = start; j <= Math.min(endOffset, pos + range); j++) {
                if (max < Math.abs((mWaveFormData[j] & 0xFF) - 128/*中心线*/)) {
                    max = Math.abs((mWaveFormData[j] & 0xFF) - 128);
                }
            }
            // Deviation from 128 is scaled to view height; with a peak byte of 255 (scale about
            // 0.90) a deviation of 127 gives a line about 0.9 of the height. Silent stretches are
            // kept visible at 2 px.
            float lineLength = (int) Math.ceil(max * height * mScale / 128.0f);
            if (lineLength < 2) {
                lineLength = 2;
            }

            // Line Up
            mPts[index] = (i * mInterval + mHandleWidth);
            // The line is centred vertically, extending lineLength/2 above and below the middle.
            mPts[index + 1] = ((height - lineLength) / 2);

            // Line Down
            mPts[index + 2] = (i * mInterval + mHandleWidth);
            mPts[index + 3] = ((height - lineLength) / 2 + lineLength);
        }
    }

    private void drawLines(Canvas canvas) {
        // Points are recomputed only when the visible sample slice changed; otherwise the buffer
        // from the previous draw is drawn as is.
        if (fillIndexRange()) {
            fillPts();
        }

        // Canvas.drawLines takes groups of four floats, so a buffer of another size is not drawn.
        if (null == mPts || mPts.length % 4 != 0) {
            return;
        }
        canvas.drawLines(mPts, mWaveformPaint);
    }

    private void drawPlaceHolderWave(Canvas canvas) {
        if (null != mPlaceHolderWaveBitmap) {
            Rect src = new Rect(0, 0, mPlaceHolderWaveBitmap.getWidth(), mPlaceHolderWaveBitmap.getHeight());
            // The bitmap is stretched between the two handles over the full measured height.
            Rect dst = new Rect(mHandleWidth, 0, mControlWidth - mHandleWidth, getMeasuredHeight());
            canvas.drawBitmap(mPlaceHolderWaveBitmap, src, dst, new Paint());
        }
    }

    private boolean fillIndexRange() {
        long clipWidth = mClipBounds.width();
        long width = mControlWidth - mHandleWidth * 2;
        // Scroll offset minus the left handle gives the first visible content pixel, never
        // negative.
        float start = Math.max(mOffset - mHandleWidth, 0);

        // Pixel position maps to sample index in proportion: with 400 samples over 1000 px, a
        // start of 250 px gives index 100, and 500 px clip bounds add 200 for an end of 300.
        long startIndex = (int) (start * mWaveFormData.length / width);
        if (startIndex >= mWaveFormData.length) {
            startIndex = mWaveFormData.length - 1;
        }
        long endIndex = (long) (startIndex + ((float) mWaveFormData.length * clipWidth / (float) width));
        if (endIndex >= mWaveFormData.length) {
            endIndex = mWaveFormData.length - 1;
        }

        long oldStartIndex = mIndexRange[0];
        long oldEndIndex = mIndexRange[1];

        mIndexRange[0] = startIndex;
        mIndexRange[1] = endIndex;

        // True when either end moved, telling drawLines to rebuild the points.
        return !(oldStartIndex == startIndex && oldEndIndex == endIndex);
    }

    private void drawProgressIndicator(Canvas canvas) {
        float width = mControlWidth - mHandleWidth * 2;

        // Fractional progress becomes a view x: progress 0.3 over 1000 px content, a 20 px handle
        // and a 100 px offset gives 300 + 20 - 100 = 220.
        int indicator = (int) (mIndicatorProgress * width) + mHandleWidth - mOffset;
        float progressLeft = (int) (mProgressLeft * width) + mHandleWidth - mOffset;
        float progressRight = (int) (mProgressRight * width) + mHandleWidth - mOffset;

        // 指示器不在可见范围内时不绘制
        if (indicator - mIndicatorWidth / 2 > getMeasuredWidth() || indicator + mIndicatorWidth / 2 < 0) {
            return;
        }

        // The indicator is held between the left and right range handles.
        if (indicator < progressLeft) {
            indicator = (int) progressLeft;
        } else if (indicator > progressRight) {
            indicator = (int) progressRight;
        }

        // Stroke and colour are set again each time because mIndicatorPaint belongs to the base
        // class and may be changed elsewhere.
        mIndicatorPaint.setStrokeWidth(mIndicatorWidth);
        mIndicatorPaint.setColor(mIndicatorColor);
        canvas.drawRect(indicator - mIndicatorWidth / 2.0f, mHandleWidth / 2.0f, indicator + mIndicatorWidth / 2.0f,
                getMeasuredHeight() - mHandleWidth / 2.0f, mIndicatorPaint);
    }

    @Override
    public void setProgress(float progress) {
        mIndicatorProgress = progress;
        // Only the stored fraction changes; the redraw on the next animation frame moves the
        // indicator.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setColor(int color) {
        // Changes the paint only; mWaveLineColor keeps its old value, unlike in setWaveLineColor.
        mWaveformPaint.setColor(color);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setIsDrag(boolean isDrag) {
        mIsDrag = isDrag;
    }
}
