/*
 * A generic RecyclerView adapter base that holds the data list, the context, a layout inflater and
 * one AdapterListener shared by subclasses. It offers bounds-checked lookup, removal by index,
 * drag reordering and lookup by identity. Its onBindViewHolder sets the row background and click
 * forwarding, so subclasses call super first and then bind their own views.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;
    protected AdapterListener mOnItemClickListener;
    protected Context mContext;

    public BaseAdapter(Context context, List<T> data) {
        mData = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Compares with == rather than equals, so an equal but different object is not found; returns
     * -1 when there is no match.
     */
    public int getItemPosition(Object o) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) == o) {
                return i;
            }
        }
        return -1;
    }

    //根据索引移除数据项
    public void removeData(int position) {
        // A null list or an out-of-range index is ignored without error; a valid removal refreshes
        // the whole list.
        if (mData != null && position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    //拖拽后更新数据项与界面
    public void itemMove(int fromPosition, int toPosition) {
        // Moves one item by adjacent swaps. For example, moving from 1 to 3 in [a,b,c,d] gives
        // [a,c,b,d] and then [a,c,d,b]: b lands at 3 and the items between shift up by one, which
        // is what notifyItemMoved describes.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Returns null for a null list or an out-of-range position, so callers must check for null.
     */
    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The selector background is set again on each bind, which overwrites any background the
        // recycled view carried.
        holder.itemView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.item_selector));
        // Reads the row's position at click time, so a row moved without a rebind reports where
        // it is now.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(this,holder.itemView, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public void setOnItemClickListener(AdapterListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Always true, so long-press dragging is on for every subclass that does not override this.
     */
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
