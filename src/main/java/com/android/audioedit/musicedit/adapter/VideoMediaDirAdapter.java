/*
 * Lists video folders, each row showing a cover image and a label made of the folder name and its
 * video count. Each data entry is a directory path or a special all-videos key, and that same
 * string is the key used to fetch the folder's videos from LocalMediaManager. The cover is the
 * thumbnail of the folder's first video, requested from ThumbnailUtils. Whether it comes back at
 * once or later through the callback, it passes through onThumbnailSuccess and gets rounded
 * corners.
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
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class VideoMediaDirAdapter extends BaseAdapter<String> implements ThumbnailUtils.OnCallback {

    public VideoMediaDirAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_local_video_dir, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder viewHolder = (ViewHolder) holder;
        String dir = mData.get(position);
        String dirName;
        // The entry "all_video_desc", matched ignoring case, is labelled with the localized
        // all_video string instead of the last segment of a path.
        if (dir.equalsIgnoreCase("all_video_desc")) {
            dirName = mContext.getString(R.string.all_video);
        } else {
            dirName = new File(dir).getName();
        }
        List<LocalVideoFile> videos = LocalMediaManager.getInstance().getVideosByDirName(mData.get(position));
        // This folder icon is kept when the lookup returns null or an empty list.
        viewHolder.ivAudio.setImageResource(R.mipmap.four_discs); // 设视频文件夹图标为默认图
        if (videos != null) {
            if (!videos.isEmpty()) {
                LocalVideoFile video = videos.get(0); // 取的视频列表中首个文件
                // The gray placeholder replaces the icon while the first video's thumbnail loads.
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(mContext, R.color.gray_F5F5F5));
                viewHolder.ivAudio.setImageDrawable(colorDrawable);
                Bitmap bitmap = ThumbnailUtils.submitVideoTask(viewHolder.ivAudio, video, this);
                if (BitmapUtil.isValid(bitmap)) { // 视频列表中有视频文件，用文件的封面图
                    // An immediate bitmap goes through the same method as a later one, so both get
                    // the same rounded corners.
                    onThumbnailSuccess(viewHolder.ivAudio, video, bitmap);
                }
            }
        }
        // For example, a folder "/sdcard/DCIM/Camera" holding 12 videos gives "Camera(12)"; a null
        // list counts as 0.
        String dirLabel = String.format(Locale.getDefault(), "%s(%d)", dirName, videos != null ? videos.size() : 0);
        viewHolder.tvDirName.setText(dirLabel);
    }

    @Override
    public void onThumbnailSuccess(View holderView, BaseFile file, Bitmap bitmap) {
        if (holderView instanceof ImageView) {
            ImageView imageView = (ImageView) holderView;
            // A 5 dp radius is converted to pixels for the current screen density and applied
            // equally to all four corners.
            int radius = Utils.convertDpTopx(mContext, 5.0F);
            Glide.with(mContext).load(bitmap).transform(new GranularRoundedCorners(radius, radius, radius, radius)).into(imageView);
        }
    }

    @Override
    public void onThumbnailFailed(View holderView, BaseFile file) {

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView ivAudio;
        public AppCompatTextView tvDirName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvDirName = itemView.findViewById(R.id.tvDirName);
        }
    }
}
