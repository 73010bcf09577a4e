/*
 * Shows audio files grouped by folder in two lists that swap visibility: a three-column grid of
 * folders, and a vertical list of the chosen folder's files. The folder-to-files map, filtered by
 * the audio suffix, comes from LocalMediaManager and is cached in mAudioFileMap. Tapping a folder
 * stores its path in mSelDirPath and switches to the file list, which the base class fills from
 * getMediaAdapterData. The file list's first row is a placeholder that leads back to the grid, and
 * so does the back key. When an audio load reports 100, the list that is showing is rebuilt on the
 * handler.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioMediaStoreAdapter;
import com.android.audioedit.musicedit.adapter.AudioMediaStoreDirAdapter;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.curtomView.SpaceItemDecoration;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.util.LocalAudioSortUtil;
import com.android.audioedit.musicedit.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AudioFolderFragment extends AudioBaseSelectFragment implements AdapterListener {

    @BindView(com.android.audioedit.musicedit.R.id.rvAudioFolder)
    RecyclerView rvAudioFolder;
    /**
     * Created again on every folder-grid refresh.
     */
    AudioMediaStoreDirAdapter mDirAdapter;
    /**
     * Keyed by directory path; null means it must be fetched again before the grid is built.
     */
    private Map<String, List<LocalAudioFile>> mAudioFileMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBegin = System.currentTimeMillis();
        return inflater.inflate(com.android.audioedit.musicedit.R.layout.fragment_audio_folder, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        rvAudioFolder.setClipToPadding(true);
        updateRVData();
    }

    @Override
    public boolean onBackPressed() {
        // While the file list is showing, back returns to the folder grid and consumes the event;
        // otherwise the base class decides.
        if (rvAudio.getVisibility() == View.VISIBLE) {
            updateRVData();
            return true;
        }
        return super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<LocalAudioFile> getMediaAdapterData() {
        // An empty path means no folder is chosen, so the result is an empty list.
        if (TextUtils.isEmpty(mSelDirPath)) {
            return new ArrayList<>();
        }
        List<LocalAudioFile> songList = mAudioFileMap.get(mSelDirPath);
        // Sorts the cached list in place while holding its lock, then copies it so the placeholder
        // row is never added to the shared list.
        synchronized (songList) {
            Collections.sort(songList, LocalAudioSortUtil.getAudioComparator(mContext));
        }
        List<LocalAudioFile> list = new ArrayList<>(songList);
        //头部添加一个回退的入口
        LocalAudioFile dummy = new LocalAudioFile();
        // Size -1 marks the placeholder row, and onItemClick treats position 0 as going back.
        dummy.setSize(-1);
        list.add(0, dummy);
        return list;
    }

    /**
     * Keeps folder paths in map order but moves any path whose directory no longer exists to the
     * front. Each missing path is inserted at index 0, so missing paths end up in reverse order:
     * [A exists, B missing, C missing] gives [C, B, A].
     */
    private List<String> getFolderDirData(List<String> dirPaths) {
        List<String> list = new ArrayList<>();
        for (String dirName : dirPaths) {
            if (!new File(dirName).exists()) {
                list.add(0, dirName);
            } else {
                list.add(dirName);
            }
        }
        return list;
    }

    private void updateRVData() {
        // The map is loaded once and reused on later refreshes, until a finished load clears it.
        if (mAudioFileMap == null) {
            mAudioFileMap = LocalMediaManager.getInstance().
                    getSubMapBySuffix(mAudioSuffix);
        }
        rvAudioFolder.setVisibility(View.VISIBLE);
        rvAudio.setVisibility(View.GONE);
        mDirAdapter = new AudioMediaStoreDirAdapter(mContext, getFolderDirData(new ArrayList<String>(mAudioFileMap.keySet())));
        mDirAdapter.setOnItemClickListener(this);
        mDirAdapter.setAudioFileMap(mAudioFileMap);
        // Three grid columns, matched by the three passed to the spacing decoration below.
        rvAudioFolder.setLayoutManager(new GridLayoutManager(mContext, 3));
        // Removes the decoration added by the previous refresh so the spacing does not build up
        // each time this runs.
        if(rvAudioFolder.getItemDecorationCount() > 0){
            rvAudioFolder.removeItemDecorationAt(0);
        }
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, 3);
        itemDecoration.setSpace(Utils.convertDpTopx(mContext, 6.0f));
        rvAudioFolder.addItemDecoration(itemDecoration);
        rvAudioFolder.setAdapter(mDirAdapter);
    }

    private void updateAudioItems() {
        rvAudioFolder.setVisibility(View.GONE);
        rvAudio.setVisibility(View.VISIBLE);
        // The adapter starts empty; initMediaAdapter then loads it with getMediaAdapterData's
        // list.
        mAdapter = new AudioMediaStoreAdapter(rvAudio, mContext, new ArrayList<LocalAudioFile>());
        mAdapter.setOnItemClickListener(this);
        rvAudio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvAudio.setAdapter(mAdapter);
        initMediaAdapter();
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof AudioMediaStoreDirAdapter) {
            mSelDirPath = ((AudioMediaStoreDirAdapter) adapter).getItem(position);
            updateAudioItems();
        } else if (adapter instanceof AudioMediaStoreAdapter) {
            // Position 0 is the placeholder row: it clears the folder, shows the grid again and
            // pauses the player if the adapter has a play item.
            if (position == 0) {
                //上一页
                mSelDirPath = "";
                updateRVData();
                if (mAdapter.getPlayItem() != null) {
                    mAudioPlayer.pause();
                }
            } else {
                super.onItemClick(adapter, view, position);
            }
        }
    }

    @Override
    public void sortComparatorChanged() {
        // Only re-sorts while a folder's file list is shown.
        if (mAdapter != null && rvAudio.getVisibility() == View.VISIBLE) {
            initMediaAdapter();
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
    }

    @Override
    public void onAudioLoadProgress(int progress) {
        // Only a finished load refreshes. Work is posted to mHandler, and only one branch can run:
        // rebuilding the grid hides the file list. The grid refresh drops the cached map so it is
        // fetched again, while the file-list refresh rebuilds from the current map and
        // mSelDirPath.
        if (progress == 100) {
            mHandler.post(()-> {
                //刷新目录
                if (rvAudioFolder.getVisibility() == View.VISIBLE) {
                    mAudioFileMap = null;
                    updateRVData();
                }
                //刷新指定目录
                if (rvAudio.getVisibility() == View.VISIBLE) {
                    updateAudioItems();
                }
            });
        }
    }

    @Override
    public void onVideoLoadProgress(int progress) {

    }
}
