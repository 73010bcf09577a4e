/*
 * Shows the files chosen so far in a preview list. A LocalAudioFile row displays its title and a
 * delete button that removes the file from MediaSelectManager's selection and then redraws the
 * whole list. Rows holding any other BaseFile type get only the base click handling and a
 * transparent background.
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
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.manager.MediaSelectManager;

import java.util.List;

public class AudioSelectPreviewAdapter extends BaseAdapter<BaseFile> {
    public AudioSelectPreviewAdapter(Context context, List<BaseFile> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_local_select_preview, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        View view = holder.itemView;
        // This must follow the super call, which sets the selector drawable; painting transparent
        // afterwards replaces that background.
        view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        BaseFile baseFile = getItem(position);
        if (baseFile instanceof LocalAudioFile) {
            LocalAudioFile audioFile = (LocalAudioFile) baseFile;
            viewHolder.tvAudioName.setText(audioFile.getTitle());
            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal goes through MediaSelectManager, not this adapter's removeData;
                    // notifyDataSetChanged then redraws every row from mData.
                    MediaSelectManager.getInstance().removeMedia(audioFile);
                    notifyDataSetChanged();
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatImageView ivAudio;
        private AppCompatTextView tvAudioName;
        private AppCompatImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            ivDelete = itemView.findViewById(R.id.ivDelete);

        }
    }
}
