package com.android.audioedit.musicedit.util;

import android.content.Context;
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
    private final Context mContext;

    public ItemDragCallback(Context context, BaseAdapter<?> adapter) {
        this.mContext=context;
        this.mAdapter=adapter;
    }

    /**
     * Flags depend on the layout manager: a grid allows drag in all four directions
     * (UP|DOWN|LEFT|RIGHT = 1|2|4|8 = 15). Swipe flags are always 0, so onSwiped is never
     * triggered.
     */
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int i;
        int i2 = 0;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            i2 = 15;
        } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Orientation 0 is horizontal, so drag is limited to LEFT|RIGHT (4|8 = 12); vertical
            // lists get UP|DOWN (1|2 = 3). Any other layout manager gets no drag at all.
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() == 0) {
                i = 12;
            } else {
                i = 3;
            }
            i2 = 0 | i;
        }
        return makeMovementFlags(i2, 0);
    }

    /**
     * Returning true tells ItemTouchHelper the move was applied, so the adapter must reorder its
     * data inside itemMove.
     */
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder2) {
        this.mAdapter.itemMove(viewHolder.getAdapterPosition(), viewHolder2.getAdapterPosition());
        return true;
    }

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }

    public boolean isLongPressDragEnabled() {
        return this.mAdapter.isLongPressDragEnabled();
    }

    /**
     * A non-zero state means a drag or swipe has started: the row is tinted and the device
     * vibrates for 70 ms as feedback.
     */
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int i) {
        if (i != 0) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.color_66000000));
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70); // vibrator 振动器 时长ms
        }
        super.onSelectedChanged(viewHolder, i);
    }

    /**
     * Resets the tint set at drag start; the full data refresh rebinds every row after the drag
     * ends.
     */
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(0);
        mAdapter.notifyDataSetChanged();
    }
}
