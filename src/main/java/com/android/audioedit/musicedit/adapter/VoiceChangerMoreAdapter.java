/*
 * The same selectable list as VoiceChangerAdapter, reusing its item and holder types, but with the
 * item_voice_changer_more layout and only the name bound; the holder looks up the icon view, but
 * it is not set here.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;

import java.util.List;

public class VoiceChangerMoreAdapter extends BaseAdapter<VoiceChangerAdapter.VoiceChangerItem> {
    /**
     * Starts at -1, which matches no position, so nothing is marked until an index is set; setting
     * one does not refresh rows that are already bound.
     */
    private int mSelPosition = -1;

    public VoiceChangerMoreAdapter(Context context, List<VoiceChangerAdapter.VoiceChangerItem> data) {
        super(context, data);
    }

    public int getSelPosition() {
        return mSelPosition;
    }

    public void setSelPosition(int selPosition) {
        this.mSelPosition = selPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceChangerAdapter.VoiceChangerViewHolder(mLayoutInflater.inflate(R.layout.item_voice_changer_more, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        VoiceChangerAdapter.VoiceChangerItem item = getItem(position);
        if (item == null) {
            return;
        }
        VoiceChangerAdapter.VoiceChangerViewHolder voiceChangerViewHolder = (VoiceChangerAdapter.VoiceChangerViewHolder) holder;
        voiceChangerViewHolder.tvName.setText(item.name);
        voiceChangerViewHolder.tvName.setSelected(mSelPosition == position);
    }
}
