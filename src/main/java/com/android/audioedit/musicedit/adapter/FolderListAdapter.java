/*
 * Lists files and folders. Each row shows an icon chosen by a directory check or by file type, the
 * name, a select toggle (files only) and a playing panel (only the row whose path matches
 * mPlayItem). Selection state is read from MediaSelectManager by path on each bind. A select click
 * goes to the listener with MORE_ITEM_SELECT, and then every row is redrawn. setPlayItem likewise
 * redraws every row.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.FileItem;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.util.MediaFile;

import java.io.File;
import java.util.List;

public class FolderListAdapter extends BaseAdapter<FileItem> {

    /**
     * A null or empty value means no row shows the playing panel.
     */
    private String mPlayItem = null;

    public FolderListAdapter(Context context, List<FileItem> data) {
        super(context, data);
    }

    public void setPlayItem(String playItem){
        mPlayItem = playItem;
        notifyDataSetChanged();
    }

    public String getPlayItem(){
        return mPlayItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(mLayoutInflater.inflate(R.layout.item_folder_list, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final ItemViewHolder viewHolder = (ItemViewHolder) holder;
        FileItem fileItem = getItem(position);
        // Checks the file system for each row on every bind.
        boolean isDirectory = new File(fileItem.filePath).isDirectory();
        // INVISIBLE rather than GONE keeps the toggle's layout space, so folder rows take up the
        // same space as file rows.
        viewHolder.ivSelect.setVisibility(isDirectory? View.INVISIBLE:View.VISIBLE);
        // The path comparison ignores case, so a play item of "/sdcard/A.mp3" also marks
        // "/sdcard/a.mp3" as playing.
        boolean isPlaying = !TextUtils.isEmpty(mPlayItem) && fileItem.filePath.equalsIgnoreCase(mPlayItem);
        viewHolder.rlState.setVisibility(isPlaying? View.VISIBLE:View.GONE);

        if (isDirectory){
            viewHolder.ivFolder.setImageResource(R.mipmap.icon_folder);
        }else {
            // The video check runs first, so a path MediaFile reports as both video and audio gets
            // the video icon.
            final boolean video = MediaFile.isVideoFileType(fileItem.filePath);
            final boolean audio = MediaFile.isAudioFileType(fileItem.filePath);
            if (video) {
                viewHolder.ivFolder.setImageResource(R.mipmap.icon_video);
            }else if (audio){
                viewHolder.ivFolder.setImageResource(R.mipmap.icon_music_pipple);
            }else {
                viewHolder.ivFolder.setImageResource(R.mipmap.icon_file);
            }
        }
        viewHolder.tvFolderName.setText(fileItem.fileName);
        // The play/pause icon follows the global player state on every row; only the panel's
        // visibility depends on which row is playing.
        updateState(viewHolder);
        boolean selected = MediaSelectManager.getInstance().isSelected(fileItem.filePath);
        viewHolder.ivSelect.setSelected(selected);

        // The toggle is not flipped here. The listener gets the position from bind time and is
        // expected to change the selection, and the full refresh afterwards redraws the icon from
        // MediaSelectManager.
        viewHolder.ivSelect.setOnClickListener(v->{
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemMoreClick(this,v, position, AudioMediaStoreAdapter.MORE_ITEM_SELECT);
            }
            notifyDataSetChanged();
        });
    }

    private void updateState(ItemViewHolder holder) {
        holder.ivPlayPause.setSelected(AudioPlayer.getInstance().isPlaying());
    }


    /**
     * Redraws just one row, for example after the playing state of that item changes.
     */
    public void refresh(int pos) {
        notifyItemChanged(pos);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivFolder;
        private final TextView tvFolderName;
        private ViewGroup rlState;
        private AppCompatImageView ivPlayPause;
        private AppCompatImageView ivSelect;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ivFolder = itemView.findViewById(R.id.ivFolder);
            tvFolderName = itemView.findViewById(R.id.tvFolderName);
            rlState = itemView.findViewById(R.id.rlState);
            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            ivSelect = itemView.findViewById(R.id.ivSelect);
        }
    }
}
