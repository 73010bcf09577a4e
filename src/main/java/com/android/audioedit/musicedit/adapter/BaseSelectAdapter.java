/*
 * An adapter delegate for BaseFile lists from the AdapterDelegates library, which also keeps its
 * own data list, context, inflater and listener in the same way as BaseAdapter. isForViewType
 * accepts every item at every position. When this delegate is asked, it therefore claims any item.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;

import java.util.List;

public class BaseSelectAdapter<T extends BaseFile> extends AbsListItemAdapterDelegate<T,BaseFile, BaseViewHolder>{
    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;
    protected AdapterListener mOnItemClickListener;
    protected Context mContext;


    public BaseSelectAdapter(Context context, List<T> data) {
        mData = data;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public List<T> getData() {
        return mData;
    }

    /**
     * Same bounds-checked lookup as BaseAdapter: null for a null list or an out-of-range position.
     */
    public T getItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }


    public void setOnItemClickListener(AdapterListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected boolean isForViewType(@NonNull BaseFile item, @NonNull List<BaseFile> items, int position) {
        return true;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
        return null;
    }

    @Override
    protected void onBindViewHolder(@NonNull T item, @NonNull BaseViewHolder holder, @NonNull List<Object> payloads) {

    }
}
