/*
 * Listener contract for list adapters: onItemClick for a whole row, onItemMoreClick for controls
 * inside it, with id telling which control was tapped.
 */
package com.android.audioedit.musicedit.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface AdapterListener {
    void onItemClick(@NonNull RecyclerView.Adapter adapter, View view, int position);
    boolean onItemMoreClick(@NonNull RecyclerView.Adapter adapter, View view, int position, int id);
}
