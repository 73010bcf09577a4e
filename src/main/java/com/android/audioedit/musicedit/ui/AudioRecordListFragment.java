/*
 * Lists the audio files found in the configured record directory, reusing
 * AudioBaseSelectFragment's adapter, suffix filter and list view. getMediaAdapterData looks up the
 * directory through LocalMediaManager, filters, sorts with the preferred comparator and posts the
 * empty-state update. Tapping the empty-state button removes the select screen and posts
 * JumpToRecordFragmentEvent so the recorder is shown instead.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.JumpToRecordFragmentEvent;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.LocalAudioSortUtil;
import com.android.audioedit.musicedit.util.PrefUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioRecordListFragment extends AudioBaseSelectFragment implements AdapterListener {

    @BindView(R.id.layout_empty)
    ViewGroup layout_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mBegin = System.currentTimeMillis();
        return inflater.inflate(R.layout.fragment_audio_record_list, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvAudio.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rvAudio.setAdapter(mAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected List<LocalAudioFile> getMediaAdapterData() {
        // One trailing separator is stripped, so "/x/Record/" is looked up as "/x/Record".
        String recordDir = PrefUtil.getRecordPath(mContext);
        if (recordDir.endsWith(File.separator)) {
            recordDir = recordDir.substring(0, recordDir.length() - 1);
        }
        List<LocalAudioFile> data = getMediaDataFilterBySuffix(LocalMediaManager.getInstance().getAudiosByDirName(recordDir));
        return sortMediaData(data);
    }


    private List<LocalAudioFile> sortMediaData(List<LocalAudioFile> list) {
        Comparator<LocalAudioFile> comparator = LocalAudioSortUtil.getAudioComparator(mContext);
        // The empty-state update is posted to mHandler before sorting and reads list.isEmpty when
        // it runs. With no preferred comparator the list is returned unsorted.
        mHandler.post(() ->
                showEmpty(list.isEmpty())
        );
        if (comparator == null) {
            return list;
        }
        // Sorting happens while holding the list's own monitor.
        synchronized (list) {
            Collections.sort(list, comparator);
            return list;
        }
    }

    private void showEmpty(boolean isEmpty) {
        layout_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tvRecordEmpty})
    void onClick(View v) {
        // AudioSelectFragment is removed directly, and the posted event asks for the record
        // screen.
        Fragment fragment = FragmentRoute.findFragment(getActivity(), AudioSelectFragment.class);
        FragmentRoute.directRemoveFragment(getActivity(), fragment, false);
        mEventBus.post(new JumpToRecordFragmentEvent());
    }
}
