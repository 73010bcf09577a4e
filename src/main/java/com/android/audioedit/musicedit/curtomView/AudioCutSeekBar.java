/*
 * Draws an audio clip's waveform as a row of vertical peak lines behind a range seek bar, with a
 * playback indicator drawn on top. Waveform bytes are loaded asynchronously the first time the
 * background is drawn, and a stretched placeholder bitmap is shown until they arrive. On each
 * draw, the scroll offset and visible clip width are mapped to a sample index range. The line
 * endpoints are rebuilt into a reused float array only when that range changes. Setting a
 * different clip clears the data, scale, points and range, so the next draw starts over.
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

public class AudioCutSeekBar extends BaseRangeSeekBar {
    private final String TAG = AudioCutSeekBar.class.getSimpleName();
    private final Paint mWaveformPaint;

    /**
     * First and last waveform sample indices covering the visible area; fillIndexRange compares
     * against them to decide whether points must be rebuilt.
     */
    private final long[] mIndexRange = new long[]{0, 0};
    /**
     * Four floats per line (x0, y0, x1, y1), sized once from the width between handles and kept
     * until a new clip clears it.
     */
    private float[] mPts;
    /**
     * Zero means not yet computed; it is set from the loudest sample on the first draw that has
     * data.
     */
    private float mScale;
    private AudioItem mAudioClipInfo;
    /**
     * Read as unsigned bytes centred on 128; fillPts takes the distance from 128 as the amplitude.
     */
    private byte[] mWaveFormData;


    // 进度指示器 宽度和颜色
    private final int mIndicatorWidth;
    private final int mIndicatorColor;
    //波形线宽
    private int mWaveLineWidth;
    //波形间隔
    private int mInterval;
    //波形颜色
    private int mWaveLineColor;

    private Bitmap mPlaceHolderWaveBitmap;


    //=============== 构造函数 ================================================ //

    public AudioCutSeekBar(Context context) {
        this(context, null, 0);
    }

    public AudioCutSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioCutSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Unset attributes fall back to a 2dp indicator and a 0.5dp waveform line.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AudioCutSeekBar, defStyle, 0);
        mIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.AudioCutSeekBar_indicatorWidth,
                Utils.convertDpTopx(context, 2));
        mIndicatorColor = typedArray.getColor(R.styleable.AudioCutSeekBar_indicatorColor, ContextCompat.getColor(context, R.color.color_FAA675));

        mWaveLineColor = typedArray.getColor(R.styleable.AudioCutSeekBar_waveLineColor, ContextCompat.getColor(context, R.color.color_E42535));
        mWaveLineWidth = typedArray.getDimensionPixelSize(R.styleable.AudioCutSeekBar_waveLineWidth, Utils.convertDpTopx(context, 0.5f));
        typedArray.recycle();

        // Line spacing is fixed at 1dp rather than taken from attributes.
        mInterval = Utils.convertDpTopx(context, 1);

        mPlaceHolderWaveBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.img_mix_red);


        // mIndicatorPaint belongs to the base class; drawProgressIndicator sets the same width and
        // colour again before every draw.
        mIndicatorPaint.setStrokeWidth(mIndicatorWidth);
        mIndicatorPaint.setColor(mIndicatorColor);

        //初始化波形
        mWaveformPaint = new Paint();
        mWaveformPaint.setColor(mWaveLineColor);
        mWaveformPaint.setStrokeWidth(mWaveLineWidth);
        mWaveformPaint.setStyle(Paint.Style.FILL_AND_STROKE);

    }
    //============== 事件回调 ======================================================================

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        if ((mAudioClipInfo == null)) {
            return;
        }
        // While data is empty, every background draw calls loadWaveData again and shows the
        // placeholder, so a failed load is retried on the next draw.
        if (mWaveFormData == null || mWaveFormData.length <= 0) {
            loadWaveData();
            drawPlaceHolderWave(canvas);
            return;
        }
        // Peak-normalises so the loudest byte reaches about 90% of full scale, e.g. max 200 gives
        // mScale = 230.4 / 200 = 1.152; an all-zero buffer keeps scale 1.
        if (mScale <= 0) {
            int max = 0;
            for (byte b : mWaveFormData) {
                if ((0xFF & b) > max) {
                    max = 0xFF & b;
                }
            }
            if (max > 0) {
                mScale = 256 * (9.0f / 10.0f) / max;
            } else {
                mScale = 1;
            }
        }
        drawWaveform(canvas);
    }


    //============== public methods ======================================================================

    public static int getColorWithAlpha(float alpha, int baseColor) {
        // Alpha is clamped to 0..255 and placed in the top byte over the colour's RGB, e.g. alpha
        // 0.5 gives 127 << 24 plus the low 24 bits.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    public void setAudioClipInfo(AudioItem audioClip) {
        // Another clip drops the previous clip's waveform, so the next draw loads its own.
        if (audioClip != mAudioClipInfo) {
            mWaveFormData = null;
            mScale = 0;
            mPts = null;
            mIndexRange[0] = mIndexRange[1] = 0;
        }
        this.mAudioClipInfo = audioClip;
        if (mAudioClipInfo == null) {
            return;
        }
        // For example, a total duration of 23,000,000 gives 23 / 2.3 + 1.5 = 11.5.
        mZoomInScale = audioClip.getTotalDuration() / 1000000f / 2.3f + 1.5f;
    }

    //=============== event ==========================================//
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the indicator paints over whatever the base class draws.
        drawProgressIndicator(canvas);
    }

    //================== private =============================================//
    private void drawWaveform(Canvas canvas) {
        canvas.save();
        drawLines(canvas);
        canvas.restore();
    }

    private void fillPts() {
        //如果小于1个dp 则强制为1dp
        if (mInterval == 0) {
            // Guarantees a spacing of at least one pixel, since count divides by it.
            this.mInterval = Math.max(1, Utils.convertDpTopx(getContext(), 1));
        }

        if (getWidth() == 0) {
            return;
        }
        float width = getWidth() - 2 * mHandleWidth;
        float height = getHeight();
        float start = mIndexRange[0];
        float end = mIndexRange[1];

        // True when the visible clip bounds fit within the view; this caps the peak search window
        // below.
        boolean smallSample = mClipBounds.width() <= getWidth();
        int count = mClipBounds.width() / mInterval;
        // Samples per line, e.g. indices 0..999 over 500 lines give 2 samples per line and a half
        // window of 1.
        float indexPerMeasure = (end - start + 1) / count;

        // half-width of the sample window scanned for each line's peak
        int halfWindow = 1;
        int mid = (int) (indexPerMeasure / 2f);
        if (mid > 0) {
            halfWindow = mid;
        }
        if (smallSample) {
            halfWindow = Math.min(10, halfWindow);
        }

        if (mPts == null && width > 0) {
            // Allocated only once, so later calls overwrite the same slots rather than resizing.
            mPts = new float[(int) (width / mInterval) * 4];
        }
        if (mPts == null) {
            return;
        }
        for (int i = 0; i < count; ++i) {
            // Stops at the right edge between handles or when the array is full, whichever comes
            // first.
            if (mInterval * i > width) {
                break;
            }
            int yStartIdx = i * 4 + 1;
            yStartIdx = yStartIdx - 1;
            if (yStartIdx + 3 >= mPts.length) {
                break;
            }
            int val = 0;

            int index = (int) (i * indexPerMeasure + start);
            // The window around the line's sample is clamped to [0, end], so indices never go
            // negative or past the visible range.
            for (int j = Math.max(0, index - halfWindow); j <= Math.min
                    (end, index + halfWindow); ++j) {
                if (val < Math.abs((0xFF & mWaveFormData[j]) - 128)) {
                    val = Math.abs((0xFF & mWaveFormData[j]) - 128);
                }
            }
            val &= 0xFF;
            // Line length is proportional to the peak, e.g. height 100, mScale 1 and peak 64 give
            // 50, drawn from y 25 to 75; quiet lines get at least 2px.
            float yLen = (int) Math.ceil(val * height * mScale / 128);
            if (yLen < 2) {
                yLen = 2;
            }
            // Each line sits one interval to the right of the previous, starting just past the
            // left handle.
            mPts[yStartIdx + 0] = mHandleWidth + mInterval * i;
            mPts[yStartIdx + 1] = (height - yLen) / 2;

            mPts[yStartIdx + 2] = mHandleWidth + mInterval * i;
            mPts[yStartIdx + 3] = (height - yLen) / 2 + yLen;
        }
    }

    private void drawLines(Canvas canvas) {
        // Points are rebuilt only when scrolling or resizing moves the visible sample range.
        if (fillIndexRange()) {
            fillPts();
        }
        // Canvas.drawLines consumes four floats per segment.
        if (mPts != null && mPts.length % 4 == 0) {
            canvas.drawLines(mPts, mWaveformPaint);
        }
    }


    private void drawPlaceHolderWave(Canvas canvas) {
        if (mPlaceHolderWaveBitmap == null) {
            return;
        }
        Rect src = new Rect(0, 0, mPlaceHolderWaveBitmap.getWidth(), mPlaceHolderWaveBitmap.getHeight());
        // Stretches the whole bitmap across the area between the handles at full view height.
        Rect dst = new Rect(mHandleWidth, 0, mControlWidth - mHandleWidth, getMeasuredHeight());
        canvas.drawBitmap(mPlaceHolderWaveBitmap, src, dst, new Paint());
    }


    /**
     * Fill min and max index shown in screen; returns whether the range changed.
     */
    private boolean fillIndexRange() {
        int width = mClipBounds.width();
        int controlLength = mControlWidth - 2 * mHandleWidth;
        // Offsets inside the left handle count as zero.
        int offset = mOffset - mHandleWidth;
        offset = Math.max(offset, 0);
        // Maps pixels to samples proportionally, e.g. 1000 samples, controlLength 500 and offset
        // 100 give start 200; a visible width of 250 then gives end 700.
        long startIndex = (int) ((float) offset * mWaveFormData.length / (float) controlLength);
        if (startIndex >= mWaveFormData.length) {
            startIndex = mWaveFormData.length - 1;
        }
        long endIndex = (long) ((float) startIndex + (float) mWaveFormData.length * width / (float) controlLength);
        if (endIndex >= mWaveFormData.length) {
            endIndex = mWaveFormData.length - 1;
        }
        long change = mIndexRange[0] != startIndex || mIndexRange[1] != endIndex ? 1 : 0;
        mIndexRange[0] = startIndex;
        mIndexRange[1] = endIndex;
        return change > 0;
    }

    private void loadWaveData() {
//使用文件加载时
        final AudioItem clip = mAudioClipInfo;
        // The clip is captured so a result arriving after setAudioClipInfo switched clips is
        // ignored.
        AudioWaveformLoader.loadWaveform(mAudioClipInfo.getPath(), mAudioClipInfo.getStartTime(), mAudioClipInfo.getEndTime(), 100, new AudioWaveformLoader.OnLoadCallback() {

            @Override
            public void onLoadFinished(byte[] data) {
                // The callback replaces the data and drops the placeholder, then schedules a
                // redraw on the view's thread; data of a clip no longer shown is dropped.
                if (clip != mAudioClipInfo) {
                    return;
                }
                AudioCutSeekBar.this.mWaveFormData = data;
                AudioCutSeekBar.this.mPlaceHolderWaveBitmap = null;
                // Posted to the view so the redraw is requested from its own thread.
                AudioCutSeekBar.this.post(() ->
                        AudioCutSeekBar.this.postInvalidate());
            }

            // Nothing changes on failure, so the data stays empty and the next background draw
            // starts another load.
            @Override
            public void onLoadFailed() {
            }
        });
    }

    /**
     * Draw progress indicator at mIndicatorProgress, clamped to the selected range.
     */
    protected void drawProgressIndicator(final Canvas canvas) {
        float controlLength = mControlWidth - 2 * mHandleWidth;
        // Progress values are fractions of the length between handles, shifted by the handle and
        // scroll offset, e.g. length 1000, progress 0.3, handle 20, offset 0 give x 320.
        int pos = (int) (controlLength * mIndicatorProgress) + mHandleWidth - mOffset;
        float progressStartX = (int) (controlLength * mProgressLeft) + mHandleWidth - mOffset;
        float progressStopX = (int) (controlLength * mProgressRight) + mHandleWidth - mOffset;
        // Visibility is judged on the unclamped position, before clamping to the selection.
        if (pos - mIndicatorWidth / 2 > getMeasuredWidth()
                || pos + mIndicatorWidth / 2 < 0) {
            return;
        }
        // Keeps the indicator within the selected range, e.g. left 0.4 in the example above moves
        // it from 320 to 420.
        if (pos < progressStartX) {
            pos = (int) progressStartX;
        } else if (pos > progressStopX) {
            pos = (int) progressStopX;
        }
        mIndicatorPaint.setStrokeWidth(mIndicatorWidth);
        mIndicatorPaint.setColor(mIndicatorColor);
        // The bar is centred on pos and inset vertically by half the handle width at top and
        // bottom.
        canvas.drawRect(pos - mIndicatorWidth / 2.0f,
                mHandleWidth / 2.0f,
                pos + mIndicatorWidth / 2.0f,
                getMeasuredHeight() - mHandleWidth / 2.0f, mIndicatorPaint);
    }

    /**
     * Change color.
     */
    public void setColor(int color) {
        // Only the paint changes; mWaveLineColor keeps its original value.
        mWaveformPaint.setColor(color);
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
