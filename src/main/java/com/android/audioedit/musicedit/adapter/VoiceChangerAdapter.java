/*
 * Shows voice effect choices as icon-and-name rows and marks one row as selected. The selected
 * index is held in mSelPosition and compared with each position at bind time, so the mark follows
 * whatever index was stored before the row was last bound.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class VoiceChangerAdapter extends BaseAdapter<VoiceChangerAdapter.VoiceChangerItem> {
    /**
     * Starts at 0, so the first item shows as selected until another index is set.
     */
    private int mSelPosition;

    public VoiceChangerAdapter(Context context, List<VoiceChangerItem> data) {
        super(context, data);
    }

    public int getSelPosition() {
        return mSelPosition;
    }

    public void setSelPosition(int selPosition) {
        // Only stores the index; rows already on screen keep their old mark until they are bound
        // again.
        this.mSelPosition = selPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceChangerViewHolder(mLayoutInflater.inflate(R.layout.item_voice_changer, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        VoiceChangerItem item = getItem(position);
        // Binding is skipped when getItem yields null, which leaves the recycled row's old content
        // in place.
        if (item == null) {
            return;
        }
        VoiceChangerViewHolder voiceChangerViewHolder = (VoiceChangerViewHolder) holder;
        voiceChangerViewHolder.ivIcon.setImageResource(item.resId);
        voiceChangerViewHolder.tvName.setText(item.name);
        voiceChangerViewHolder.tvName.setSelected(mSelPosition == position);
    }

    public static class VoiceChangerItem {
        public int id;
        public int resId;
        public String name;
    }

    public static class VoiceChangerViewHolder extends RecyclerView.ViewHolder {
        public final AppCompatTextView tvName;
        public final AppCompatImageView ivIcon;

        public VoiceChangerViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivIcon = itemView.findViewById(R.id.ivIcon);
        }
    }
}
