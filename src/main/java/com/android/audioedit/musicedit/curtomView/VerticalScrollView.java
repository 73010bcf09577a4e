/*
 * NestedScrollView that never intercepts move events, so drags go to its children rather than
 * being taken for scrolling during interception. Down and every other action still go through the
 * default intercept logic. The down position is recorded in two fields.
 */
package com.android.audioedit.musicedit.curtomView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class VerticalScrollView extends NestedScrollView {

    private float mLastPosX;
    private float mLastPosY;

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        Log.e("aaaaa", "onInterceptTouchEvent = " + action);

        // Passing ACTION_DOWN on to super lets the base class see the start of each gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            mLastPosX = event.getX();
            mLastPosY = event.getY();
        }else if(action == MotionEvent.ACTION_MOVE){
            // Because moves are never intercepted, scrolling happens only when a move reaches this
            // view's own onTouchEvent.
            return false;
        }

        return super.onInterceptTouchEvent(event);
    }

}
