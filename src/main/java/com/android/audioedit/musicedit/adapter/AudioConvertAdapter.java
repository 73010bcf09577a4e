/*
 * Binds conversion tasks to rows that show a name, progress or status text, a cached thumbnail,
 * and play and menu controls. Taps are forwarded to the BaseAdapter listener with a MORE_KEY_ id
 * so that one callback can tell the menu from play/pause. The playing row is found by comparing
 * mPlayItem by reference with each task's first audio item. The play/pause icon mirrors the shared
 * AudioPlayer state.
 */
package com.android.audioedit.musicedit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;

import java.util.List;

public class AudioConvertAdapter extends BaseAdapter<AudioTask> {
    public static final int MORE_KEY_PLAY_PAUSE = 100;
    public static final int MORE_KEY_MENU = 200;
    private AudioItem mPlayItem;

    public AudioConvertAdapter(Context context, List<AudioTask> data) {
        super(context, data);
    }

    public AudioItem getPlayItem() {
        return mPlayItem;
    }

    /**
     * Only stores the item; rows pick it up on their next bind, so callers must refresh the list
     * themselves.
     */
    public void setPlayItem(AudioItem audioItem) {
        mPlayItem = audioItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_audio_convert, parent, false));
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        AudioTask audioTask = getItem(position);
        // A missing or empty task returns before any view update, so the holder keeps whatever it
        // showed when last bound.
        if (audioTask == null || audioTask.isEmpty()) return;
        ViewHolder viewHolder = (ViewHolder) holder;
        // 状态：0 等待，1 处理中，2 完成，3 失败
        if (audioTask.getState() == 2) {
            // Finished tasks show the output file's name; every other state shows the first
            // input's name.
            viewHolder.tvAudioName.setText(FileUtil.getFileName(audioTask.getSaveParam().outputPath));
        } else {
            viewHolder.tvAudioName.setText(FileUtil.getFileName(audioTask.getFirstAudioItem().getPath()));
        }
        viewHolder.pbProgress.setProgress(audioTask.getProgress());
        viewHolder.tvProgress.setText(audioTask.getProgress() +"%");
        // The progress bar and percentage appear only while processing; all other states show the
        // status text instead, for example state 3 shows the error string in red.
        if (audioTask.getState() == 1) {
            viewHolder.tvState.setVisibility(View.GONE);
            viewHolder.tvProgress.setVisibility(View.VISIBLE);
            viewHolder.pbProgress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvState.setVisibility(View.VISIBLE);
            viewHolder.tvProgress.setVisibility(View.GONE);
            viewHolder.pbProgress.setVisibility(View.GONE);
        }

        String text = "";
        if (audioTask.getState() == 0) {
            text = mContext.getString(R.string.pending);
        } else if (audioTask.getState() == 1) {
            text = mContext.getString(R.string.processing);
        } else if (audioTask.getState() == 2) {
            text = mContext.getString(R.string.completed);
        } else if (audioTask.getState() == 3) {
            text = mContext.getString(R.string.error);
        }

        viewHolder.tvState.setText(text);
        viewHolder.tvState.setTextColor(audioTask.getState() == 3 ?
                ContextCompat.getColor(mContext, R.color.red)
                : ContextCompat.getColor(mContext, R.color.color_sub_text_view));

        // Thumbnails come only from the image cache keyed by the first input's path; a missing or
        // invalid bitmap falls back to the placeholder.
        Bitmap bitmap = ImageCache.getInstance().getBitmap(audioTask.getFirstAudioItem().getPath());
        if (!BitmapUtil.isValid(bitmap)) {
            viewHolder.ivAudio.setImageResource(R.mipmap.audio_shiting);
        } else {
            viewHolder.ivAudio.setImageBitmap(bitmap);
        }

        viewHolder.ivMenu.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so a row moved after binding reports its
                // current index; if the row was removed it can be RecyclerView.NO_POSITION (-1).
                int clickedPosition = viewHolder.getAdapterPosition();
                mOnItemClickListener.onItemMoreClick(AudioConvertAdapter.this, view, clickedPosition, MORE_KEY_MENU);
            }
        });
        viewHolder.ivPlayPause.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                int clickedPosition = viewHolder.getAdapterPosition();
                mOnItemClickListener.onItemMoreClick(AudioConvertAdapter.this, view, clickedPosition, MORE_KEY_PLAY_PAUSE);
            }
        });

        // Reference equality: a different AudioItem object with the same path does not count as
        // the playing item.
        viewHolder.flState.setVisibility(mPlayItem == audioTask.getFirstAudioItem() ?
                View.VISIBLE : View.INVISIBLE);
        updateState(viewHolder);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout flState;
        public ImageView ivAudio;
        public TextView tvAudioName;
        public ImageView ivPlayPause;
        private ProgressBar pbProgress;
        private AppCompatImageView ivMenu;
        private TextView tvState;
        private TextView tvProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            flState = itemView.findViewById(R.id.flState);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            ivPlayPause = itemView.findViewById(R.id.ivState);
            pbProgress = itemView.findViewById(R.id.pbProgress);
            tvProgress = itemView.findViewById(R.id.tvProgress);
            tvState = itemView.findViewById(R.id.tvState);
            ivMenu = itemView.findViewById(R.id.ivMenu);
        }
    }

    private void updateState(ViewHolder holder) {
        // Reflects whether the shared player is playing at all, not whether this row's item is the
        // one playing.
        holder.ivPlayPause.setSelected(AudioPlayer.getInstance().isPlaying());
    }
}
