/*
 * Shows the save quality options as a single-choice list, each row with a short label and a longer
 * description that SaveAudioQuality builds from the context. The chosen index lives in mSelectPos.
 * A tap or setSelectPos updates it and rebinds every row, so only the row at that index is marked,
 * and none at -1.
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
import com.android.audioedit.musicedit.bean.SaveAudioQuality;

import java.util.List;

public class SaveQualityAdapter extends BaseAdapter<SaveAudioQuality> {
    /**
     * Starts at -1, so no quality is marked until a row is tapped or setSelectPos is called.
     */
    private int mSelectPos = -1;

    public SaveQualityAdapter(Context context, List<SaveAudioQuality> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QualityViewHolder(mLayoutInflater.inflate(R.layout.item_audio_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        QualityViewHolder qualityViewHolder = (QualityViewHolder) holder;
        SaveAudioQuality item = getItem(position);
        qualityViewHolder.tvQuality.setText(item.getSimpleDesc(mContext));
        qualityViewHolder.tvQualityDesc.setText(item.getDesc(mContext));
        qualityViewHolder.ivSelect.setSelected(mSelectPos == position);
        qualityViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index is updated before the listener is told, so the listener sees the new
                // index through getSelectPos.
                setSelectPos(position);
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(SaveQualityAdapter.this, holder.itemView, position);
                }
            }
        });
    }


    public int getSelectPos() {
        return mSelectPos;
    }

    /**
     * There is no range check: an index outside the list marks no row, as no bound position equals
     * it.
     */
    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    public static class QualityViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivSelect;
        public AppCompatTextView tvQuality;
        public AppCompatTextView tvQualityDesc;

        public QualityViewHolder(View view) {
            super(view);
            ivSelect = view.findViewById(R.id.ivSelect);
            tvQuality = view.findViewById(R.id.tvQuality);
            tvQualityDesc = view.findViewById(R.id.tvQualityDesc);
        }
    }
}
