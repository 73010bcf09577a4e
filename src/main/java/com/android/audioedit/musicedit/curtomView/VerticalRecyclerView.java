/*
 * RecyclerView whose intercept logic lets children take horizontal drags while it keeps vertical
 * scrolling. It first asks an optional callback whether the child under the touch should keep the
 * gesture. If so, it asks not to be intercepted and declines the event itself. Otherwise it tracks
 * the last touch point to classify each move by its dominant axis and passes vertical moves to
 * normal handling. Without a callback, it hands horizontal moves over a child ViewGroup to that
 * child. Long-press is turned off for such hand-offs and restored on cancel, pointer up or the
 * next down.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class VerticalRecyclerView extends RecyclerView {
    /**
     * Direction codes returned by getOrientation.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int DOWN = 2;
    public static final int UP = 3;

    private OnInterceptCallback mCallback;
    /**
     * Last touch point, set on down and refreshed on each move, so dx and dy are per-event deltas
     * rather than distances from the gesture start.
     */
    private float mXPos;
    private float mYPos;

    public void setCallback(OnInterceptCallback callback) {
        mCallback = callback;
    }

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private int getOrientation(final float dx, final float dy) {
        // Ties count as vertical. Example: dx = 5, dy = -5 gives UP; dx = -8, dy = 3 gives LEFT.
        return Math.abs(dx) > Math.abs(dy)
                ? (dx > 0.0f ? RIGHT : LEFT)
                : (dy > 0.0f ? DOWN : UP);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Log.e("aaa", "onInterceptTouchEvent count = " + event.getPointerCount() + "， action = " + event.getAction());
        int action = event.getActionMasked();
        // 滑动时，某个view需要请求此view不拦截事件
        final View target = findChildViewUnder(event.getX(), event.getY());
        if (target != null && mCallback != null) {
            // The index argument is always passed as 0 here.
            final boolean needRequestDisallowIntercept = mCallback.needDisallowInterceptTouchEvent(event, target, 0);
            // findChildViewUnder returns a direct child, so this parent is the RecyclerView
            // itself, and the request propagates on to its own parents.
            final ViewGroup targetParent = (ViewGroup) target.getParent();
            if (needRequestDisallowIntercept && targetParent != null) {
                targetParent.requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the child.
                return false;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                final float dx = event.getX() - mXPos;
                final float dy = event.getY() - mYPos;
                final int direction = getOrientation(dx, dy);
                Log.e("aaa", "onInterceptTouchEvent direction = " + direction);
                mXPos = event.getX();
                mYPos = event.getY();
                // 无需处理此方向
                if (direction == DOWN || direction == UP) {
                    return super.onInterceptTouchEvent(event);
                }

                // With no callback, a horizontal move over a child group gives the gesture to that
                // child and turns off long-press until the next gesture starts.
                if (mCallback == null && target instanceof ViewGroup) {
                    // 屏蔽长按事件
                    setLongClickable(false);
                    ((ViewGroup) target).requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            }
            // With a callback present, horizontal moves fall through to the default intercept.
            break;
            // ACTION_POINTER_UP fires when a secondary finger lifts while others stay down.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                // 屏蔽的长按事件恢复
                setLongClickable(true);
                break;
            case MotionEvent.ACTION_DOWN:
                // The child's disallow keeps this gesture's later events from here, so a long-press
                // turned off by the last gesture comes back on the next one.
                setLongClickable(true);
                mXPos = event.getX();
                mYPos = event.getY();
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    public interface OnInterceptCallback {
        /**
         * @param ev    某个view发出的事件
         * @param target 某个view
         * @param which view上是第几个需要请求此view不拦截屏幕事件
         * @return 满足条件时是否需要让Target向上层请求 不拦截事件
         */
        boolean needDisallowInterceptTouchEvent(final MotionEvent ev, final View target, final int which);
    }
}
