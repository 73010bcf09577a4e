/*
 * Binds MainItemData entries to the workspace's more-action rows from item_my_workspace_more, each
 * with an optional icon and a name.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class MyWorkSpaceMoreAdapter extends BaseAdapter<MainHotAdapter.MainItemData> {
    public MyWorkSpaceMoreAdapter(Context context, List<MainHotAdapter.MainItemData> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainHotViewHolder(mLayoutInflater.inflate(R.layout.item_my_workspace_more, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Click handling, if any, comes from the super call, since this method attaches no
        // listener itself.
        super.onBindViewHolder(holder, position);
        MainHotViewHolder hotViewHolder = (MainHotViewHolder) holder;
        MainHotAdapter.MainItemData itemData = getItem(position);
        if (itemData == null) {
            return;
        }

        // With resId 0 no image is set and the icon is hidden with GONE, so a recycled row neither
        // shows a stale icon nor keeps empty space for it.
        if (itemData.resId != 0) {
            hotViewHolder.ivItem.setImageResource(itemData.resId);
        }

        hotViewHolder.ivItem.setVisibility(itemData.resId == 0 ? View.GONE : View.VISIBLE);
        hotViewHolder.tvName.setText(itemData.name);
    }



    /**
     * Local holder with only the name and icon views, separate from the same-named holder in
     * MainHotAdapter.
     */
    static class MainHotViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView tvName;
        private AppCompatImageView ivItem;

        public MainHotViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ivItem = view.findViewById(R.id.ivItem);
        }


    }

}
