/*
 * Lists saved audio files from the app's save folder in a vertical RecyclerView, using the list
 * view and adapter from AudioBaseSelectFragment. getMediaAdapterData picks the save directory and
 * filters its files by suffix through the base class. It shows layout_empty when nothing is left,
 * and it sorts the list when LocalAudioSortUtil supplies a comparator. A tap on tvEmptyWorkSpace
 * removes AudioSelectFragment and posts a JumpToCutFragmentEvent.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.JumpToCutFragmentEvent;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.util.AndroidVersionUtils;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.LocalAudioSortUtil;
import com.android.audioedit.musicedit.util.PrefUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioWorkspaceFragment extends AudioBaseSelectFragment implements AdapterListener {

  @BindView(R.id.layout_empty)
  ViewGroup layout_empty;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_audio_workspace, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rvAudio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    rvAudio.setAdapter(mAdapter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected List<LocalAudioFile> getMediaAdapterData() {
    String savePath = PrefUtil.getSavePath(mContext);
    // On Android R or later, the public save path replaces the context-based one.
    if (AndroidVersionUtils.isROrLater()) {
      savePath = PrefUtil.getPublicSavePath();
    }
    // A trailing separator is dropped, so "/a/b/" becomes "/a/b" before it goes to
    // getAudiosByDirName.
    if (savePath.endsWith(File.separator)) {
      savePath = savePath.substring(0, savePath.length() - 1);
    }
    List<LocalAudioFile> list = getMediaDataFilterBySuffix(LocalMediaManager.getInstance().getAudiosByDirName(savePath));
    Comparator comparator = LocalAudioSortUtil.getAudioComparator(mContext);
    // The empty check is posted to mHandler, so the view changes when that handler runs it, not
    // inside this method.
    mHandler.post(()-> showEmpty(list.isEmpty()));
    // With no comparator, the filtered list is returned in the order the manager gave.
    if (comparator == null) {
      return list;
    }
    // The sort holds the list's monitor, so code that also synchronizes on this list will not see
    // it half sorted.
    synchronized (list) {
      Collections.sort(list, comparator);
    }
    return list;
  }

  @OnClick(R.id.tvEmptyWorkSpace)
  void onClick(View view) {
    FragmentRoute.removeFragment(getActivity(),AudioSelectFragment.class);
    mEventBus.post(new JumpToCutFragmentEvent());
  }

  private void showEmpty(boolean isEmpty){
    layout_empty.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
  }
}
