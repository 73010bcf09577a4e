/*
 * Binds MainItemData entries to rows inflated from item_main_hot, each with an optional icon and a
 * name. A click on a row goes to the adapter's listener along with the bound position.
 * findItemData lets callers find an entry by its id rather than by its position. MainItemData is
 * also the row type of MainMoreAdapter and MyWorkSpaceMoreAdapter.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.util.Utils;

import java.util.List;

public class MainHotAdapter extends BaseAdapter<MainHotAdapter.MainItemData> {
    public MainHotAdapter(Context context, List<MainItemData> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainHotViewHolder(mLayoutInflater.inflate(R.layout.item_main_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The listener is attached before the null check, so even a row whose item is null reports
        // clicks, using the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(MainHotAdapter.this, holder.itemView, position);
            }
        });
        MainHotViewHolder hotViewHolder = (MainHotViewHolder) holder;
        MainItemData itemData = getItem(position);
        if (itemData == null) {
            return;
        }
        if (itemData.backColors != null) {
            int[] backColors = itemData.backColors;
            int colorCount = backColors.length;
        }
        // With resId 0 no image is set and the icon is hidden below, so a recycled row never shows
        // another item's icon.
        if (itemData.resId != 0) {
            hotViewHolder.ivItem.setImageResource(itemData.resId);
        }

        hotViewHolder.ivItem.setVisibility(itemData.resId == 0 ? View.GONE : View.VISIBLE);
        hotViewHolder.tvName.setText(itemData.name);
    }

    /**
     * Builds a rectangle with 5 dp rounded corners, filled by a left-to-right linear gradient
     * across backColors in array order.
     */
    private Drawable getBackgroundDrawable(int[] backColors) {
        int radius = Utils.convertDpTopx(mContext, 5);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColors(backColors);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Scans the list in order and returns the first item whose id equals the argument, or null
     * when none does.
     */
    public MainItemData findItemData(int id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).id == id) {
                return getItem(i);
            }
        }
        return null;
    }

    static class MainHotViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivBackground;
        private final AppCompatTextView tvName;
        private final AppCompatImageView ivItem;

        public MainHotViewHolder(View view) {
            super(view);
            ivBackground = view.findViewById(R.id.ivBackground);
            tvName = view.findViewById(R.id.tvName);
            ivItem = view.findViewById(R.id.ivItem);
        }

    }

    /**
     * Plain data row for the menu adapters; resId 0 means the row has no icon.
     */
    public static class MainItemData {
        public int id;
        public int resId;
        public int backResId;
        public int[] backColors;
        public String name;
        public String desc;
        public boolean isSingleOpe;
        public boolean isMore;
    }
}
