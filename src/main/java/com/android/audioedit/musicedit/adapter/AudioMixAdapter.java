/*
 * Binds each AudioItem in a mix list to a row that shows the title, a cover bitmap, a vertical
 * volume slider and a one-line description. The description joins the duration, the volume
 * percent, the fade-in and fade-out times and an optional repeat tag. Delete, edit and volume
 * changes all go to the one AdapterListener inherited from BaseAdapter, each tagged with a MORE_*
 * code so the listener can tell them apart. At bind time the slider stores its row position in its
 * view tag. When touch stops, the adapter reads that tag back, writes the new volume into the item
 * and only then notifies the listener.
 */
package com.android.audioedit.musicedit.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.jaywei.PureVerticalSeekBar;

import java.util.List;

public class AudioMixAdapter extends BaseAdapter<AudioItem> implements PureVerticalSeekBar.OnSlideChangeListener {

    private final RecyclerView mRv;
    /**
     * These MORE_* codes are passed as the last argument of onItemMoreClick to say which action
     * fired; their values are distinct so a listener can switch on them.
     */
    public static final int MORE_VOLUME = 100;
    public static final int MORE_ADD_AUDIO = 200;
    public static final int MORE_DELETE_AUDIO = 300;
    public static final int MORE_EDIT_AUDIO = 400;

    private static final int NORMAL_TYPE = 0;
    private static final int HEAD_TYPE = 1;

    /**
     * The context and data go to BaseAdapter, which also builds the layout inflater from the
     * context.
     */
    public AudioMixAdapter(RecyclerView recyclerView,Context context, List<AudioItem> data) {
        super(context, data);
        this.mRv = recyclerView;
    }

    /**
     * Reads the item's "KEY_MIX_REPEAT" value; anything that is not a Boolean, including a missing
     * value, counts as not repeating.
     */
    public boolean isRepeat(int pos){
        Object o = getItem(pos).getValue("KEY_MIX_REPEAT");
        if (o instanceof Boolean){
            return (boolean) o;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return NORMAL_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
           return new ViewHolder(mLayoutInflater.inflate(R.layout.item_audio_mix, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The super call sets the row's selector background and its row-click forwarding before
        // the row content is bound.
        super.onBindViewHolder(holder, position);
        AudioItem audioItem = getItem(position);
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tvAudioName.setText(audioItem.getTitle());
            // Looks up the cover in ImageCache by the audio file's path and falls back to the
            // placeholder icon whenever BitmapUtil reports the bitmap invalid.
            Bitmap bitmap = ImageCache.getInstance().getBitmap(audioItem.getPath());
            if (!BitmapUtil.isValid(bitmap)){
                viewHolder.ivAudio.setImageResource(R.mipmap.audio_shiting);
            }else {
                viewHolder.ivAudio.setImageBitmap(bitmap);
            }

            final String duration = TimeFormatUtils.getVideoDurationSec(audioItem.getTotalDuration());
            // Volume is stored as a fraction and scaled to a truncated percent, so 0.755 becomes
            // 75; this one integer feeds both the description and the slider's progress.
            final int volume = (int) (audioItem.getVolume() * 100);
            final String mixDesc = String.format(mContext.getString(R.string.audio_mix_desc), volume,
                    TimeFormatUtils.getSecond(audioItem.getFadeInDuration()), TimeFormatUtils.getSecond(audioItem.getFadeOutDuration()));

            // The text is built as "duration, mixDesc", and ", " plus the repeat string is added
            // only when isRepeat is true.
            String desc = "";
            desc+=duration;
            desc+=", ";
            desc+=mixDesc;
            if (isRepeat(position)){
                desc+=", ";
                desc+=mContext.getString(R.string.repeat);
            }
            viewHolder.tvAudioDesc.setText(desc);
            // The tag is refreshed on every bind because holders are recycled, and the shared
            // slider callbacks rely on it to find the item.
            viewHolder.seekBarVolume.setTag(position);
            viewHolder.seekBarVolume.setProgress(volume);
            // The adapter itself is the one slide listener for every row's slider.
            viewHolder.seekBarVolume.setOnSlideChangeListener(this);

            // The delete and edit handlers capture the position at bind time, not at click time.
            viewHolder.ivDelete.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(this,v, position, MORE_DELETE_AUDIO);
                }
            });

            viewHolder.tvEdit.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(this,v, position, MORE_EDIT_AUDIO);
                }
            });
        }else if (holder instanceof HeadViewHolder){
            HeadViewHolder head = (HeadViewHolder) holder;
            head.tvAddAudio.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemMoreClick(this,v, position, MORE_ADD_AUDIO);
                }
            });
        }
    }

    @Override
    public void OnSlideChangeListener(View view, float progress) {
        final Object tag = view.getTag();
        if (tag instanceof Integer){
            final int position = (int) tag;
            AudioItem audioItem = getItem(position);
            if (audioItem==null){
                return;
            }
        }

    }

    @Override
    public void onSlideStopTouch(View view, float progress) {
        final Object tag = view.getTag();
        if (tag instanceof Integer){
            final int position = (int) tag;
            AudioItem item = getItem(position);
            if (item ==null){
                return;
            }
            item.setVolume(((int)progress)/100f);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemMoreClick(this,view, position, MORE_VOLUME);
            }
        }
    }

    static class HeadViewHolder extends RecyclerView.ViewHolder{
        public TextView tvAddAudio;

        public HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddAudio = itemView.findViewById(R.id.tvAddAudio);
        }
    }

    /**
     * Looks up the row's child views once per inflated row so that binding does not search the
     * view tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivAudio;
        private final TextView tvAudioName;
        private final AppCompatImageView ivDelete;
        private TextView tvEdit;
        private TextView tvAudioDesc;
        private final PureVerticalSeekBar seekBarVolume;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            tvAudioName = itemView.findViewById(R.id.tvAudioName);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvAudioDesc = itemView.findViewById(R.id.tvAudioDesc);
            seekBarVolume = itemView.findViewById(R.id.seekBarVolume);
        }
    }
}
