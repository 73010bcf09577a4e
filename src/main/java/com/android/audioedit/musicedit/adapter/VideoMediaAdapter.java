/*
 * Binds local video files into rows that show the name, file size, thumbnail, resolution, duration
 * and a selection mark. Thumbnails and video metadata are requested from ThumbnailUtils with this
 * adapter as the callback: a usable result returned at once is shown immediately, otherwise the
 * row keeps a gray placeholder and blank text until onThumbnailSuccess or onVideoInfoSuccess
 * updates it. The RecyclerView is kept so the metadata callback can find the row that now holds a
 * file. Selection is read from MediaSelectManager by file path, and a tap on the select mark goes
 * to the item listener before every row is rebound.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class VideoMediaAdapter extends BaseAdapter<LocalVideoFile> implements ThumbnailUtils.OnCallback, ThumbnailUtils.OnVideoInfoCallback {
    private final RecyclerView mRv;
    /**
     * Action code passed to onItemMoreClick when a row's select mark is tapped.
     */
    public static final int MORE_ITEM_SELECT = 101;

    public VideoMediaAdapter(RecyclerView rv, Context context, List<LocalVideoFile> data) {
        super(context, data);
        mRv = rv;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_local_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            LocalVideoFile videoFile = mData.get(position);
            File file = new File(videoFile.getPath());
            viewHolder.tvAudioName.setText(FileUtil.getFileSimpleName(file));
            viewHolder.tvAudioSize.setText(FileUtil.formatFileSize(file.length()));

            // Reset to flat gray first, so a recycled row does not keep showing the previous
            // video's thumbnail while the new one loads.
            ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.gray_F5F5F5));
            viewHolder.ivAudio.setImageDrawable(colorDrawable);

            // A valid returned bitmap is shown directly; otherwise the image arrives through
            // onThumbnailSuccess with this same ImageView.
            Bitmap bitmap = ThumbnailUtils.submitVideoTask(viewHolder.ivAudio, videoFile, this);
            if (BitmapUtil.isValid(bitmap)) {
                viewHolder.ivAudio.setImageBitmap(bitmap);
            }

            // A non-null, valid result means width, height and duration are already on the file;
            // otherwise the row stays blank until onVideoInfoSuccess fills it.
            viewHolder.tvVideoResolution.setText("");
            viewHolder.tvAudioDuration.setText("");
            VideoInfo videoInfo = ThumbnailUtils.submitVideoInfoTask(viewHolder.ivAudio, videoFile, this);
            if (videoInfo != null) {
                if (videoInfo.isValid()) {
                    // Width and height are read from videoFile itself, with videoInfo used only as
                    // the validity check; for example, 1920 and 1080 give "1920x1080".
                    String resolution = String.format(Locale.getDefault(), "%dx%d", videoFile.getWidth(), videoFile.getHeight());
                    viewHolder.tvVideoResolution.setText(resolution);
                    viewHolder.tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(videoFile.getDuration()));
                }
            }

            boolean selected = MediaSelectManager.getInstance().isSelected(videoFile.getPath());
            viewHolder.ivSelect.setSelected(selected);
            // After the listener runs, notifyDataSetChanged rebinds every row, so each selection
            // mark is read again from MediaSelectManager.
            viewHolder.ivSelect.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(VideoMediaAdapter.this, v, position, MORE_ITEM_SELECT);
                }
                VideoMediaAdapter.this.notifyDataSetChanged();
            });
        }
    }

    @Override
    public void onThumbnailSuccess(View holderView, BaseFile file, Bitmap bitmap) {
        if (holderView instanceof ImageView) {
            ImageView imageView = (ImageView) holderView;
            // Glide loads the finished bitmap into the view that was passed when the task was
            // submitted, which is the row's thumbnail view.
            Glide.with(mContext).load(bitmap).into(imageView);
        }
    }

    @Override
    public void onThumbnailFailed(View holderView, BaseFile file) {

    }

    @Override
    public void onVideoInfoSuccess(View holderView, BaseFile file, VideoInfo videoInfo) {
        // holderView is not used; the row is found again from the file's index in the data, and a
        // negative index skips the update.
        int itemPosition = getItemPosition(file);
        if (file instanceof LocalVideoFile && itemPosition >= 0) {
            // Views are not touched while the RecyclerView is computing layout, and the update is
            // simply dropped in that case. findViewHolderForLayoutPosition returns null for a
            // position that is not laid out, which fails the instanceof check.
            if (!mRv.isComputingLayout()) {
                RecyclerView.ViewHolder viewHolder = mRv.findViewHolderForLayoutPosition(itemPosition);
                if (viewHolder instanceof ViewHolder) {
                    ViewHolder vh = (ViewHolder) viewHolder;
                    // Text comes from the list item rather than from the videoInfo argument,
                    // matching what onBindViewHolder shows.
                    LocalVideoFile item = mData.get(itemPosition);
                    String resolution = String.format(Locale.getDefault(), "%dx%d", item.getWidth(), item.getHeight());
                    vh.tvVideoResolution.setText(resolution);
                    vh.tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(item.getDuration()));
                }
            }
        }
    }

    /**
     * On failure, as on expiry below, the resolution and duration texts stay blank as they were
     * set during binding.
     */
    @Override
    public void onVideoInfoFailed(View holderView, BaseFile file, String message) {

    }

    @Override
    public void onVideoInfoExpired(View holderView, BaseFile file) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivAudio;
        private final AppCompatTextView tvAudioName;
        private final AppCompatTextView tvAudioSize;
        private final AppCompatTextView tvAudioDuration;
        private final AppCompatImageView ivSelect;
        private final AppCompatTextView tvVideoResolution;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            tvAudioSize = itemView.findViewById(R.id.tvAudioSize);
            tvAudioDuration = itemView.findViewById(R.id.tvAudioDuration);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            tvVideoResolution = itemView.findViewById(R.id.tvVideoResolution);
        }
    }
}
