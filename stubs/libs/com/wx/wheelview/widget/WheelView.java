/*
 * The committed index is kept in mPosition and the uncommitted drag in mDragRows. onDraw centres
 * row mPosition + mDragRows and draws only nearby rows, each getHeight()/wheelSize tall. A drag is
 * clamped so the centre stays on an item, and release selects the rounded position. A tap moves by
 * the rows between the touch and the centre: in a 300 px, three-row wheel, a tap at y=260 gives
 * round(110/100) = 1 row later. select clamps and notifies the listener only on a change.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Stand-in for the WheelView library's WheelView: a vertical wheel that draws {@code wheelSize}
 * rows of its adapter's items around the selected one. Dragging turns it, a tap on a row turns
 * that row to the middle, and when it settles on another row the listener hears of it.
 */
public class WheelView<T> extends View {

    /** Look of the wheel: {@code None} draws the rows only, {@code Holo} adds two lines. */
    public enum Skin {
        None, Holo
    }

    /** Colours and text sizes (sp) of the rows; the selected row uses the selected ones. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public float textSize = 16;
        public int textColor = Color.GRAY;
        public float selectedTextSize = 18;
        public int selectedTextColor = Color.BLACK;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private ArrayWheelAdapter<T> mAdapter;
    private OnWheelItemSelectedListener<T> mListener;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private Skin mSkin = Skin.None;
    private int mWheelSize = 3;
    private int mPosition;
    /** Rows the finger has turned the wheel by, toward later items when positive. */
    private float mDragRows;
    private float mDownY;
    private boolean mDragging;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setWheelSize(int wheelSize) {
        mWheelSize = Math.max(1, wheelSize);
        requestLayout();
        invalidate();
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setSkin(Skin skin) {
        mSkin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        setBackgroundColor(style.backgroundColor);
        requestLayout();
        invalidate();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        mListener = listener;
    }

    public void setWheelData(List<T> data) {
        if (mAdapter == null) {
            mAdapter = new ArrayWheelAdapter<>(getContext());
        }
        mAdapter.clear();
        mAdapter.addAll(data);
        mPosition = Math.max(0, Math.min(mPosition, mAdapter.getCount() - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float rowHeight = sp(Math.max(mStyle.textSize, mStyle.selectedTextSize)) * 2;
        setMeasuredDimension(resolveSize((int) (rowHeight * 2), widthMeasureSpec),
                resolveSize((int) (rowHeight * mWheelSize), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        float rowHeight = getHeight() / (float) mWheelSize;
        float centerY = getHeight() / 2f;
        float current = mPosition + mDragRows;
        int selected = Math.round(current);
        int from = Math.max(0, (int) Math.floor(current) - mWheelSize / 2 - 1);
        int to = Math.min(count - 1, (int) Math.ceil(current) + mWheelSize / 2 + 1);
        for (int i = from; i <= to; i++) {
            mPaint.setTextSize(sp(i == selected ? mStyle.selectedTextSize : mStyle.textSize));
            mPaint.setColor(i == selected ? mStyle.selectedTextColor : mStyle.textColor);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float rowCenterY = centerY + (i - current) * rowHeight;
            canvas.drawText(String.valueOf(mAdapter.getItem(i)), getWidth() / 2f,
                    rowCenterY - (fm.ascent + fm.descent) / 2, mPaint);
        }
        if (mSkin == Skin.Holo) {
            mPaint.setColor(mStyle.selectedTextColor);
            canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, mPaint);
            canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float rowHeight = getHeight() / (float) mWheelSize;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                mDragging |= Math.abs(dy) > mTouchSlop;
                if (mDragging) {
                    // Dragging up brings later items to the middle.
                    mDragRows = Math.max(-mPosition, Math.min(count - 1 - mPosition, -dy / rowHeight));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (mDragging) {
                    target = Math.round(mPosition + mDragRows);
                } else {
                    target = mPosition + Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                    performClick();
                }
                mDragRows = 0;
                mDragging = false;
                select(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragRows = 0;
                mDragging = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void select(int position) {
        position = Math.max(0, Math.min(mAdapter.getCount() - 1, position));
        invalidate();
        if (position == mPosition) {
            return;
        }
        mPosition = position;
        if (mListener != null) {
            mListener.onItemSelected(position, mAdapter.getItem(position));
        }
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
