/*
 * Adapter on the adapterdelegates4 async-diffing base, limited to BaseFile items. addDelegate
 * exposes the protected delegatesManager so callers can register a row delegate under an explicit
 * view type. setItems passes the list to the base, which diffs it against the old one off the main
 * thread using the given ItemCallback.
 */
package com.android.audioedit.musicedit.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.android.audioedit.musicedit.bean.BaseFile;
import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.hannesdorfmann.adapterdelegates4.AsyncListDifferDelegationAdapter;

import java.util.List;

public class AsyncListDifferAdapter<T extends BaseFile> extends AsyncListDifferDelegationAdapter<T> {

    public AsyncListDifferAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    public void addDelegate(int viewType, @NonNull AdapterDelegate<List<T>> delegate) {
        delegatesManager.addDelegate(viewType, delegate);
    }

    @Override
    public void setItems(List<T> items) {
        super.setItems(items);
    }
}
