/*
 * Progress 0–100 maps linearly onto the bar between barTop and barBottom, which are inset by
 * padding plus the circle radius so the circle stays inside the view. onDraw and onTouchEvent
 * share this mapping: in a 200 px tall view with no padding and an 8 px radius, the bar spans 8 to
 * 192, so a touch at y=100 gives (192−100)/184·100 = 50. setProgress clamps the same way but does
 * not call the listener.
 */
package com.jaywei;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import news.jaywei.com.pureverticalseekbar.R;

/**
 * Stand-in for the PureVerticalSeekBar library's PureVerticalSeekBar: a vertical slider from 0
 * (bottom) to 100 (top), drawn as a bar filled up to a circle at the current progress. When
 * {@code dragable}, touching it moves the progress and tells the OnSlideChangeListener, and lifting
 * the finger tells it onSlideStopTouch. XML attrs (styleable VerticalSeekBar): circle_color,
 * circle_radius, dragable, image_background (drawn behind the bar) and vertical_color (the filled
 * part of the bar).
 */
public class PureVerticalSeekBar extends View {
    private static final float MAX_PROGRESS = 100f;

    public interface OnSlideChangeListener {
        void OnSlideChangeListener(View view, float progress);

        void onSlideStopTouch(View view, float progress);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mCircleColor;
    private final float mCircleRadius;
    private final boolean mDragable;
    private final Drawable mImageBackground;
    private final int mVerticalColor;
    private float mProgress;
    private OnSlideChangeListener mListener;

    public PureVerticalSeekBar(Context context) {
        this(context, null);
    }

    public PureVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        mCircleColor = a.getColor(R.styleable.VerticalSeekBar_circle_color, Color.WHITE);
        mCircleRadius = a.getDimension(R.styleable.VerticalSeekBar_circle_radius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mDragable = a.getBoolean(R.styleable.VerticalSeekBar_dragable, true);
        mImageBackground = a.getDrawable(R.styleable.VerticalSeekBar_image_background);
        mVerticalColor = a.getColor(R.styleable.VerticalSeekBar_vertical_color, Color.GRAY);
        a.recycle();
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnSlideChangeListener(OnSlideChangeListener listener) {
        mListener = listener;
    }

    public void setProgress(float progress) {
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mCircleRadius * 2) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float barWidth = mCircleRadius / 2;
        float top = barTop();
        float bottom = barBottom();
        float circleY = bottom - (bottom - top) * mProgress / MAX_PROGRESS;
        if (mImageBackground != null) {
            mImageBackground.setBounds((int) (centerX - barWidth), (int) (top - barWidth / 2),
                    (int) (centerX + barWidth), (int) (bottom + barWidth / 2));
            mImageBackground.draw(canvas);
        } else {
            mPaint.setColor(mVerticalColor);
            mPaint.setAlpha(0x40);
            mPaint.setStrokeWidth(barWidth);
            canvas.drawLine(centerX, top, centerX, bottom, mPaint);
        }
        mPaint.setColor(mVerticalColor);
        mPaint.setStrokeWidth(barWidth);
        canvas.drawLine(centerX, circleY, centerX, bottom, mPaint);
        mPaint.setColor(mCircleColor);
        canvas.drawCircle(centerX, circleY, mCircleRadius, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragable || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                float range = Math.max(1f, barBottom() - barTop());
                mProgress = Math.max(0, Math.min(MAX_PROGRESS, (barBottom() - event.getY()) / range * MAX_PROGRESS));
                invalidate();
                if (mListener != null) {
                    mListener.OnSlideChangeListener(this, mProgress);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onSlideStopTouch(this, mProgress);
                }
                return true;
            default:
                return true;
        }
    }

    private float barTop() {
        return getPaddingTop() + mCircleRadius;
    }

    private float barBottom() {
        return getHeight() - getPaddingBottom() - mCircleRadius;
    }
}
