/*
 * Draws and drives a horizontal range selector: two thumbs hold a start and an end fraction
 * between 0 and 1, and a third fraction marks an indicator that is held between them. onTouchEvent
 * sends a single pointer to processActionDown, processActionMove and processActionUp. These pick
 * the thumb or middle area under the finger, turn finger travel into a fraction of the track width
 * and report it through OnSeekBarChangeListener. Content is laid out mControlWidth pixels wide and
 * shifted left by mOffset when drawn, so a delayed zoom runnable can widen the track and a 16 ms
 * scroll runnable can pan it while a thumb is held. onDraw rebuilds the mask and selection paths
 * from the current fractions and records where each thumb lands on screen, which the scroll logic
 * then reads.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Content coordinates run from 0 to mControlWidth, and subtracting mOffset gives view coordinates.
 * A thumb's left edge sits at its fraction times (width minus two handle widths), with the right
 * thumb shifted one more handle width, so both thumbs fit inside the view at fractions 0 and 1.
 * For example, with width 1000 and handle 50, a left thumb at 0.2 spans 180 to 230 and a right
 * thumb at 0.8 spans 770 to 820.
 */
public class BaseRangeSeekBar  extends View {
    private static final String TAG = "MyRangeSeekBar";
    private static final int AUTO_SCROLL_INTERVAL = 16;


    /**
     * Passed to onStopTrackingTouch so the listener knows which fraction the reported progress
     * belongs to: a thumb, or the indicator when no thumb was held.
     */
    @IntDef({TouchType.LEFT_THUMB, TouchType.RIGHT_THUMB, TouchType.MIDDLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TouchType {
        int LEFT_THUMB = 0;
        int RIGHT_THUMB = 1;
        int MIDDLE = 2;
    }

    /**
     * Start, indicator and end fractions. Touch handling keeps 0 <= left <= right <= 1, but the
     * public setters store whatever they are given.
     */
    protected float mProgressLeft = 0;
    protected float mIndicatorProgress = 0;
    protected float mProgressRight = 1;

    protected float mOverLayerProgressLeft = 0;
    protected float mOverLayerProgressRight = 0;

    protected OnSeekBarChangeListener mOnSeekBarChangeListener;

    /**
     * Set on a down inside that thumb and cleared on up or cancel; they decide which fraction a
     * move changes and gate auto-scroll and zoom.
     */
    protected boolean mPressedLeft = false;
    protected boolean mPressedRight = false;

    // Thumb positions relative to the visible area (offset already subtracted)
    protected int mLeftThumbPx;
    protected int mRightThumbPx;
    /**
     * Last x, in view pixels, from which the 2dp zoom-trigger distance is measured.
     */
    protected float mLastPosition = 0;
    /**
     * Pixels panned per 16 ms tick; mCurrentScrollStep holds it with a sign, negative when panning
     * toward the start.
     */
    protected int mBaseScrollStep = 0;
    protected int mCurrentScrollStep = 0;
    private float mCornerRadius;


    /**
     * Width of the laid-out content; it equals the measured width until zoomed, then becomes the
     * measured width times mZoomInScale.
     */
    protected int mControlWidth;
    protected float mZoomInScale;
    private Bitmap mHandleRightBitmap;
    private Bitmap mHandleLeftBitmap;
    private Paint mHandleBackPaint;

    /**
     * Upper bound of 2.5 screen widths on how far a mask path's slanted corner may reach.
     */
    private float mMaxPathWidth;

    protected int mSelectRegionColor;
    protected int mExcludeRegionColor;

    /**
     * Horizontal pan of the content in pixels. Every drawn position subtracts it, and zoom-out
     * resets it to 0.
     */
    protected int mOffset;
    /**
     * Raw x of the latest touch event, replayed by the scroll runnable so a held thumb keeps
     * following the finger while the content pans under it.
     */
    protected float mCurrentX = 0;
    /**
     * Visible span between the handles in view coordinates, refilled by fillClipBounds just before
     * onDrawBackground so an override can read it.
     */
    protected Rect mClipBounds = new Rect();
    protected Paint mIndicatorPaint = new Paint((Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

    protected int mHandleWidth;
    /**
     * 0 means no auto-scroll is running; otherwise it is the time up to which whole 16 ms ticks
     * have been applied.
     */
    private long mLastAutoScrollTimestamp = 0;
    protected Runnable mZoomInRunnable;
    protected Runnable mScrollRunnable;

    /**
     * Reused across frames and rebuilt only when their computed bounds change, so no Path is
     * allocated per draw.
     */
    private final Path mLeftPath = new Path();
    private final Path mRightPath = new Path();
    private final Path mSelectPath = new Path();
    private final RectF mTempRect = new RectF();

    protected int mBackgroundColor;

    /**
     * Without an attribute set, initAttributes is skipped, so both region colors stay 0, which is
     * fully transparent.
     */
    public BaseRangeSeekBar(Context context) {
        super(context);
        init(context);
    }

    public BaseRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
        init(context);
    }

    public BaseRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        init(context);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Reads the region colors from the MyRangeSeekBar styleable. Excluded areas fall back to a
        // resource color and the selection falls back to transparent; the TypedArray is recycled
        // right after.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MyRangeSeekBar, defStyleAttr, 0);
        mExcludeRegionColor = ta.getColor(R.styleable.MyRangeSeekBar_excludeRegionColor, ContextCompat.getColor(context, R.color.color_66000000));
        mSelectRegionColor = ta.getColor(R.styleable.MyRangeSeekBar_selectRegionColor, ContextCompat.getColor(context, R.color.transparent));
        ta.recycle();
    }

    /**
     * Converts the fixed dp sizes to pixels once, decodes one handle bitmap per thumb and builds
     * the two runnables that the touch code posts to the view's handler.
     */
    protected void init(Context context) {
        mCornerRadius = Utils.convertDpTopx(context, 2);
        mBackgroundColor = ContextCompat.getColor(context, R.color.color_item_background);
        Resources resources = context.getResources();
        mHandleRightBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_reorder_two);
        mHandleLeftBitmap = BitmapFactory.decodeResource(resources, R.mipmap.icon_reorder_two);
        mHandleWidth =  Utils.convertDpTopx(context, 18);
        mZoomInScale = 1f;
        mOffset = 0;
        mBaseScrollStep = Utils.convertDpTopx(context, 3);
        mMaxPathWidth = Utils.getScreenWidth(context) *2.5f;
        // Runs after the finger has rested for 500 ms. It widens the content by mZoomInScale and
        // pans so the held thumb's fraction keeps the same share of the scrollable range. For
        // example, with width 1000, scale 3 and left fraction 0.25, mControlWidth becomes 3000 and
        // mOffset becomes (3000-1000)*0.25 = 500.
        mZoomInRunnable = () -> {
            mControlWidth = (int) (getMeasuredWidth() * mZoomInScale);
            ViewCompat.postInvalidateOnAnimation(BaseRangeSeekBar.this);
            if (mPressedLeft) {
                mOffset = (int) ((mControlWidth - getMeasuredWidth()) * mProgressLeft);
            } else {
                mOffset = (int) ((mControlWidth - getMeasuredWidth()) * mProgressRight);
            }
        };
        // Ticks every AUTO_SCROLL_INTERVAL ms while a thumb is held. It stops once the thumbs
        // share one screen position as of the last draw, or once no thumb is pressed.
        mScrollRunnable = () -> {
            if (mLeftThumbPx == mRightThumbPx) {
                return;
            }
            updateAutoScroll();
            if (mPressedLeft || mPressedRight) {
                scheduleDelayedScrollEvent();
            }
        };
    }

    /**
     * Applies the pan for every whole interval elapsed since the stored timestamp, then re-runs
     * the move with the new offset so the held thumb keeps tracking the finger. For example, 40 ms
     * elapsed with step 9 gives two ticks: the offset moves 18, the timestamp advances 32 ms, and
     * the leftover 8 ms counts toward the next tick.
     */
    private void updateAutoScroll() {
        if (!mPressedLeft && !mPressedRight) {
            return;
        }
        final long currentTime = System.currentTimeMillis();
        final long deltaMilliseconds = currentTime - mLastAutoScrollTimestamp;
        //保证AUTO_SCROLL_INTERVAL间隔，并更新position
        if (deltaMilliseconds < AUTO_SCROLL_INTERVAL) {
            return;
        }

        // Thumb positions here include one handle width, computed the same way checkOffset
        // computes them.
        final int controlWidth = mControlWidth - mHandleWidth * 2;
        final int leftRectPx = (int) (controlWidth * mProgressLeft) + mHandleWidth;
        final int rightRectPx = (int) (controlWidth * mProgressRight) + mHandleWidth;

        final long elapsedIntervals = deltaMilliseconds / AUTO_SCROLL_INTERVAL;
        final int move = (int) (mCurrentScrollStep * elapsedIntervals);
        if (mPressedLeft) {
            mOffset = checkOffset(mOffset + move);
            processActionMove(mCurrentX + mOffset, controlWidth, leftRectPx, rightRectPx);
        } else if (mPressedRight) {
            mOffset = checkOffset(mOffset + move);
            processActionMove(mCurrentX + mOffset, controlWidth, leftRectPx, rightRectPx);
        }
        mLastAutoScrollTimestamp += (elapsedIntervals * AUTO_SCROLL_INTERVAL);

    }

    /**
     * The timer restarts on each call, so the zoom runs only once these calls have stopped for 500
     * ms.
     */
    private void scheduleDelayedZoomInEvent() {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mZoomInRunnable);
            handler.postDelayed(mZoomInRunnable, 500);
        }
    }

    /**
     * removeCallbacks first keeps at most one scroll tick pending. When the view has no handler,
     * nothing is posted.
     */
    private void scheduleDelayedScrollEvent() {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mScrollRunnable);
            handler.postDelayed(mScrollRunnable, AUTO_SCROLL_INTERVAL);
        }
    }

    public float getLeftProgress() {
        return mProgressLeft;
    }

    /**
     * These setters neither clamp the value nor call the listener; they only store it and redraw.
     */
    public void setLeftProgress(float progress) {
        mProgressLeft = progress;
        invalidate();
    }

    public void setRightProgress(float progress) {
        mProgressRight = progress;
        invalidate();
    }

    public void setOverLayerProgressStart(float progress) {
        mOverLayerProgressLeft = progress;
        invalidate();
    }

    public void setOverLayerProgressEnd(float progress) {
        mOverLayerProgressRight = progress;
        invalidate();
    }

    /**
     * Sets the content width directly; the zoom runnable and zoom-out later overwrite it.
     */
    public void setControlWidth(int controlWidth) {
        this.mControlWidth = controlWidth;
    }

    public float getRightProgress() {
        return mProgressRight;
    }


    /**
     * Saved at ACTION_DOWN. A drag adds the finger travel since the down point to the saved
     * fraction, rather than stepping from the previous move.
     */
    protected float mOldLeftProgress = 0;
    protected float mOldRightProgress = 1;
    protected final PointF mDownPoint = new PointF();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.e(TAG, "onTouchEvent count = " + event.getPointerCount() + "， action = " + event.getAction() + ", X = " + event.getX() + ", Y = " + event.getY());
        // With a second pointer down, the event is consumed but ignored, so a pinch never moves a
        // thumb.
        if (event == null || event.getPointerCount() >= 2) {
            return true;
        }

        // Returning false while disabled lets the event pass on to the parents.
        if (!isEnabled()) {
            return false;
        }
        // This track width uses mControlWidth, so while zoomed the middle-area clamps span the
        // wider content. leftRectPx and rightRectPx are the thumb positions without the handle
        // width added.
        final float controlWidth = mControlWidth - mHandleWidth * 2;
        final int leftRectPx = (int) (controlWidth * mProgressLeft);
        final int rightRectPx = (int) (controlWidth * mProgressRight);
        mCurrentX = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOldLeftProgress = mProgressLeft;
                mOldRightProgress = mProgressRight;
                mDownPoint.set(event.getX(), event.getY());
                return processActionDown(mDownPoint, controlWidth, leftRectPx, rightRectPx);
            case MotionEvent.ACTION_MOVE:
                return processActionMove(event.getX() + mOffset, controlWidth, leftRectPx, rightRectPx);
            case MotionEvent.ACTION_CANCEL:
            // Zoom is undone before the up is handled, so processActionUp sees offset 0 and the
            // unzoomed width.
            case MotionEvent.ACTION_UP:
                zoomOutIfNeeded();
                return processActionUp(new PointF(event.getX(), event.getY()), controlWidth, leftRectPx, rightRectPx);
            default:
                break;
        }
        return true;
    }

    /**
     * Pans when the finger is within one handle width of either view edge and the thumbs are
     * apart. The timestamp is set only when it is 0, and leaving both edge zones cancels the tick
     * and resets it to 0.
     */
    private void scrollViewIfNeeded(float eventX) {
        if ((eventX < mHandleWidth) && (mLeftThumbPx != mRightThumbPx)) {
            if (mLastAutoScrollTimestamp == 0) {
                mLastAutoScrollTimestamp = System.currentTimeMillis();
            }
            mCurrentScrollStep = -mBaseScrollStep;
            updateAutoScroll();
            scheduleDelayedScrollEvent();
        } else if ((eventX > (getMeasuredWidth() - mHandleWidth)) && (mLeftThumbPx != mRightThumbPx)) {
            if (mLastAutoScrollTimestamp == 0) {
                mLastAutoScrollTimestamp = System.currentTimeMillis();
            }
            mCurrentScrollStep = mBaseScrollStep;
            scheduleDelayedScrollEvent();
            updateAutoScroll();
        } else {
            final Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacks(mScrollRunnable);
            }
            mLastAutoScrollTimestamp = 0;
        }
    }

    /**
     * Clamps a proposed offset only on the side the pan is heading. A held left thumb may pan back
     * to 0, or forward until the view's right edge reaches the right thumb's content position. A
     * held right thumb may pan back to the left thumb's position, or forward to the end of the
     * content.
     */
    private int checkOffset(int needOffset) {
        final float controlWidth = mControlWidth - mHandleWidth * 2;
        final int leftRectPx = (int) (controlWidth * mProgressLeft) + mHandleWidth;
        final int rightRectPx = (int) (controlWidth * mProgressRight) + mHandleWidth;

        if (mPressedLeft) {
            if (mCurrentScrollStep < 0) {
                return Math.max(0, needOffset);
            } else {
                return Math.min(rightRectPx - getMeasuredWidth(), needOffset);
            }
        } else {
            if (mCurrentScrollStep < 0) {
                return Math.max(leftRectPx, needOffset);
            } else {
                return Math.min(mControlWidth - getMeasuredWidth(), needOffset);
            }
        }
    }

    /**
     * Acts only at normal width. Each move of more than 2dp from the last recorded point, while a
     * thumb is held, restarts the 500 ms zoom timer.
     */
    private void checkPositionChanged(float x) {
        if (mControlWidth > getMeasuredWidth()) {
            return;
        }
        final float distance = Math.abs(mLastPosition - x);
        final float thresholdPx = Utils.convertDpTopx(getContext(), 2);
        if (distance > thresholdPx) {
            mLastPosition = x;
            if (mPressedLeft || mPressedRight) {
                scheduleDelayedZoomInEvent();
            }
        }
    }

    /**
     * Cancels any pending zoom before restoring width and offset, so a zoom cannot fire after the
     * finger has lifted.
     */
    private void zoomOutIfNeeded() {
        final Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(mZoomInRunnable);
        }
        mControlWidth = getMeasuredWidth();
        mOffset = 0;
        ViewCompat.postInvalidateOnAnimation(BaseRangeSeekBar.this);
    }

    private boolean processTouchOutThumb(float eventX, float controlWidth, float leftRectPx, float rightRectPx) {
        //Slide the progress
        onStartTrackingTouch(false);
        processIndicatorProgressRefresh(controlWidth, leftRectPx, rightRectPx, eventX);
        return true;
    }

    /**
     * Thumb travel range at unzoomed width, since each thumb takes up one handle width.
     */
    protected int getSeekBarControlWidth() {
        return getMeasuredWidth() - mHandleWidth * 2;
    }

    private int getLeftHandlePos() {
        return (int) (getSeekBarControlWidth() * mProgressLeft);
    }

    private int getRightHandlePos() {
        int width = getSeekBarControlWidth();
        return (int) (width * mProgressRight + mHandleWidth);
    }

    /**
     * Hit rectangles are one handle width wide and span the full view height, in unzoomed
     * coordinates.
     */
    private RectF getLeftHandleRect() {
        return new RectF(getLeftHandlePos(), 0, getLeftHandlePos() + mHandleWidth, getHeight());
    }

    private RectF getRightHandleRect() {
        return new RectF(getRightHandlePos(), 0, getRightHandlePos() + mHandleWidth, getHeight());
    }

    /**
     * A down outside the span from the left thumb's left edge to the right thumb's right edge only
     * starts tracking. Inside that span, a thumb hit sets its pressed flag, and any other point
     * moves the indicator. On a thumb hit the refresh sees zero travel, so the fraction is
     * unchanged but the listener is still called.
     */
    private boolean processActionDown(PointF downPoint, float controlWidth, float leftRectPx, float rightRectPx) {
        //This position is current touch position
        mLastPosition = downPoint.x;
        final int leftThumbPosition = getLeftHandlePos();
        final int rightThumbPosition = getRightHandlePos();
        Log.e(TAG, "111 startX = " + leftRectPx +
                ", endX = " + rightRectPx +
                ", leftThumbPosition = " + leftThumbPosition +
                ", rightThumbPosition = " + rightThumbPosition
        );
        if (mLastPosition < leftThumbPosition ||
                mLastPosition > rightThumbPosition + mHandleWidth) {
            onStartTrackingTouch(false);
            return true;
        }
        final RectF leftRect = getLeftHandleRect();
        final RectF rightRect = getRightHandleRect();
        // In selected region, ACTION_DOWN
        if (leftRect.contains(downPoint.x, downPoint.y)) {
            mPressedLeft = true;
            onStartTrackingTouch(true);
            processLeftProgressRefresh(downPoint.x);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else if (rightRect.contains(downPoint.x, downPoint.y)) {
            mPressedRight = true;
            onStartTrackingTouch(true);
            processRightProgressRefresh(downPoint.x);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else {
            return processTouchOutThumb(downPoint.x, controlWidth, leftRectPx, rightRectPx);
        }
    }

    /**
     * A held thumb reports its final fraction. Otherwise the up position sets the indicator, which
     * is reported with TouchType.MIDDLE, even after a down outside the thumbs.
     */
    private boolean processActionUp(PointF upPoint, float controlWidth, float leftRectPx, float rightRectPx) {
        if (mPressedLeft) {
            mPressedLeft = false;
            onStopTrackingTouch(mProgressLeft, TouchType.LEFT_THUMB);
            return true;
        } else if (mPressedRight) {
            mPressedRight = false;
            onStopTrackingTouch(mProgressRight, TouchType.RIGHT_THUMB);
            return true;
        }

        processIndicatorProgressRefresh(controlWidth, leftRectPx, rightRectPx, upPoint.x);
        onStopTrackingTouch(mIndicatorProgress, TouchType.MIDDLE);
        ViewCompat.postInvalidateOnAnimation(this);
        return true;
    }

    /**
     * eventX arrives with mOffset already added, so it is in content coordinates.
     */
    private boolean processActionMove(float eventX, float controlWidth, float leftRectPx, float rightRectPx) {
        if (mPressedLeft) {
            processLeftProgressRefresh(eventX);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else if (mPressedRight) {
            processRightProgressRefresh(eventX);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        } else {
            processIndicatorProgressRefresh(controlWidth, leftRectPx, rightRectPx, eventX);
            ViewCompat.postInvalidateOnAnimation(this);
            return true;
        }
    }

    /**
     * Clamps the finger to the range from 0 to the right thumb's left edge, then clamps the
     * fraction to the range from 0 to the right fraction. For example, with old fraction 0.2, down
     * at 200, finger at 290 and track 900, the result is 0.2 + 90/900 = 0.3.
     */
    private void processLeftProgressRefresh(float eventX) {
        // Maximum left position cannot exceed the right position
        RectF rightRect = getRightHandleRect();
        if (eventX >= rightRect.left) {
            eventX = rightRect.left;
        }
        eventX = (eventX < 0) ? 0 : eventX;

        float changeProgress = eventX - mDownPoint.x;
        mProgressLeft = mOldLeftProgress + changeProgress / getSeekBarControlWidth();
        mProgressLeft = Math.max(0, mProgressLeft);
        mProgressLeft = Math.min(mProgressRight, mProgressLeft);
        onLeftProgressRefresh(mProgressLeft);
    }

    /**
     * Mirror of the left case: the finger is clamped between the left thumb's right edge and the
     * view width, and the fraction between the left fraction and 1.
     */
    private void processRightProgressRefresh(float eventX) {
        // Minimum right position cannot be less than left position
        RectF leftRect = getLeftHandleRect();
        if (eventX < leftRect.right) {
            eventX = leftRect.right;
        }
        eventX = (eventX > getWidth()) ? getWidth() : eventX;
        float changeProgress = eventX - mDownPoint.x;
        mProgressRight = mOldRightProgress + changeProgress / getSeekBarControlWidth();
        mProgressRight = Math.min(1, mProgressRight);
        mProgressRight = Math.max(mProgressLeft, mProgressRight);
        onRightProgressRefresh(mProgressRight);
    }

    /**
     * Pins the touch between the two thumbs' inner positions, then divides by the track width.
     * With track 900, handle 50 and fractions 0.2 and 0.8: x 100 becomes 230, giving 0.2; x 900
     * becomes 770, giving 0.8; x 500 gives 0.5.
     */
    private void processIndicatorProgressRefresh(float controlWidth, float leftRectPx, float rightRectPx, float eventX) {
        float changePx = Math.max(leftRectPx + mHandleWidth, eventX);
        if (changePx < mHandleWidth) {
            changePx = mHandleWidth;
        } else if (changePx > (mHandleWidth + rightRectPx)) {
            changePx = (mHandleWidth + rightRectPx);
        } else if (changePx > (mHandleWidth + controlWidth)) {
            changePx = (mHandleWidth + controlWidth);
        }
        mIndicatorProgress = (changePx - mHandleWidth) / getSeekBarControlWidth();
        onIndicatorProgressRefresh(mIndicatorProgress);
    }

    /**
     * Each hook forwards to the listener when one is set and does nothing otherwise; subclasses
     * may override them.
     */
    protected void onLeftProgressRefresh(float progress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartProgressChanged(this, progress);
        }
    }

    protected void onIndicatorProgressRefresh(float progress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onIndicatorProgressChanged(this, progress);
        }
    }

    protected void onRightProgressRefresh(float progress) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onEndProgressChanged(this, progress);
        }
    }

    protected void onStartTrackingTouch(boolean fromThumb) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this, fromThumb);
        }
    }

    protected void onStopTrackingTouch(float progress, @TouchType int touchType) {
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this, progress, touchType);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Falls back to the measured width when no content width has been set yet.
        if (mControlWidth <= 0) {
            mControlWidth = getMeasuredWidth();
        }

        setBackgroundColor(mBackgroundColor);
        int minThumbPos = getLeftHandlePos();
        int maxThumbPos = getRightHandlePos();

        // The background hook is drawn inside its own save and restore, so canvas changes made in
        // an override do not carry into the masks and thumbs.
        canvas.save();
        fillClipBounds();
        onDrawBackground(canvas);
        canvas.restore();

        canvas.save();
        // Each mask reaches 1dp under its thumb's outer edge.
        int spaceForTable = Utils.convertDpTopx(getContext(), 1);
        // draw the excluded masks and the selected region
        setLeftMaskPath(mHandleWidth, minThumbPos + spaceForTable, 0);
        drawMask(canvas, mLeftPath);
        setRightMaskPath(maxThumbPos + mHandleWidth - spaceForTable, mControlWidth - mHandleWidth, 0);
        drawMask(canvas, mRightPath);
        // The selection spans from the left thumb's left edge to the right thumb's left edge.
        setSelectMaskPath(minThumbPos, maxThumbPos, 0);
        drawSelectRegion(canvas, mSelectPath);
        // draw left thumb
        drawThumb(canvas, minThumbPos, mHandleLeftBitmap);
        // These screen positions, saved after drawing, feed the scroll runnable's stop test and
        // getPressedPx.
        mLeftThumbPx = minThumbPos - mOffset;
        // draw right thumb
        drawThumb(canvas, maxThumbPos, mHandleRightBitmap);
        mRightThumbPx = maxThumbPos - mOffset;

        canvas.restore();
    }

    /**
     * For example, with content 3000, offset 500, handle 50 and view 1000, left is max(-450, 0) =
     * 0 and right is min(2450, 1000) = 1000.
     */
    protected void fillClipBounds() {
        mClipBounds.left = Math.max(mHandleWidth - mOffset, 0);
        mClipBounds.right = Math.min(mControlWidth - mOffset - mHandleWidth, getMeasuredWidth());
        mClipBounds.top = 0;
        mClipBounds.bottom = getMeasuredHeight();
    }

    /**
     * Converts both ends to view coordinates clamped to the view, and rebuilds only when the new
     * width differs from the old path's width by at least half a pixel. With expand 0 the shape is
     * a rectangle; a positive expand pushes the top-right corner out, capped at mMaxPathWidth.
     */
    private void setLeftMaskPath(int startPos, int endPos, int expand) {
        int minThumbPos = Math.max(startPos - mOffset, 0);
        int maxThumbPos = Math.min(endPos - mOffset, getMeasuredWidth());

        mLeftPath.computeBounds(mTempRect, true);
        float expandEndPos = maxThumbPos + expand;

        if (expandEndPos > mMaxPathWidth) {
            expandEndPos = mMaxPathWidth;
        }

        if (Math.abs(mTempRect.width() - (maxThumbPos - minThumbPos + expand)) < 0.5F) {
            return;
        }

        mLeftPath.reset();
        mLeftPath.moveTo(minThumbPos, getMeasuredHeight());
        mLeftPath.lineTo(minThumbPos, 0);
        mLeftPath.lineTo(expandEndPos, 0);
        mLeftPath.lineTo(maxThumbPos, getMeasuredHeight());

        mLeftPath.close();
    }

    /**
     * Same approach for the right mask. A positive expand moves the top-left corner left, and if
     * the mask would exceed mMaxPathWidth, that corner is pinned at view width minus the bound.
     */
    private void setRightMaskPath(int startPos, int endPos, int expand) {
        int minThumbPos = Math.max(startPos - mOffset, 0);
        int maxThumbPos = Math.min(endPos - mOffset, getMeasuredWidth());

        mRightPath.computeBounds(mTempRect, true);
        float minExpandThumbPos = minThumbPos;
        if (getMeasuredWidth() - minExpandThumbPos + expand > mMaxPathWidth) {
            minExpandThumbPos = getMeasuredWidth() - mMaxPathWidth;
        } else {
            minExpandThumbPos -= expand;
        }

        if (Math.abs(mTempRect.width() - (maxThumbPos + expand - minThumbPos)) < 0.5F) {
            return;
        }

        mRightPath.reset();
        mRightPath.moveTo(minExpandThumbPos, 0);
        mRightPath.lineTo(maxThumbPos, 0);
        mRightPath.lineTo(maxThumbPos, getMeasuredHeight());
        mRightPath.lineTo(minThumbPos, getMeasuredHeight());

        mRightPath.close();
    }

    /**
     * Unlike the mask paths, this also compares the left edge, so a selection that moves without
     * changing width is still rebuilt.
     */
    private void setSelectMaskPath(int startPos, int endPos, int expand) {
        int minThumbPos = Math.max(startPos - mOffset, 0);
        int maxThumbPos = Math.min(endPos - mOffset, getMeasuredWidth());

        mSelectPath.computeBounds(mTempRect, true);
        float minExpandThumbPos = minThumbPos;
        if (getMeasuredWidth() - minExpandThumbPos + expand > mMaxPathWidth) {
            minExpandThumbPos = getMeasuredWidth() - mMaxPathWidth;
        } else {
            minExpandThumbPos -= expand;
        }

        if (Math.abs(mTempRect.width() - (maxThumbPos + expand - minThumbPos)) < 0.5F
                && Math.abs(mTempRect.left - minExpandThumbPos) < 0.5F) {
            return;
        }

        mSelectPath.reset();
        mSelectPath.moveTo(minExpandThumbPos, 0);
        mSelectPath.lineTo(maxThumbPos, 0);
        mSelectPath.lineTo(maxThumbPos, getMeasuredHeight());
        mSelectPath.lineTo(minThumbPos, getMeasuredHeight());

        mSelectPath.close();
    }

    private void drawMask(Canvas canvas, Path path) {
        Paint maskPaint = new Paint();
        maskPaint.setColor(mExcludeRegionColor);
        canvas.drawPath(path, maskPaint);
    }

    private void drawSelectRegion(Canvas canvas, Path path) {
        Paint regionPaint = new Paint();
        regionPaint.setColor(mSelectRegionColor);
        canvas.drawPath(path, regionPaint);
    }

    /**
     * Skips a thumb whose left edge falls outside the view after panning. The bitmap keeps its own
     * height, centred vertically, and is stretched to the handle width; for example, with view
     * height 60 and a bitmap 24 tall, it is drawn from 18 to 42.
     */
    private void drawThumb(Canvas canvas, int pos, Bitmap handleOvalBitmap) {
        pos = pos - mOffset;
        if (pos < 0 || pos > getMeasuredWidth()) {
            return;
        }

        // The handle background paint is created on first draw and reused afterwards.
        if (mHandleBackPaint == null) {
            mHandleBackPaint = new Paint();
            mHandleBackPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f05b72));
        }
        float thumbX = pos;
        RectF rectF = new RectF(thumbX, 0, thumbX + mHandleWidth, getHeight());
        Rect src = new Rect(0, 0, handleOvalBitmap.getWidth(), handleOvalBitmap.getHeight());
        RectF dest = new RectF(thumbX, (getHeight() - handleOvalBitmap.getHeight()) / 2f,
                thumbX + mHandleWidth, (getHeight() + handleOvalBitmap.getHeight()) / 2f);

        Log.e(TAG, "drawThumb position = " + pos);
        canvas.drawRoundRect(rectF, 0, 0, mHandleBackPaint);
        canvas.drawBitmap(handleOvalBitmap, src, dest, null);
    }

    protected void onDrawBackground(Canvas canvas) {

    }

    public void setZoomInScale(float zoomInScale) {
        mZoomInScale = zoomInScale;
    }

    /**
     * Screen x of the held thumb as of the last draw, or 0 when no thumb is held.
     */
    public int getPressedPx() {
        if (mPressedLeft) {
            return mLeftThumbPx;
        } else if (mPressedRight) {
            return mRightThumbPx;
        }
        return 0;
    }

    /**
     * Moves the indicator without calling the listener.
     */
    public void setProgress(float progress) {
        mIndicatorProgress = progress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void destroy() {

    }

    /**
     * onStartTrackingTouch arrives on down, then the changed callbacks as fractions update, and
     * finally onStopTrackingTouch on up or cancel.
     */
    public interface OnSeekBarChangeListener {
        void onStartProgressChanged(BaseRangeSeekBar seekBar, float progress);

        void onEndProgressChanged(BaseRangeSeekBar seekBar, float progress);

        void onIndicatorProgressChanged(BaseRangeSeekBar seekBar, float progress);

        void onStartTrackingTouch(BaseRangeSeekBar seekBar, boolean fromThumb);

        void onStopTrackingTouch(BaseRangeSeekBar seekBar, float progress, @TouchType int touchType);
    }
}
