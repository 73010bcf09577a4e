/*
 * Range-selection bar that draws a strip of square video thumbnails behind the handles inherited
 * from AudioCutSeekBar. setVideoFile schedules getVideoBitmap on the main handler. Once the
 * control width is known, that method starts a thread that fetches one frame per tile through an
 * image cache and stores each frame by tile index. onDrawBackground walks those tiles in index
 * order under the map's lock and draws them left to right from the handle edge, trimming the last
 * one at the control's end. clearBitmap detaches the file and empties the map.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.Utils;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class VideoRangeSelectionBar extends AudioCutSeekBar {

    /**
     * The TreeMap keeps tiles in index order, which is also time order. The loader thread and
     * onDrawBackground both lock on this wrapper, the same monitor the synchronized map uses.
     */
    private final Map<Integer, Bitmap> mThumbnailMap = Collections.synchronizedMap(new TreeMap<Integer, Bitmap>());
    //单个视频缩略图宽度
    private int mItemWidth;
    private AudioItem mVideoFile;

    public VideoRangeSelectionBar(Context context) {
        super(context);
        init();
    }

    public VideoRangeSelectionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRangeSelectionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Tiles are square, 70 dp on each side.
        mItemWidth = Utils.convertDpTopx(getContext(), 70);
        // These resource colours replace the parent's colours for the excluded and selected
        // regions.
        mExcludeRegionColor = ContextCompat.getColor(getContext(),R.color.transparent);
        mSelectRegionColor = ContextCompat.getColor(getContext(),R.color.color_88000000);
    }

    public void setVideoFile(AudioItem file) {
        mVideoFile = file;
        MainHandlerUtil.postRunnable(this::getVideoBitmap);
    }

    public void clearBitmap() {
        // Dropping the file first stops a running thumbnail thread from refilling the map.
        mVideoFile = null;
        mThumbnailMap.clear();
        postInvalidate();
    }

    private void getVideoBitmap() {
        if (mVideoFile != null) {
            // Example: a control width of 700 px with 210 px tiles gives 700 / 210 + 1 = 4 tiles,
            // one more than fits; drawing trims the overflow.
            int itemCount = getSeekBarControlWidth() / mItemWidth + 1;
            //宽度尚未确定，稍后重新计算
            if(itemCount == 1){
                post(() -> getVideoBitmap());
                return;
            }

            // The thread keeps to the file it started with and stops once another file is set.
            final AudioItem file = mVideoFile;
            new Thread(() -> {
                for (int i = 0; i < itemCount; i++) {
                    // Frames are evenly spaced; for example, duration 10,000,000 with 4 tiles
                    // gives timestamps 0; 2,500,000; 5,000,000; and 7,500,000.
                    final long timeStamp = (file.getTotalDuration() / itemCount * i);
                    String key = file.getPath() + "_" + timeStamp;
                    Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
                    if (bitmap == null) {
                        bitmap = AudioUtil.getVideoBitmap(file.getPath(), timeStamp, mItemWidth, mItemWidth);
                        if(bitmap != null){
                            bitmap = BitmapUtil.centerCrop(bitmap, mItemWidth, mItemWidth);
                        }
                        ImageCache.getInstance().putBitmap(file.getPath() + "_" + timeStamp, bitmap);
                    }
                    Log.e("VideoRange", "timeStamp = " + timeStamp + ", key = " + key + ", bitmap = " + bitmap);

                    // The file check and the put run under the map's lock, so a concurrent
                    // clearBitmap or setVideoFile cannot let a stale tile in; returning ends the
                    // thread.
                    synchronized (mThumbnailMap) {
                        if (file != mVideoFile) {
                            return;
                        }
                        mThumbnailMap.put(i, bitmap);
                    }
                    // Each tile triggers a redraw as it arrives; postInvalidate is usable from
                    // this background thread.
                    postInvalidate();
                }
            }).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDrawBackground(Canvas canvas){
        // Tiles start just right of the left handle.
        float dstLeft = mHandleWidth;
        synchronized (mThumbnailMap) {
            for (Map.Entry<Integer, Bitmap> entry : mThumbnailMap.entrySet()) {
                Bitmap bitmap = entry.getValue();
                if (bitmap == null) {
                    // The empty slot still takes its width, so later tiles stay at their time.
                    dstLeft += mItemWidth;
                    continue;
                }

                // Example: control 700, handle 20 and tile 210 px; tile 3 starts at 650 and ends
                // at min(860, 720) = 720. The source width is min(70, 210) = 70, so the frame is
                // trimmed rather than squeezed.
                final float dstRight = Math.min(dstLeft + mItemWidth, mHandleWidth + getSeekBarControlWidth());
                final int bitmapWidth = (int) Math.min(getSeekBarControlWidth() + mHandleWidth - dstLeft, bitmap.getWidth());
                Log.i("Video", "bitmapWidth = " + bitmapWidth);
                canvas.drawBitmap(bitmap,
                        new Rect(0, 0, bitmapWidth, bitmap.getHeight()),
                        new RectF(dstLeft, 0, dstRight, getMeasuredHeight()),
                        null);
                dstLeft += mItemWidth;
            }
        }
    }
}
