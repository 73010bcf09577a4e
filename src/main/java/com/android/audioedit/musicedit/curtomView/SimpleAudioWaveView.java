/*
 * Draws an audio clip's amplitude as evenly spaced vertical lines, with a bitmap placeholder until
 * the data arrives. setAudioClipInfo picks the clip, and onDraw reaches onDrawBackground. That
 * method requests the waveform bytes asynchronously and, once they are present, computes a height
 * scale from the loudest byte. drawLines asks fillIndexRange for the slice of samples visible from
 * mOffset and rebuilds the points in fillPts only when that slice has changed. mIndexRange and
 * mPts form a cache that a clip change or a size change resets. The view consumes every touch.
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
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.loader.AudioWaveformLoader;
import com.android.audioedit.musicedit.util.Utils;

public class SimpleAudioWaveView extends BaseRangeSeekBar
{
    /**
     * Inclusive first and last sample index last used to build mPts; fillIndexRange compares
     * against these to decide whether the points must be rebuilt.
     */
    private final long[] mIndexRange = new long[] { 0, 0 };
    private final Paint mWaveformPaint;
    /**
     * Pixel spacing between neighbouring waveform lines; each line takes four floats in mPts.
     */
    private int mInterval = 2;
    private int mWaveLineWidth;
    private int mWaveLineColor;
    private Bitmap mPlaceHolderWaveBitmap;
    /**
     * Loaded waveform bytes for the current clip; null means not loaded yet, and only the loader
     * callback sets it.
     */
    private byte[] mWaveFormData;
    /**
     * Height multiplier derived from the data's loudest byte; zero means it has not been computed
     * for the current data.
     */
    private float mScale;
    private AudioItem mAudioClipInfo;
    /**
     * Flat x0, y0, x1, y1 array for Canvas.drawLines, sized from the view width and reused until
     * the clip or the size changes.
     */
    private float[] mPts;

    public SimpleAudioWaveView(Context context) {
        this(context, null);
    }

    public SimpleAudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Line colour and stroke width come from the AudioCutSeekBar styleable, falling back to a
        // colour resource and 1 dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AudioCutSeekBar, 0, 0);
        mWaveLineColor = a.getColor(R.styleable.AudioCutSeekBar_waveLineColor, ContextCompat.getColor(context, R.color.color_text_view));
        mWaveLineWidth = a.getDimensionPixelSize(R.styleable.AudioCutSeekBar_waveLineWidth, Utils.convertDpTopx(context, 1));
        a.recycle();
        mPlaceHolderWaveBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_mix_red);

        mWaveformPaint = new Paint();
        mWaveformPaint.setColor(mWaveLineColor);
        mWaveformPaint.setStrokeWidth(mWaveLineWidth);
        mWaveformPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
    public void setAudioClipInfo(AudioItem audio){
        if (audio == null) {
            return;
        }
        // Another clip (a recycled row) drops the previous clip's waveform, so the next draw loads
        // its own.
        if (audio != mAudioClipInfo) {
            mWaveFormData = null;
            mScale = 0;
            mPts = null;
            mIndexRange[0] = mIndexRange[1] = 0;
        }
        mAudioClipInfo = audio;
        // The zoom scale grows linearly with clip length; for example, a total duration of
        // 2,300,000 gives 2,300,000 / 1,000,000 / 2.3 + 1.5 = 2.5.
        mZoomInScale = mAudioClipInfo.getTotalDuration() / 1000000.f / 2.3f + 1.5f;
    }

    @Override
    protected void fillClipBounds() {
        // The clip bounds cover the whole measured view, so fillPts and fillIndexRange treat the
        // full width as visible.
        mClipBounds.left = 0;
        mClipBounds.right = getMeasuredWidth();
        mClipBounds.top = 0;
        mClipBounds.bottom = getMeasuredHeight();
    }

    public void setBackColor(int backColor){
        mBackgroundColor = backColor;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Point count and x positions depend on the width, so a resize forces both to be rebuilt
        // on the next draw.
        mIndexRange[0] = mIndexRange[1] = 0;
        mPts = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reapplies the colour set through setBackColor on every draw.
        setBackgroundColor(mBackgroundColor);
        canvas.save();
        //填充显示的范围
        fillClipBounds();
        onDrawBackground(canvas);
        canvas.restore();
    }

    @Override
    protected void onDrawBackground(final Canvas canvas) {
        if (mAudioClipInfo == null) {
            return;
        }
        //数据异步加载
        if(mWaveFormData == null){
            // The clip's start and end times bound the range that is loaded.
            final AudioItem clip = mAudioClipInfo;
            AudioWaveformLoader.loadWaveform(mAudioClipInfo.getPath(), mAudioClipInfo.getStartTime(), mAudioClipInfo.getEndTime(), 100, new AudioWaveformLoader.OnLoadCallback() {
                @Override
                public void onLoadFinished(byte[] waveFormData) {
                    // The callback may run off the UI thread, so the redraw is posted instead of
                    // invalidating directly; data of a clip no longer shown is dropped.
                    if (clip != mAudioClipInfo) {
                        return;
                    }
                    mWaveFormData = waveFormData;
                    // Once real data exists the placeholder is no longer drawn, so its reference
                    // is dropped.
                    mPlaceHolderWaveBitmap = null;
                    //重新绘制
                    SimpleAudioWaveView.this.post(() -> SimpleAudioWaveView.this.postInvalidate());
                }
                @Override
                public void onLoadFailed() {}
            });
        }
        //绘制波形数据
        if(mWaveFormData != null && mWaveFormData.length > 0){
            // The scale is computed once per data set from the largest unsigned byte; for example,
            // max 192 gives 230.4 / 192 = 1.2.
            if (mScale <= 0.0f) {
                int max = 0;
                for (byte b : mWaveFormData) {
                    final int sample = b & 0xff;
                    if (sample > max) {
                        max = sample;
                    }
                }
                if (max > 0) {
                    mScale = 230.4f / max;
                }else{
                    // All-zero data would divide by zero, so the scale falls back to 1.
                    mScale = 1.0f;
                }
            }
            drawWaveform(canvas);
        }else{
            //绘制默认的占位符
            drawPlaceHolderWave(canvas);
        }
    }
    /**
     * 绘制波纹
     * @param canvas
     */
    private void drawWaveform(final Canvas canvas) {
        canvas.save();
        drawLines(canvas);
        canvas.restore();
    }

    /**
     * 波纹算法，关键部分，可以根据自身的需求进行优化
     */
    private void fillPts() {
        // Builds one vertical line per mInterval pixels, using the peak deviation from 128 in a
        // window of ±halfWindow samples around each mapped index.
        final float w = getWidth();
        final float h = getHeight();
        final float start = mIndexRange[0];
        final float end = mIndexRange[1];

        // With the clip bounds filled from the measured width, this compares the view's measured
        // width with its laid-out width.
        final boolean canZoom = mClipBounds.width() <= getWidth();
        // halfWindow is half the number of samples per line. It is at least 1, and capped at 10
        // when the clip fits in the view.
        int halfWindow = (int) ((end - start + 1) / (mClipBounds.width() / mInterval) / 2f);
        if (halfWindow <= 0) {
            halfWindow = 1;
        }
        if (canZoom) {
            halfWindow = Math.min(10, halfWindow);
        }

        if (mPts == null && w > 0) {
            // Example: w = 400 and mInterval = 2 give 200 lines and 800 floats.
            mPts = new float[(int) (w / mInterval) * 4];
        }
        if (mPts == null) {
            return;
        }
        // Example: range 0..999 over a 400 px width gives 1000 / 200 = 5 samples per line, and
        // halfWindow = (int) 2.5 = 2.
        final float samplesPerLine = (end - start + 1) / (mClipBounds.width() / mInterval);
        for (int i = 0; i < mClipBounds.width() / mInterval; ++i) {
            if (i * mInterval > w) {
                break;
            }
            final int j = i * 4;
            // Stops if the clip bounds hold more lines than the array allocated for the width has
            // room for.
            if (j + 3 >= mPts.length) {
                break;
            }
            final int idx = (int) (i * samplesPerLine + start);
            int peak = 0;
            // The scan is clamped to index 0 below and to the inclusive end index above;
            // fillIndexRange keeps that end within the data.
            for (int q = Math.max(0, idx - halfWindow); q <= Math.min(end, idx + halfWindow); q++) {
                if (peak < Math.abs((mWaveFormData[q] & 0xff) - 128)) {
                    peak = Math.abs((mWaveFormData[q] & 0xff) - 128);
                }
            }
            // Bytes are unsigned with 128 as silence, so peak is in the range 0..128. The height is
            // clamped below to 2 px so that silence stays visible.
            float lineHeight = (int) Math.ceil((peak & 0xff) * h * mScale / 128f);
            if (lineHeight < 2) {
                lineHeight = 2;
            }
            mPts[j] = i * mInterval;
            // Each line is centred vertically: it runs from (h - lineHeight) / 2 down to that value
            // plus lineHeight.
            mPts[j + 1] = ((h - lineHeight) / 2f);
            mPts[j + 2] = i * mInterval;
            mPts[j + 3] = ((h - lineHeight) / 2f + lineHeight);
        }
    }

    /**
     * 绘制线
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        // When the visible range is unchanged, the cached points are redrawn as they are.
        if (fillIndexRange()) {
            fillPts();
        }
        // drawLines consumes four floats per segment, hence the length check.
        if (mPts != null && mPts.length % 4 == 0) {
            canvas.drawLines(mPts, mWaveformPaint);
        }
    }

    /**
     * 绘制占位符图
     * @param canvas
     */
    private void drawPlaceHolderWave(Canvas canvas){
        if(mPlaceHolderWaveBitmap != null){
            Rect srcRect = new Rect(0, 0, mPlaceHolderWaveBitmap.getWidth(), mPlaceHolderWaveBitmap.getHeight());
            // The placeholder is stretched to the full control width and the view height.
            Rect destRect = new Rect(0, 0, mControlWidth, getMeasuredHeight());
            Paint paint = new Paint();
            canvas.drawBitmap(mPlaceHolderWaveBitmap, srcRect, destRect, paint);
        }
    }

    /**
     * 填充需要的波形数据
     * @return
     */
    private boolean fillIndexRange(){
        // Maps the scroll offset to sample indexes in proportion to the whole control width. It
        // requires non-empty data. Example: 1000 samples, control width 2000, offset 500 and clip
        // width 400 give start 250 and end 250 + 200 = 450. A negative offset counts as 0. It
        // returns true only when the range differs from the cached one.
        long drawWidth = mClipBounds.width();
        long allWidth = mControlWidth;
        final float left = mOffset > 0 ? mOffset : 0;
        //计算开始位置
        long indexStart = (int) (left * mWaveFormData.length / allWidth);
        if (indexStart >= mWaveFormData.length) {
            indexStart = mWaveFormData.length - 1;
        }

        long indexEnd = (long) (indexStart + (float) mWaveFormData.length * drawWidth / (float) allWidth);
        if (indexEnd >= mWaveFormData.length) {
            indexEnd = mWaveFormData.length - 1;
        }
        boolean dirty = mIndexRange[0] != indexStart || mIndexRange[1] != indexEnd;
        mIndexRange[0] = indexStart;
        mIndexRange[1] = indexEnd;

        return dirty;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps touches from reaching the base seek bar's handling.
        return true;
    }
}
