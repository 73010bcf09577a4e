/*
 * Lays merge clips side by side as waveform strips whose widths are proportional to each clip's
 * cut duration. At bind time each row's share of the total is computed. A runnable posted to the
 * row view then applies that share to the RecyclerView's measured width and fills the waveform
 * view with the clip and a color chosen by position.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.curtomView.SimpleAudioWaveView;
import com.android.audioedit.musicedit.util.WaveformColorUtil;

import java.util.List;

public class MergePreviewAdapter extends BaseAdapter<AudioItem> {
    private static final String TAG = "MergePreviewAdapter";
    /**
     * Its measured width is the total length that the rows split between them.
     */
    private final RecyclerView recyclerView;

    public MergePreviewAdapter(RecyclerView recyclerView, Context context, List<AudioItem> datas) {
        super(context, datas);
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MergePreviewViewHolder(mLayoutInflater.inflate(R.layout.item_merge_preview, parent, false));
    }

    /**
     * Sums getCutDuration over every item; it is called on each bind, so each row's share reflects
     * the whole current list.
     */
    public long getTotalCutDuration() {
        long totalDuration = 0;
        for(AudioItem item : mData){
            totalDuration += item.getCutDuration();
        }
        return totalDuration;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AudioItem audioItem = getItem(position);
        // Share of the strip for this clip: cut durations of 2000 and 6000 give 0.25 and 0.75, so
        // an 800 px strip yields rows of 200 and 600 px.
        float itemPercent = audioItem.getCutDuration() * 1f / getTotalCutDuration();
        // Posted so it runs after the current layout pass, when recyclerView.getWidth() can hold a
        // measured value.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = (int) (recyclerView.getWidth() * itemPercent);
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                }
                // Applied once the strip has a width, so a zero-length clip gets width 0 rather
                // than the width a recycled row had.
                if (recyclerView.getWidth() > 0) {
                    layoutParams.width = itemWidth;
                    holder.itemView.setLayoutParams(layoutParams);
                }
                MergePreviewViewHolder previewViewHolder = (MergePreviewViewHolder) holder;
                // The item bound here is used, so a list changed before the runnable runs does not
                // change which clip this row shows.
                previewViewHolder.viewWaveform.setAudioClipInfo(audioItem);
                // The color depends only on position, so a clip moved to another index is redrawn
                // in that index's color.
                int backColor = WaveformColorUtil.getColor(position);
                previewViewHolder.viewWaveform.setBackColor(backColor);
                previewViewHolder.viewWaveform.postInvalidate();
            }
        });
    }

    public static class MergePreviewViewHolder extends RecyclerView.ViewHolder {
        private final SimpleAudioWaveView viewWaveform;

        public MergePreviewViewHolder(View view) {
            super(view);
            viewWaveform = view.findViewById(R.id.viewWaveform);
        }
    }
}
