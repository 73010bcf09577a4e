/*
 * Shows audio folders in a RecyclerView, with a cover thumbnail, a display name and a file count
 * in each cell. The folder paths are the adapter's data list, while setAudioFileMap supplies the
 * path-to-files map that onBindViewHolder reads, so the map must be set before the first bind. A
 * folder's cover comes from its first file. If ThumbnailUtils returns a valid bitmap at once, it
 * is shown straight away; otherwise the placeholder stays and this adapter is passed as the
 * callback for the result.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.Utils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Map;

public class AudioMediaStoreDirAdapter extends BaseAdapter<String> implements ThumbnailUtils.OnCallback {

    /**
     * Keys are the same path strings as the data list; a path with no entry, or with an empty
     * list, shows a count of 0 and the placeholder image.
     */
    private Map<String, List<LocalAudioFile>> mAudioFileMap;

    public AudioMediaStoreDirAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_local_audio_dir, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The listener is read at click time, so it may be set after binding, but the position is
        // the one captured when this cell was bound.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(AudioMediaStoreDirAdapter.this, holder.itemView, position);
            }
        });
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Fits three cells separated by four 10dp gaps into the screen width, plus 30dp for the
        // text, e.g. 1080px wide at 3px per dp gives (1080 - 120) / 3 + 90 = 410px.
        layoutParams.height = (Utils.getScreenWidth(mContext) - Utils.convertDpTopx(mContext, 10.0F) * 4) / 3 + Utils.convertDpTopx(mContext, 30.0F);
        viewHolder.itemView.setLayoutParams(layoutParams);

        String dirName = new File(mData.get(position)).getName();
        List<LocalAudioFile> audioFileList = mAudioFileMap.get(mData.get(position));
        // A recycled holder may still show another folder's cover, so the placeholder is reset
        // before any thumbnail is requested.
        viewHolder.ivAudio.setImageResource(R.mipmap.four_discs);
        if (audioFileList != null && !audioFileList.isEmpty()) {
            LocalAudioFile baseFile = audioFileList.get(0);
            Bitmap bitmap = ThumbnailUtils.submitAudioTask(viewHolder.ivAudio, baseFile, AudioMediaStoreDirAdapter.this);
            if (!BitmapUtil.isValid(bitmap)) {
                // CENTER keeps the placeholder at its own size instead of stretching it.
                viewHolder.ivAudio.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                onThumbnailSuccess(viewHolder.ivAudio, baseFile, bitmap);
            }
        }
        // Only the last path segment is compared, and that special name is shown as the localized
        // all-audio label.
        if (dirName.equalsIgnoreCase("all_audio_desc")) {
            viewHolder.tvDirName.setText(mContext.getString(R.string.all_audio));
        } else {
            viewHolder.tvDirName.setText(dirName);
        }
        viewHolder.tvAudioCount.setText(audioFileList != null && !audioFileList.isEmpty() ? String.valueOf(audioFileList.size()) : "0");
    }

    @Override
    public void onThumbnailSuccess(View view, BaseFile baseFile, Bitmap bitmap) {
        // FIT_CENTER undoes the CENTER scale type set for the placeholder.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(mContext).load(bitmap).into(imageView);
        }
    }

    /**
     * A failure changes nothing, so the placeholder set during binding stays.
     */
    @Override
    public void onThumbnailFailed(View view, BaseFile baseFile) {

    }

    /**
     * Only stores the reference and does not notify the adapter, so already shown cells change
     * only when they are next bound.
     */
    public void setAudioFileMap(Map<String, List<LocalAudioFile>> map) {
        mAudioFileMap = map;
    }

    /**
     * Looks up the cell's image and text views once per inflated item.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivAudio;
        public AppCompatTextView tvDirName;
        public AppCompatTextView tvAudioCount;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvDirName = itemView.findViewById(R.id.tvDirName);
            tvAudioCount = itemView.findViewById(R.id.tvAudioCount);
        }
    }
}
