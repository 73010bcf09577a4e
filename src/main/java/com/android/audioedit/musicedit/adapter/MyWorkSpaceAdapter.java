/*
 * Lists saved audio files with name, modification date, size, duration and thumbnail, and marks
 * the row of the current play item. Thumbnails and audio info load through ThumbnailUtils with
 * this adapter as callback. When audio info arrives, the row is refreshed with a payload, which
 * routes it to the three-argument bind that rewrites the duration. Play and more buttons report to
 * the listener with MORE_PLAY_PAUSE_ID or MORE_ITEM_SELECT.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyWorkSpaceAdapter extends BaseAdapter<LocalAudioFile>
        implements ThumbnailUtils.OnCallback, ThumbnailUtils.OnAudioInfoCallback {
    private static final String TAG = "AudioMediaStoreAdapter";
    private final RecyclerView mRv;
    /**
     * File whose row shows rlState; it is matched by path ignoring case, so it may be a different
     * object from the list entry.
     */
    private LocalAudioFile mPlayItem = null;
    public static int TYPE_HEAD = 0;
    public static int TYPE_ITEM = 1;

    /**
     * Action ids passed to onItemMoreClick to tell the play/pause button from the more button.
     */
    public static final int MORE_PLAY_PAUSE_ID = 100;
    public static final int MORE_ITEM_SELECT = 101;


    public MyWorkSpaceAdapter(RecyclerView recyclerView, Context context, List<LocalAudioFile> datas) {
        super(context, datas);
        mRv = recyclerView;
    }

    /**
     * An entry with negative size counts as a header and any other as an item; onCreateViewHolder
     * inflates the item layout for both types.
     */
    @Override
    public int getItemViewType(int position) {
        LocalAudioFile localAudioFile = getItem(position);
        if(localAudioFile.getSize() < 0){
            return TYPE_HEAD;
        } else{
            return TYPE_ITEM;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_my_workspace, parent, false));
    }

    /**
     * Rebinds every row, since the row losing the mark and the row gaining it are not tracked
     * separately.
     */
    public void setPlayItem(LocalAudioFile localAudioFile){
        this.mPlayItem = localAudioFile;
        notifyDataSetChanged();
    }

    public LocalAudioFile getPlayItem(){
        return this.mPlayItem;
    }


    /**
     * RecyclerView calls this form for every bind; when the payload list is non-empty, as with
     * onAudioInfoSuccess, the duration text is rewritten from the item after the super call.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            LocalAudioFile localAudioFile = mData.get(position);
            viewHolder.tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(localAudioFile.getDuration()));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        long start = System.currentTimeMillis();
        if(holder instanceof ViewHolder){
            ViewHolder itemViewHolder = (ViewHolder) holder;
            LocalAudioFile localAudioFile = mData.get(position);
            File file = new File(localAudioFile.getPath());
            itemViewHolder.tvAudioName.setText(FileUtil.getFileName(file));
            // getModifyDate is in seconds, so it is multiplied by 1000L to get milliseconds. The
            // long literal keeps the product from overflowing int.
            Date date = new Date(localAudioFile.getModifyDate() * 1000L);
            itemViewHolder.tvAudioFormat.setText(TimeFormatUtils.formatDate(date));
            itemViewHolder.tvAudioSize.setText(FileUtil.formatFileSize(file.length()));
            itemViewHolder.ivAudio.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.gray_F5F5F5)));
            // Requests audio info with this adapter as callback; on success, onAudioInfoSuccess
            // refreshes the row by the file's current list index.
            ThumbnailUtils.submitAudioInfoTask(itemViewHolder.ivAudio, localAudioFile, this);
            // A codec id of 0 is logged along with the time spent so far in this bind.
            if (localAudioFile.getCodecId() == 0) {
                long end = System.currentTimeMillis();
                Log.i(TAG, "position = " + position + ", path = " + (end - start));
            }
            // submitAudioTask can return a bitmap right away; an invalid one leaves the default
            // audio icon, and a valid one goes through onThumbnailSuccess just as a loaded
            // thumbnail would.
            Bitmap bitmap = ThumbnailUtils.submitAudioTask(itemViewHolder.ivAudio, localAudioFile, this);
            if (!BitmapUtil.isValid(bitmap)) {
                itemViewHolder.ivAudio.setImageResource(R.mipmap.audio_shiting);
            } else {
                onThumbnailSuccess(itemViewHolder.ivAudio, localAudioFile, bitmap);
            }
            boolean isPlay = mPlayItem != null && mPlayItem.getPath().equalsIgnoreCase(localAudioFile.getPath());
            // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
            // marked.
            itemViewHolder.rlState.setVisibility(isPlay ? View.VISIBLE : View.INVISIBLE);
            updateState(itemViewHolder);
            itemViewHolder.tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(localAudioFile.getDuration()));
            // The selected state is refreshed right after the listener runs, so a listener that
            // starts or pauses AudioPlayer synchronously shows at once; position is the one
            // captured at bind time.
            itemViewHolder.ivPlayPause.setOnClickListener(view -> {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemMoreClick(this, view, position, MORE_PLAY_PAUSE_ID);
                }
                updateState(itemViewHolder);
            });
            itemViewHolder.ivMore.setOnClickListener(view -> {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemMoreClick(this, view, position, MORE_ITEM_SELECT);
                }
                // All rows are rebound after the more action, whatever the listener changed.
                notifyDataSetChanged();
            });
        }
        Log.i(TAG, "position = " + position + ", duration = " + (System.currentTimeMillis() - start));
    }


    /**
     * Every row's button reads the global player state, so all visible rows show the same
     * play/pause state.
     */
    private void updateState(ViewHolder itemViewHolder) {
        itemViewHolder.ivPlayPause.setSelected(AudioPlayer.getInstance().isPlaying());
    }

    @Override
    public void onThumbnailSuccess(View imageView, BaseFile dataSource, Bitmap bitmap) {
        Utils.convertDpTopx(mContext, 5);
        // Targets other than ImageView are ignored; the bitmap is set with no further processing.
        if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageBitmap(bitmap);
        }
    }

    @Override
    public void onAudioInfoSuccess(View targetView, BaseFile dataSource, AudioInfo audioInfo) {
        // Looks up where the file sits now, so a row moved since the request is still found; index
        // -1 drops the update.
        int index = getItemPosition(dataSource);
        // RecyclerView throws when notified during a layout pass, so an update that arrives then
        // is dropped rather than deferred.
        if (dataSource instanceof LocalAudioFile && index >= 0 && !mRv.isComputingLayout()) {
            // The empty list is a non-null payload, so this change reaches the three-argument bind
            // with a non-empty payload list.
            notifyItemChanged(index, new ArrayList<>());
        }
    }

    @Override
    public void onAudioInfoExpired(View targetView, BaseFile dataSource) {

    }

    @Override
    public void onAudioInfoFailed(View targetView, BaseFile dataSource, String msg) {

    }

    @Override
    public void onThumbnailFailed(View imageView, BaseFile dataSource) {

    }

    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View view){
            super(view);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivAudio;
        private final AppCompatTextView tvAudioName;
        private final AppCompatTextView tvAudioFormat;
        private final AppCompatImageView ivMore;
        private final AppCompatImageView ivPlayPause;
        private final AppCompatTextView tvAudioSize;
        private final AppCompatTextView tvAudioDuration;
        private final RelativeLayout rlState;
        private final AppCompatImageView ivEdit;

        public ViewHolder(View view) {
            super(view);
            ivAudio = view.findViewById(R.id.ivAudio);
            tvAudioName = view.findViewById(R.id.tvAudioName);
            tvAudioFormat = view.findViewById(R.id.tvAudioFormat);
            tvAudioSize = view.findViewById(R.id.tvAudioSize);
            tvAudioDuration = view.findViewById(R.id.tvAudioDuration);
            ivPlayPause = view.findViewById(R.id.ivPlayPause);
            ivMore = view.findViewById(R.id.ivMore);
            rlState = view.findViewById(R.id.rlState);
            ivEdit = view.findViewById(R.id.ivEdit);

        }
    }

}
