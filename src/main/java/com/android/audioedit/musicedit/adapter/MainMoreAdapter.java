/*
 * Binds the same MainItemData entries as MainHotAdapter to rows inflated from item_main_more, each
 * with an icon and a name. Row clicks go to the adapter's listener with their position. Unlike
 * MainHotAdapter, a zero resId leaves the icon view visible and clears its drawable.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class MainMoreAdapter extends BaseAdapter<MainHotAdapter.MainItemData> {
    public MainMoreAdapter(Context context, List<MainHotAdapter.MainItemData> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MainHotViewHolder(mLayoutInflater.inflate(R.layout.item_main_more, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Attached before the null check, so every row, even one whose item is null, forwards
        // clicks with the position captured at bind time.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(MainMoreAdapter.this, holder.itemView, position);
            }
        });
        MainHotViewHolder hotViewHolder = (MainHotViewHolder) holder;
        MainHotAdapter.MainItemData itemData = getItem(position);
        if (itemData == null) {
            return;
        }


        // 类型 100 和 17 的图标设置透明滤色
        if (itemData.id == 100 || itemData.id == 17) {
            hotViewHolder.ivItem.setColorFilter(ContextCompat.getColor(mContext, R.color.transparent));
        }

        // When resId is 0 the icon is cleared, so a recycled row does not keep the previous image.
        if (itemData.resId != 0) {
            hotViewHolder.ivItem.setImageResource(itemData.resId);
        } else {
            hotViewHolder.ivItem.setImageDrawable(null);
        }
        hotViewHolder.tvName.setText(itemData.name);
    }


    /**
     * Returns the first item in list order whose id matches, or null when no item does; the cost
     * grows with the item count.
     */
    public MainHotAdapter.MainItemData findItemData(int id) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i).id == id) {
                return getItem(i);
            }
        }
        return null;
    }

    /**
     * Holds only the name and icon views; the click listener is set on itemView directly.
     */
    static class MainHotViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView tvName;
        private final AppCompatImageView ivItem;

        public MainHotViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            ivItem = view.findViewById(R.id.ivItem);
        }

    }

}
