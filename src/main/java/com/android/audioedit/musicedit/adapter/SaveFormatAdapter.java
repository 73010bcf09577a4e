/*
 * Shows the available save formats as a single-choice list, with one row per SaveAudioFormat
 * giving its name and a selection mark. The selected index is kept in mSelectPos, and every change
 * rebinds all rows so only the matching row is marked.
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
import com.android.audioedit.musicedit.bean.SaveAudioFormat;

import java.util.List;

public class SaveFormatAdapter extends BaseAdapter<SaveAudioFormat> {
    /**
     * -1 means nothing is selected; otherwise it is an index into the list and is not checked
     * against its size.
     */
    private int mSelectPos = -1;

    public SaveFormatAdapter(Context context, List<SaveAudioFormat> datas) {
        super(context, datas);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FormatViewHolder(mLayoutInflater.inflate(R.layout.item_audio_format, parent, false));
    }


    public int getSelectPos() {
        return mSelectPos;
    }

    /**
     * Rebinding everything clears the mark on the previous row: moving from 0 to 2 unmarks row 0
     * and marks row 2.
     */
    public void setSelectPos(int selectPos) {
        mSelectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FormatViewHolder formatViewHolder = (FormatViewHolder) holder;
        SaveAudioFormat item = getItem(position);
        formatViewHolder.tvFormat.setText(item.formatName);
        formatViewHolder.ivSelect.setSelected(mSelectPos == position);
        formatViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before the listener runs, so getSelectPos inside
                // onItemClick already returns this position.
                setSelectPos(position);
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(SaveFormatAdapter.this, holder.itemView, position);
                }
            }
        });
    }

    public static class FormatViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivSelect;
        public AppCompatTextView tvFormat;
        public FormatViewHolder(View view){
            super(view);
            ivSelect = view.findViewById(R.id.ivSelect);
            tvFormat = view.findViewById(R.id.tvFormat);
        }
    }
}
