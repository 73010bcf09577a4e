/*
 * Shows the audio tracks to be mixed, plays them together through the inherited mAudioPlayer, and
 * supplies the track layout used when saving. The mix length is the shortest or the longest track
 * duration, depending on the radio buttons. updateTotalDuration computes it and must run before
 * setupPlayer, which puts each track on its own row and repeats tracks flagged KEY_MIX_REPEAT end
 * to end until that length is filled. Tracks come from AudioItemManager on first creation, from
 * selection events, and from saved-state JSON after recreation. Edits arrive as
 * AudioItemChangeEvent and are merged by path, and the seek bar and time labels follow the
 * player's position callbacks.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioMixAdapter;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;
import com.android.audioedit.musicedit.event.AudioItemChangeEvent;
import com.android.audioedit.musicedit.event.AudioSelectEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 音频混合界面
 */

public class AudioMixFragment extends BaseFragment implements AdapterListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These fields are filled by AudioMixFragment_ViewBinding and become null after unbind, so
     * callbacks that can arrive late check them before use.
     */
    @BindView(R.id.tvTitle) AppCompatTextView tvTitle;
    @BindView(R.id.ivTitleBack) AppCompatImageView ivTitleBack;
    @BindView(R.id.ivRight) AppCompatImageView ivRight;
    @BindView(R.id.rvMix) VerticalRecyclerView rvMix;
    @BindView(R.id.ivPlayPause) AppCompatImageView ivPlayPause;
    @BindView(R.id.tvCurPos) AppCompatTextView tvCurPos;
    @BindView(R.id.seekBarPos) SeekBar seekBarPos;
    @BindView(R.id.tvTotalDuration) AppCompatTextView tvTotalDuration;

    @BindView(R.id.rbShort) RadioButton rbShort;
    @BindView(R.id.rbLongest) RadioButton rbLongest;

    @BindView(R.id.tvMix) AppCompatTextView tvMix;

    AudioMixAdapter mAdapter;

    /**
     * Changed only in place (clear, addAll). The same list object goes to AudioMixAdapter and is
     * read by getNewAudioDuration, setupPlayer and getAudioSaveItems.
     */
    private final List<AudioItem> mAudioItems = new ArrayList<>();
    //生成新的混音总时长
    private long mTotalDuration;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_mix, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first creation the tracks are copied from AudioItemManager. After recreation the list
        // stays empty here, and onViewStateRestored, which runs after this method, fills it from
        // the bundle.
        if (savedInstanceState == null) {
            List<AudioItem> items = AudioItemManager.getInstance().getAllAudioItems();
            mAudioItems.addAll(items);
        }
        //清除所有选中项
        AudioItemManager.getInstance().clearItems();
        mAdapter = new AudioMixAdapter(rvMix, mContext, mAudioItems);
        mAdapter.setOnItemClickListener(this);
        rvMix.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvMix.setAdapter(mAdapter);

        tvTitle.setText(mContext.getString(R.string.audio_mix));
        seekBarPos.setOnSeekBarChangeListener(this);

        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.icon_add_nomal);

        // The duration must be computed first, because setupPlayer tiles repeating tracks up to
        // mTotalDuration and a stale value would place the wrong number of clips.
        updateTotalDuration();
        setupPlayer();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Reads the JSON that onSaveInstanceState wrote under the same key. A missing string makes
        // fromJson return null, and the current list is then kept.
        List<AudioItem> items = new Gson().fromJson(savedInstanceState.getString("mAudioItems"), new TypeToken<List<AudioItem>>() {}.getType());
        if (items != null) {
            mAudioItems.clear();
            mAudioItems.addAll(items);
        }
        // A missing key reads as false, which checks rbLongest.
        boolean shortest = savedInstanceState.getBoolean("useShortest");
        rbShort.setChecked(shortest);
        rbLongest.setChecked(!shortest);
        updateTotalDuration();
        setupPlayer();
        mAudioPlayer.pause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存当前的音乐项列表
        outState.putString("mAudioItems", new Gson().toJson(mAudioItems, new TypeToken<List<AudioItem>>() {}.getType()));
        // The chosen mode is saved with the list, so the restored mix gets the same length.
        outState.putBoolean("useShortest", rbShort.isChecked());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.ivPlayPause, R.id.tvMix, R.id.ivRight, R.id.ivTitleBack, R.id.rbShort, R.id.rbLongest})
    void onClick(View v) {
        // Both mode buttons take the same path. getNewAudioDuration reads whichever button is now
        // checked, so the click only has to recompute and rebuild.
        if (v.getId() == R.id.rbShort) {
            updateTotalDuration();
            setupPlayer();
        } else if (v.getId() == R.id.rbLongest) {
            updateTotalDuration();
            setupPlayer();
        } else if (v.getId() == R.id.ivPlayPause) {
            // Toggles by the player's current state. The icon is not changed here but in
            // onPlayStateChanged.
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        } else if (v.getId() == R.id.tvMix) {
            startAudioSave();
        } else if (v.getId() == R.id.ivTitleBack) {
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (v.getId() == R.id.ivRight) {//添加新的项目
            // Playback pauses before the selection screen opens on top. Tracks picked there are
            // read back from AudioItemManager in onEvent(AudioSelectEvent).
            mAudioPlayer.pause();
            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_NEED_SEND_EVENT", true);
            bundle.putInt("KEY_HOME_CLICK_INDEX", 2);
            FragmentRoute.addFragment(getActivity(), AudioSelectFragment.class, bundle);
        }
    }

    /**
     * Keeps three consumers in step with one value: the seek bar's range (converted with
     * TimeFormatUtils.getSecond), the duration label, and the player's total duration.
     */
    private void updateTotalDuration() {
        mTotalDuration = getNewAudioDuration();
        seekBarPos.setMax(TimeFormatUtils.getSecond(mTotalDuration));
        tvTotalDuration.setText(TimeFormatUtils.getVideoDurationSec(mTotalDuration));
        mAudioPlayer.setTotalDuration(mTotalDuration);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        editAudioItem(position);
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int action) {
        // Only a delete changes the total duration.
        if (action == AudioMixAdapter.MORE_VOLUME) {//音量
            setupPlayer();
        } else if (action == AudioMixAdapter.MORE_DELETE_AUDIO) {//删除
            // The row is removed through the adapter first, and only then are the duration and the
            // player rebuilt from mAudioItems.
            mAdapter.removeData(position);
            updateTotalDuration();
            setupPlayer();
        } else if (action == AudioMixAdapter.MORE_EDIT_AUDIO) {//编辑
            editAudioItem(position);
        }
        // Always returns false, whatever the action.
        return false;
    }

    /**
     * A null item at this position is ignored. Otherwise the item is sent as JSON under
     * KEY_AUDIO_ITEM, and edits come back through onEvent(AudioItemChangeEvent), which finds the
     * item by its path.
     */
    private void editAudioItem(int position) {
        AudioItem pickItem = mAdapter.getItem(position);
        if (pickItem == null) {
            return;
        }
        mAudioPlayer.pause();
        String itemJson = new Gson().toJson(pickItem);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_AUDIO_ITEM", itemJson);
        FragmentRoute.addFragmentNoAnimation(getActivity(), AudioMixEditFragment.class, bundle);
    }

    @Subscribe
    public void onEvent(AudioSelectEvent event) {
        //混音界面选择了新的音频，追加到mAudioItems
        List<AudioItem> items = AudioItemManager.getInstance().getAllAudioItems();
        // Appends rather than replaces, so existing tracks stay in the mix. No duplicate check is
        // made.
        mAudioItems.addAll(items);
        mAdapter.setData(mAudioItems);
        updateTotalDuration();
        setupPlayer();
    }

    @Subscribe
    public void onEvent(AudioItemChangeEvent event) {
        // Events without an item are ignored.
        if (event == null || event.item == null) {
            return;
        }
        for (AudioItem item : mAudioItems) {
            // The path comparison ignores case, and every matching entry is updated, so two rows
            // from the same file both take the new settings. Start time, row and column are left
            // as they were.
            if (item.getPath().equalsIgnoreCase(event.item.getPath())) {
                //仅仅修改指定数据，保持原有数据不变
                item.setFadeInDuration(event.item.getFadeInDuration());
                item.setFadeOutDuration(event.item.getFadeOutDuration());
                item.setVolume(event.item.getVolume());
                // The repeat value is copied as stored, so isRepeat still treats a missing or
                // non-Boolean value as off.
                item.putValue("KEY_MIX_REPEAT", event.item.getValue("KEY_MIX_REPEAT"));
            }
        }
        mAdapter.notifyDataSetChanged();
        // The repeat flag changes how setupPlayer tiles the track, so the duration and the player
        // are rebuilt after the merge.
        updateTotalDuration();
        setupPlayer();
    }

    /**
     * 获取混音后音频总时长
     * 策略，找寻所有音频时长中的最短/最长音频，作为混合后的时长
     */
    private long getNewAudioDuration() {
        List<AudioItem> audioItems = mAudioItems;
        boolean needShortestTotalDuration = rbShort.isChecked();
        long totalDuration = 0;//默认播放时长
        for (int i = 0; i < audioItems.size(); i++) {
            // The first item seeds the running value, so an empty list gives 0 and a single track
            // gives its own duration. Example: durations 3000, 5000 and 2000 give 2000 with
            // rbShort checked and 5000 otherwise.
            if (i == 0) {
                totalDuration = audioItems.get(i).getTotalDuration();
            }
            if (needShortestTotalDuration) {
                if (audioItems.get(i).getTotalDuration() < totalDuration) {
                    totalDuration = audioItems.get(i).getTotalDuration();
                }
            } else {
                if (audioItems.get(i).getTotalDuration() > totalDuration) {
                    totalDuration = audioItems.get(i).getTotalDuration();
                }
            }
        }
        return totalDuration;
    }

    /**
     * 此音频是否重复
     */
    public boolean isRepeat(AudioItem item) {
        // Only a stored Boolean true counts. A null item, a missing key or any other type means
        // the track plays once.
        if (item == null) {
            return false;
        }
        Object value = item.getValue("KEY_MIX_REPEAT");
        if (!(value instanceof Boolean)) {
            return false;
        }
        return (Boolean) value;
    }

    @Override
    protected void setupPlayer() {
        List<AudioItem> audioItems = mAudioItems;
        // Pausing and removing all clips first makes each call a full rebuild, so it can be
        // repeated after any change to the list, the mode or an item.
        mAudioPlayer.pause();
        mAudioPlayer.deleteAllAudioClip();
        //先循环每一行音频，再按照列的顺序累加时长，完成直排显示
        for (int i = 0; i < audioItems.size(); i++) {
            AudioItem item = audioItems.get(i);
            // Example: a 4000-long track with mTotalDuration 10000 gets clips at 0, 4000 and 8000
            // in columns 0, 1 and 2, and the loop stops when startTime reaches 12000. The do-while
            // adds at least one clip even when the track is longer than mTotalDuration.
            if (isRepeat(item)) {
                int column = 0;//初始化列为0
                long startTime = 0;
                //至少添加一次，之后按时长累加开始时间，直到达到总体时长mTotalDuration
                do {
                    //在轨道上的开始时间
                    item.setStartTimeInTrack(startTime);
                    //设置所在行索引
                    item.setRow(i);
                    //设置所在列索引
                    item.setColumn(column++);
                    mAudioPlayer.addAudioClip(item.getRow(), item.getPath(), item);
                    startTime += item.getTotalDuration();
                } while (startTime < mTotalDuration);
            } else {
                item.setStartTimeInTrack(0);//在轨道上的开始时间
                // The row equals the list index, so each track has its own row in the player.
                item.setRow(i);//设置所在行索引
                item.setColumn(0);//设置所在列索引
                mAudioPlayer.addAudioClip(item.getRow(), item.getPath(), item);
            }
        }
        // Once all clips are in, playback is moved to position 0 and left paused, and the labels
        // and seek bar are reset to match.
        mAudioPlayer.setTotalDuration(mTotalDuration);
        mAudioPlayer.seek(-1, 0, true);
        mAudioPlayer.pause();
        updateUI(0);
    }

    private void updateUI(long curPos) {
        //正在拖动过程中回调时，不处理此回调
        if (seekBarPos == null || seekBarPos.isPressed()) {
            return;
        }
        tvCurPos.setText(TimeFormatUtils.getVideoDurationSec(curPos));
        seekBarPos.setProgress(TimeFormatUtils.getSecond(curPos));
    }

    @Override
    public void onPlayPosChanged(long curPos) {
        super.onPlayPosChanged(curPos);
        updateUI(curPos);
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        updatePlayPauseUI();
    }

    private void updatePlayPauseUI() {
        // Same null guard for state changes after unbind. The icon shows stop while playing and
        // play otherwise.
        if (ivPlayPause == null) {
            return;
        }
        if (mAudioPlayer.isPlaying()) {
            ivPlayPause.setImageResource(R.mipmap.bar_ic_stop);
        } else {
            ivPlayPause.setImageResource(R.mipmap.bar_ic_play);
        }
    }

    /**
     * Left empty so that dragging does not seek at every step. The seek happens once on release,
     * and meanwhile updateUI ignores player positions while the bar is pressed.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //更新播放器进度
        long pos = TimeFormatUtils.getSecondUs(seekBar.getProgress());
        // getSecondUs turns the bar's progress back into a player position; it is the counterpart
        // of the getSecond used for the bar's range and progress.
        mAudioPlayer.seek(-1, pos, false);
    }

    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        return SaveUtil.getMixAudioParam(mContext);
    }

    @Override
    protected List<AudioItem> getAudioSaveItems() {
        // Uses the same layout as setupPlayer, but each placement is added as a new AudioItem
        // filled by copy. The shared item's start time and column are overwritten on the next
        // pass, so adding it directly would leave every clip of a repeating track with the last
        // values.
        List<AudioItem> audioItems = mAudioItems;
        List<AudioItem> items = new ArrayList<>();
        //先循环每一行音频，再按照列的顺序累加时长，完成直排显示
        for (int i = 0; i < audioItems.size(); i++) {
            AudioItem item = audioItems.get(i);
            if (isRepeat(item)) {
                int column = 0;//初始化列为0
                long startTime = 0;
                //至少添加一次，之后按时长累加开始时间，直到达到总体时长mTotalDuration
                do {
                    //在轨道上的开始时间
                    item.setStartTimeInTrack(startTime);
                    //设置所在行索引
                    item.setRow(i);
                    //设置所在列索引
                    item.setColumn(column++);
                    AudioItem copy = new AudioItem();
                    copy.copy(item);
                    items.add(copy);
                    startTime += item.getTotalDuration();
                } while (startTime < mTotalDuration);
            } else {
                item.setStartTimeInTrack(0);//在轨道上的开始时间
                item.setRow(i);//设置所在行索引
                item.setColumn(0);//设置所在列索引
                AudioItem copy = new AudioItem();
                copy.copy(item);
                items.add(copy);
            }
        }
        return items;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        // Recomputes from the current list and mode rather than reading mTotalDuration. It matches
        // the value that getAudioSaveItems tiles against as long as updateTotalDuration ran after
        // the last change.
        return getNewAudioDuration();
    }
}
