/*
 * Lists local audio files with header rows, search highlighting, date, size, duration, a
 * thumbnail, a play/pause control and a selection toggle. Binding shows the data it already has,
 * then submits thumbnail and audio-info tasks through ThumbnailUtils. Their callbacks return to
 * this adapter, which either sets the bitmap on the view passed back or patches the duration on
 * the visible row. The playing row is matched by path against mPlayItem, selection is read from
 * MediaSelectManager, and control taps go to the listener with a MORE_ id.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.Utils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AudioMediaStoreAdapter extends BaseAdapter<LocalAudioFile> implements ThumbnailUtils.OnCallback, ThumbnailUtils.OnAudioInfoCallback {
    private static final String TAG = "AudioMediaStoreAdapter";
    public static final int MORE_PLAY_PAUSE_ID = 100;
    public static final int MORE_ITEM_SELECT = 101;

    /**
     * A negative file size marks a header row; getItemViewType maps it to TYPE_HEAD, which gets an
     * empty holder and no binding.
     */
    public static int TYPE_HEAD = 0;
    public static int TYPE_ITEM = 1;

    /**
     * Matched by path, ignoring case, during binding to decide which row shows the playing
     * overlay.
     */
    private LocalAudioFile mPlayItem = null;// 当前播放的文件

    /**
     * Kept so that async audio-info results can update a visible row in place instead of rebinding
     * it.
     */
    private final RecyclerView mRv;

    private String mSearchText;

    public AudioMediaStoreAdapter(RecyclerView rv, Context context, List<LocalAudioFile> data) {
        super(context, data);
        mRv = rv;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position).getSize() < 0) {
            return TYPE_HEAD;
        }
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            return new HeadViewHolder(mLayoutInflater.inflate(R.layout.item_local_audio_dir_head, parent, false));
        }
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_local_audio, parent, false));
    }

    public void setPlayItem(@NonNull LocalAudioFile musicBean) {
        // Rebinds every row so the old playing row hides its overlay and the new one shows it.
        mPlayItem = musicBean;
        notifyDataSetChanged();
    }

    public LocalAudioFile getPlayItem() {
        return mPlayItem;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Header holders fall through with nothing bound.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            LocalAudioFile musicBean = mData.get(position);
            final File file = new File(musicBean.getPath());
            final String name = FileUtil.getFileName(file);
            int start = -1;
            if (!TextUtils.isEmpty(mSearchText)) {
                // Pattern.quote makes the search text literal, so characters such as '.' or '('
                // match themselves, and only the first match is highlighted; for search "ab" in
                // "MyAB.mp3", start is 2.
                Matcher matcher = Pattern.compile(Pattern.quote(mSearchText),
                        Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(name);
                start = matcher.find() ? matcher.start() : -1;
            }
            if (start >= 0) {
                SpannableString ss = new SpannableString(name);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red));
                // The match is found in the name itself, so it spans the search text length there.
                ss.setSpan(span, start, start + mSearchText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.tvAudioName.setText(ss);
            } else {
                viewHolder.tvAudioName.setText(name);
            }

            // The modify date is in seconds; 1000L forces long arithmetic so large values cannot
            // overflow int, for example 3,000,000 s gives 3,000,000,000 ms, which is above
            // Integer.MAX_VALUE.
            String date = TimeFormatUtils.formatDate(new Date(musicBean.getModifyDate() * 1000L));
            viewHolder.tvAudioFormat.setText(date);
            viewHolder.tvAudioSize.setText(FileUtil.formatFileSize(file.length()));
            // A neutral color is set first so that a recycled holder does not show the previous
            // row's image while the lookups below run.
            viewHolder.ivAudio.setImageDrawable(new ColorDrawable(ContextCompat.getColor(mContext, R.color.gray_F5F5F5)));

            // The duration may arrive later through onAudioInfoSuccess, which patches the duration
            // text of the visible row.
            ThumbnailUtils.submitAudioInfoTask(viewHolder.ivAudio, musicBean, this);// 获取音频信息
            if (musicBean.getCodecId() == 0) {
                Log.i(TAG, "position = " +position +", path = " + musicBean.getPath());
            }
            // A usable bitmap returned right away is applied directly; otherwise the placeholder
            // stays until a later onThumbnailSuccess call replaces it.
            Bitmap bitmap = ThumbnailUtils.submitAudioTask(viewHolder.ivAudio, musicBean, this);
            if (!BitmapUtil.isValid(bitmap)) {
                viewHolder.ivAudio.setImageResource(R.mipmap.audio_shiting);
            } else {
                onThumbnailSuccess(viewHolder.ivAudio, musicBean, bitmap);
            }
            boolean isPlay = mPlayItem != null && mPlayItem.getPath().equalsIgnoreCase(musicBean.getPath());
            viewHolder.rlState.setVisibility(isPlay ? View.VISIBLE : View.INVISIBLE);
            updateState(viewHolder);

            viewHolder.tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(musicBean.getDuration()));

            // Reports the position captured at bind time, then re-reads the player state so the
            // icon follows whatever the listener did.
            viewHolder.ivPlayPause.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(AudioMediaStoreAdapter.this, view, position, MORE_PLAY_PAUSE_ID);
                }
                updateState(viewHolder);
            });

            // 标识是否在多选列表中
            boolean isSelect = MediaSelectManager.getInstance().isSelected(musicBean.getPath());
            viewHolder.ivSelect.setSelected(isSelect);
            // After the listener changes the selection, the whole list rebinds so that every
            // toggle re-reads MediaSelectManager.
            viewHolder.ivSelect.setOnClickListener((view) -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(AudioMediaStoreAdapter.this, view, position, MORE_ITEM_SELECT);
                }
                notifyDataSetChanged();
            });
        }
    }

    private void updateState(ViewHolder holder) {
        holder.ivPlayPause.setSelected(AudioPlayer.getInstance().isPlaying());
    }

    @Override
    public void onThumbnailSuccess(View view, BaseFile file, Bitmap bm) {
        Utils.convertDpTopx(mContext, 5);
        // Views that are not an ImageView are left unchanged.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bm);
        }
    }

    @Override
    public void onThumbnailFailed(View view, BaseFile file) {

    }

    @Override
    public void onAudioInfoSuccess(View view, BaseFile file, AudioInfo audioInfo) {
        // A negative position means the file is no longer in the list, and the row update is
        // skipped.
        int position = getItemPosition(file);
        if (file instanceof LocalAudioFile) {
            final LocalAudioFile musicBean = (LocalAudioFile) file;
            // Holders are not touched while the RecyclerView is computing layout;
            // findViewHolderForLayoutPosition returns null for rows not laid out, and the
            // instanceof check skips that null along with header holders.
            if (position >= 0 && !mRv.isComputingLayout()) {
                RecyclerView.ViewHolder holder = mRv.findViewHolderForLayoutPosition(position);
                if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).tvAudioDuration.setText(TimeFormatUtils.getVideoDurationSec(musicBean.getDuration()));
                }
            }
        }
        Log.i(TAG, "onAudioInfoSuccess position = " +position);
    }

    @Override
    public void onAudioInfoFailed(View view, BaseFile file, String errorMsg) {

    }

    @Override
    public void onAudioInfoExpired(View view, BaseFile file) {

    }

    /**
     * Holds no views, so header rows show only what their layout inflates.
     */
    static class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView ivAudio;
        private final AppCompatTextView tvAudioName;
        private final AppCompatTextView tvAudioFormat;
        private final AppCompatTextView tvAudioSize;
        private final AppCompatTextView tvAudioDuration;
        private final AppCompatImageView ivPlayPause;
        private final AppCompatImageView ivSelect;
        private final RelativeLayout rlState;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            tvAudioFormat = itemView.findViewById(R.id.tvAudioFormat);
            tvAudioSize = itemView.findViewById(R.id.tvAudioSize);
            tvAudioDuration = itemView.findViewById(R.id.tvAudioDuration);
            ivPlayPause = itemView.findViewById(R.id.ivPlayPause);
            ivSelect = itemView.findViewById(R.id.ivSelect);
            rlState = itemView.findViewById(R.id.rlState);
        }

    }
}
