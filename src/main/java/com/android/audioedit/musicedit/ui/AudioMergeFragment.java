/*
 * Shows a reorderable vertical list of audio items to be joined end to end, with a horizontal
 * preview strip and a total-duration label, and plays one item at a time through the inherited
 * player. Both lists show the shared mAudioItems list. A drag in the main list resets the player,
 * then refreshes the strip and the total. A drag in the strip pushes the new order back to the
 * main adapter. Items come from AudioItemManager on first creation and on each AudioSelectEvent,
 * and they survive recreation as Gson JSON in the saved state. For saving, getAudioSaveItems lays
 * the items out as consecutive clips in one row.
 */
package com.android.audioedit.musicedit.ui;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaveParam;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioMergeAdapter;
import com.android.audioedit.musicedit.adapter.BaseAdapter;
import com.android.audioedit.musicedit.adapter.MergePreviewAdapter;
import com.android.audioedit.musicedit.curtomView.VerticalRecyclerView;
import com.android.audioedit.musicedit.event.AudioSelectEvent;
import com.android.audioedit.musicedit.manager.AudioItemManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.ItemDragCallback;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AudioMergeFragment extends BaseFragment
        implements AdapterListener,
        AudioMergeAdapter.OnAudioMergeListener,
        VerticalRecyclerView.OnInterceptCallback
{
    @BindView(R.id.ivRight) AppCompatImageView         ivRight;
    @BindView(R.id.tvTitle) AppCompatTextView          tvTitle;
    @BindView(R.id.rvMerge) VerticalRecyclerView       rvMerge;
    @BindView(R.id.tvMergePreview) AppCompatTextView   tvMergePreview;
    @BindView(R.id.tvMergeTotalDuration) AppCompatTextView     tvMergeTotalDuration;
    @BindView(R.id.rvMergePreview) RecyclerView        rvMergePreview;
    /**
     * The one list that both adapters, the duration total, playback lookups and saving all read.
     * It is final and only changed in place with clear and addAll.
     */
    private final List<AudioItem> mAudioItems = new ArrayList<>();
    private  AudioMergeAdapter            mAdapter;
    /**
     * The item currently loaded into the player, compared by identity. It is null until something
     * plays and again after resetPlayer.
     */
    private AudioItem mPlayingItem;
    private MergePreviewAdapter mPreviewAdapter;
    /**
     * Kept so the next initMergePreview can detach it before a new helper is attached.
     */
    private ItemTouchHelper mPreviewHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_merge, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText(mContext.getString(R.string.audio_merge));
        // Only a fresh creation pulls items from the manager; on recreation the list is refilled
        // from the saved JSON in onViewStateRestored. The manager is cleared in both cases, so the
        // next pull in onEvent sees only newly selected items.
        if (savedInstanceState == null) {
            mAudioItems.addAll(AudioItemManager.getInstance().getAllAudioItems());
        }
        AudioItemManager.getInstance().clearItems();
        mAdapter = new AudioMergeAdapter(rvMerge, mContext, mAudioItems) {
            @Override
            public void itemMove(int fromPosition, int toPosition) {
                super.itemMove(fromPosition, toPosition);
                resetPlayer();
                updateMergePreviewUI();
            }
        };
        mAdapter.setOnItemClickListener(this);
        mAdapter.setMergeListener(this);
        // Drag-to-reorder for the main list, driven by the adapter's itemMove above.
        ItemTouchHelper.Callback callback = new ItemDragCallback(mContext,mAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        rvMerge.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvMerge.setAdapter(mAdapter);
        // The list asks needDisallowInterceptTouchEvent whether a touch lies on an item's
        // waveform.
        rvMerge.setCallback(this);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageResource(R.mipmap.icon_add_nomal);

        helper.attachToRecyclerView(rvMerge);
        // A recreated fragment starts with mPlayingItem null, so any clip still in the player is
        // dropped to keep the two in step.
        if (savedInstanceState != null) {
            resetPlayer();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This runs after onViewCreated, so mAdapter already exists here.
        if (savedInstanceState == null) {
            return;
        }
        // This reads the JSON written by onSaveInstanceState under the same key. A missing key
        // gives null from Gson, and then the list keeps its current contents.
        String items = savedInstanceState.getString("mAudioItems");
        Gson gson = new Gson();
        List<AudioItem> audioItems = gson.fromJson(items, new TypeToken<List<AudioItem>>() {
        }.getType());
        if (audioItems != null) {
            mAudioItems.clear();
            mAudioItems.addAll(audioItems);
        }
        mAdapter.setData(mAudioItems);
        // This is posted, so the preview strip is built in a later main-thread message and reads
        // mAudioItems as it is then.
        MainHandlerUtil.postRunnable(() -> {
            initMergePreview();
        });
        setupPlayer();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // The same TypeToken is used when reading, so the round trip gives back a List<AudioItem>.
        String items = gson.toJson(mAudioItems, new TypeToken<List<AudioItem>>() {
        }.getType());
        outState.putString("mAudioItems", items);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is rebuilt on every resume, deferred to a later main-thread message.
        MainHandlerUtil.postRunnable(() -> {
            initMergePreview();
        });
    }

    private void initMergePreview() {
        // Rebuilt on every call, replacing the previous preview adapter; the previous drag helper
        // is detached so only one reacts to a drag.
        mPreviewAdapter = new MergePreviewAdapter(rvMergePreview, mContext, mAudioItems) {
            @Override
            public void itemMove(int fromPosition, int toPosition) {
                // A drag in the strip reorders the shared list, and the main adapter then gets the
                // list again so both show the same order.
                super.itemMove(fromPosition, toPosition);
                mAdapter.setData(mAudioItems);
            }
        };
        ItemTouchHelper.Callback callback = new ItemDragCallback(mContext, mPreviewAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        if (mPreviewHelper != null) {
            mPreviewHelper.attachToRecyclerView(null);
        }
        mPreviewHelper = helper;
        rvMergePreview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rvMergePreview.setAdapter(mPreviewAdapter);

        helper.attachToRecyclerView(rvMergePreview);

        updateMergePreviewUI();
    }

    /**
     * After this, the next play request on any row goes through onPlayItemChanged and loads a
     * fresh clip.
     */
    private void resetPlayer() {
        mAudioPlayer.pause();
        mAudioPlayer.deleteAllAudioClip();
        mPlayingItem = null;
    }

    @OnClick({R.id.ivTitleBack, R.id.tvMerge, R.id.ivRight})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleBack:
                FragmentRoute.removeFragment(getActivity(), this);
                break;
            case R.id.tvMerge:
                startAudioSave();
                break;
            case R.id.ivRight:
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_NEED_SEND_EVENT", true);
                // These arguments make the selector post an AudioSelectEvent instead of opening
                // its own flow.
                bundle.putInt("KEY_HOME_CLICK_INDEX", 2);
                FragmentRoute.addFragment(getActivity(), AudioSelectFragment.class, bundle);
                break;
        }
    }

    @Subscribe
    public void onEvent(AudioSelectEvent event) {
        // Everything the manager now holds is appended after the current items, with no check for
        // items already in the list.
        mAudioItems.addAll(AudioItemManager.getInstance().getAllAudioItems());
        mAdapter.setData(mAudioItems);
        updateMergePreviewUI();
        setupPlayer();
    }


    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int adapterPosition) {

    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int adapterPosition, int itemId) {
        // The item is fetched before removal so it can be compared with the loaded item
        // afterwards.
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return false;
        }
        ((BaseAdapter)adapter).removeData(adapterPosition);
        // Only removing the loaded item clears the player; removing any other row leaves playback
        // running.
        if (mPlayingItem == item) {
            resetPlayer();
        }
        updateMergePreviewUI();
        return false;
    }

    /**
     * This needs mPreviewAdapter, which exists only after the first initMergePreview has run.
     */
    private void updateMergePreviewUI() {
        mPreviewAdapter.setData(mAudioItems);
        tvMergeTotalDuration.setText(TimeFormatUtils.getVideoDuration(getTotalCutDuration()));
    }

    @Override
    public void onPlayItemChanged(int adapterPosition) {
        // The item is loaded alone at row 0, column 0 and started from time 0. If it is already
        // loaded, its clip is updated in place. Otherwise all clips are replaced, and the previous
        // item's controls are reset first, which passes null on the first play.
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        updateMergePreviewUI();
        item.setRow(0);
        item.setColumn(0);
        if (mPlayingItem != null && mPlayingItem == item) {
            mAudioPlayer.pause();
            mAudioPlayer.updateAudioClip(item.getRow(), item.getColumn(), item);
            mAudioPlayer.seek(-1,0, false);
            mAudioPlayer.start();
        } else {
            mAudioPlayer.deleteAllAudioClip();
            mAdapter.resetPlayControlViews(mPlayingItem);
            mAudioPlayer.pause();
            mAudioPlayer.addAudioClip(item.getRow(), item.getPath(), item);
            mAudioPlayer.seek(-1,0, false);
            mAudioPlayer.start();
        }
        mPlayingItem = item;
    }

    @Override
    public void onPlayItemVolumeChanged(int adapterPosition) {
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        // The volume goes to the player as a whole, with no item passed, even when this row is not
        // the loaded one.
        mAudioPlayer.changeVolume(item.getVolume());
    }


    @Override
    public void onPlayItemPosChanged(int adapterPosition, long timeUs) {
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        // For the loaded item this pauses, seeks within its row and resumes. Any other row is
        // loaded by onPlayItemChanged, which starts it at 0 rather than at timeUs.
        if (mPlayingItem != null && mPlayingItem == item) {
            mAudioPlayer.pause();
            mAudioPlayer.seek(item.getRow(), timeUs, false);
            mAudioPlayer.start();
        } else {
            onPlayItemChanged(adapterPosition);
        }
    }

    @Override
    public boolean isPlaying(int adapterPosition) {
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return false;
        }
        // Only the loaded item can report playing; every other row reports false.
        if (item != mPlayingItem) {
            return false;
        }
        return mAudioPlayer.isPlaying();
    }

    @Override
    public void onPlayItem(int adapterPosition) {
        AudioItem item = mAdapter.getItem(adapterPosition);
        if (item == null) {
            return;
        }
        // The loaded item resumes where it stopped; any other item is loaded and starts from the
        // beginning.
        if (mPlayingItem != null && mPlayingItem == item) {
            mAudioPlayer.start();
        } else {
            onPlayItemChanged(adapterPosition);
        }
    }

    @Override
    public void onPauseItem(int adapterPosition) {
        AudioItem item = mAdapter.getItem(adapterPosition);

        if (item == null) {
            return;
        }
        if (mPlayingItem != null && mPlayingItem == item) {
            mAudioPlayer.pause();
        } else {
            onPlayItemChanged(adapterPosition);
        }
    }

    @Override
    public void onPlayPosChanged(long pos) {
        super.onPlayPosChanged(pos);
        // Positions are forwarded only while an item is loaded, and they are tagged with that
        // item.
        if (mPlayingItem != null) {
            mAdapter.playPosChanged(mPlayingItem, pos);
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // The check covers state changes that arrive before mAdapter is created. mPlayingItem may
        // be null here.
        if (mAdapter != null) {
            mAdapter.playStateChanged(mPlayingItem);
        }
    }

    @Nullable
    @Override
    protected AudioSaveParam getAudioSaveOutParam() {
        // With no items there is nothing to merge, so this returns null; otherwise the output
        // settings come from the first item's path.
        if (mAudioItems.isEmpty()) {
            return null;
        }
        return SaveUtil.getMergeAudioParam(mContext, mAudioItems.get(0).getPath());
    }

    @Nullable
    @Override
    protected List<AudioItem> getAudioSaveItems() {
        // Each copy goes on row 0, in the column of its list index, and starts where the previous
        // cut ended. For example, cut durations 5, 3 and 7 give start times 0, 5 and 8. Working on
        // copies leaves mAudioItems unchanged.
        long startTimeUs = 0;
        List<AudioItem> items = new ArrayList<>();
        for (int i = 0; i < mAudioItems.size(); i++) {
            AudioItem item = mAudioItems.get(i);
            AudioItem copy = new AudioItem();
            copy.copy(item);
            copy.setRow(0);
            copy.setColumn(i);
            copy.setStartTimeInTrack(startTimeUs);
            startTimeUs += item.getCutDuration();
            items.add(copy);
        }
        return items;
    }

    @Override
    protected long getAudioSaveTotalDuration() {
        return getTotalCutDuration();
    }

    @Override
    public boolean needDisallowInterceptTouchEvent(MotionEvent e, View itemView, int adapterPosition) {
        // The result is true only when the raw screen point of the touch lies inside the waveform
        // view's screen rectangle. For example, a waveform at (100, 400) that is 600×80 gives the
        // rectangle 100..700 by 400..480, so a touch at (300, 450) is inside. An item without a
        // waveform view gives false.
        View playControl = itemView.findViewById(R.id.viewWaveform);
        if (playControl == null) {
            return false;
        }
        int[] location = new int[2];
        playControl.getLocationOnScreen(location);
        int[] parentLocation = new int[2];
        itemView.getLocationOnScreen(parentLocation);
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = rect.left + playControl.getWidth();
        rect.bottom = rect.top + playControl.getHeight();
        Point point = new Point((int) e.getRawX(), (int) e.getRawY());
        boolean inside = rect.contains(point.x, point.y);
        Log.e("AudioMergeFragment", "needDisallowInterceptTouchEvent = " + inside);
        return inside;
    }

    /**
     * Sums getCutDuration over all items, giving 0 for an empty list; for example, 3000000 and
     * 4500000 give 7500000.
     */
    public long getTotalCutDuration() {
        long totalCutDuration = 0;
        for (AudioItem item : mAudioItems) {
            totalCutDuration += item.getCutDuration();
        }
        return totalCutDuration;
    }
}
