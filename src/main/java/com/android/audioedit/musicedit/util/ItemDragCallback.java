/*
 * Lets the user reorder the rows of a RecyclerView by dragging them, with the order held by a
 * BaseAdapter. ItemTouchHelper asks getMovementFlags which directions a row may move in. It then
 * reports each step over another row through onMove, which hands both positions to the adapter's
 * itemMove. The gesture is bracketed by onSelectedChanged (row tinted, short vibration) and
 * clearView (tint removed, list rebound).
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.BaseAdapter;

public class ItemDragCallback extends ItemTouchHelper.Callback {
    private final BaseAdapter<?> mAdapter;
    /**
     * Used to resolve the highlight colour and to fetch the vibrator service.
     */
    private final Context mContext;

    public ItemDragCallback(Context context, BaseAdapter<?> adapter) {
        this.mContext=context;
        this.mAdapter=adapter;
    }

    /**
     * Flags depend on the layout manager: a grid allows drag in all four directions. Swipe flags
     * are always 0, so onSwiped is never triggered.
     */
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int lineFlags;
        int dragFlags = 0;
        // GridLayoutManager is a subclass of LinearLayoutManager, so it must be tested first or
        // grids would fall into the one-axis branch.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // A horizontal list limits drag to LEFT|RIGHT; vertical lists get UP|DOWN. Any other
            // layout manager gets no drag at all.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                lineFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                lineFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
            dragFlags = 0 | lineFlags;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Passes the dragged row's and the target row's adapter positions to the adapter, which
        // reorders its data; returning true tells ItemTouchHelper the move happened.
        this.mAdapter.itemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public boolean isLongPressDragEnabled() {
        // The adapter alone decides whether a long press starts a drag, so dragging can be
        // switched on and off there without recreating this callback.
        return this.mAdapter.isLongPressDragEnabled();
    }

    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When the state returns to idle the holder passed in may be null, so only non-idle states
        // touch the view.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_66000000));
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70); // vibrator 振动器 时长ms
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the tint set in onSelectedChanged.
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Rebinds every row once the drag ends, so all rows show the adapter's final order.
        mAdapter.notifyDataSetChanged();
    }
}
