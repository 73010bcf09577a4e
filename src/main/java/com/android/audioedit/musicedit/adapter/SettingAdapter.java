/*
 * Shows a list of settings rows, each with an icon, a title and an optional description, built
 * from SettingItem records. Each bind copies one item's fields into a SettingViewHolder, whose
 * views are looked up once when it is created from the item_setting layout.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class SettingAdapter extends BaseAdapter<SettingAdapter.SettingItem> {

    public SettingAdapter(Context context, List<SettingItem> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SettingViewHolder(mLayoutInflater.inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
        SettingItem item = getItem(position);
        settingViewHolder.ivIcon.setImageResource(item.iconResId);
        settingViewHolder.tvText.setText(item.text);
        settingViewHolder.tvDesc.setText(item.desc);
        // TextUtils.isEmpty treats both null and "" as empty, so an item with no description
        // collapses the line with GONE instead of leaving a blank gap; because desc defaults to
        // "", the line stays hidden unless desc is set.
        settingViewHolder.tvDesc.setVisibility(TextUtils.isEmpty(item.desc) ? View.GONE : View.VISIBLE);
    }

    /**
     * Plain data record for one row. Its fields are public and read directly at bind time, so a
     * change shows only after the row is bound again.
     */
    public static class SettingItem {
        /**
         * 唯一标识
         */
        public int id;
        /**
         * 图标
         */
        public int iconResId;
        /**
         * 显示的文本
         */
        public String text;
        /**
         * 描述文本，为空时隐藏
         */
        public String desc = "";
    }

    public static class SettingViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivIcon;
        public AppCompatTextView tvText;
        public AppCompatTextView tvDesc;

        public SettingViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivIcon);
            tvText = itemView.findViewById(R.id.tvText);
            tvDesc = itemView.findViewById(R.id.tvDesc);
        }
    }
}
