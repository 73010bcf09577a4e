/*
 * Lists the audio files the media manager holds under the fixed name "all_audio_desc", filtered by
 * a search box and the audio suffix and sorted by the comparator chosen in settings. Typing, the
 * keyboard action and the search and clear buttons all rebuild the list through
 * getMediaAdapterData. afterTextChanged feeds the adapter directly, while the other paths go
 * through initMediaAdapter, which first hands the adapter the current keyword. When the filtered
 * list is empty, an empty-state panel replaces the list, and below Android R it offers a link that
 * posts an event to switch tabs.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.ChangeAudioSelectTabEvent;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.util.AndroidVersionUtils;
import com.android.audioedit.musicedit.util.LocalAudioSortUtil;
import com.android.audioedit.musicedit.util.SoftKeyboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioMediaFragment extends AudioBaseSelectFragment implements TextWatcher, SwipeRefreshLayout.OnRefreshListener {

    @BindView(com.android.audioedit.musicedit.R.id.ivClearSearch)
    AppCompatImageView ivClearSearch;

    /**
     * True from onViewCreated when there is saved state, until onViewStateRestored clears it.
     */
    private boolean mFromSaveInstance;

    @BindView(com.android.audioedit.musicedit.R.id.etSearch)
    AppCompatEditText etSearch;
    @BindView(com.android.audioedit.musicedit.R.id.tvSearch)
    AppCompatTextView tvSearch;
    @BindView(com.android.audioedit.musicedit.R.id.tvEmpty)
    AppCompatTextView tvEmpty;
    @BindView(com.android.audioedit.musicedit.R.id.layout_empty)
    ViewGroup layout_empty;
    @BindView(com.android.audioedit.musicedit.R.id.tvFindInAllPage)
    AppCompatTextView tvFindInAllPage;


    private static final String TAG = "AudioMediaFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mBegin = System.currentTimeMillis();
        return inflater.inflate(com.android.audioedit.musicedit.R.layout.fragment_audio_media_store, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mCurSelDirName = "all_audio_desc";
        mFromSaveInstance = savedInstanceState != null;
        super.onViewCreated(view, savedInstanceState);

        rvAudio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        etSearch.addTextChangedListener(this);
        ivClearSearch.setVisibility(View.GONE);
        // Any editor action, not only search, hides the keyboard and reloads the list; returning
        // true consumes the action.
        etSearch.setOnEditorActionListener((TextView v, int actionId, KeyEvent event)->{
            SoftKeyboardUtil.hideSoftKeyboard(getActivity());
            initMediaAdapter();
            return true;
        });

        layout_empty.setVisibility(View.GONE);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        mFromSaveInstance = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (etSearch != null) {
            etSearch.removeTextChangedListener(this);
        }
    }

    @Override
    protected List<LocalAudioFile> getMediaAdapterData() {
        long start = System.currentTimeMillis();
        String keyword = getSearchKeyword();
        List<LocalAudioFile> mediaFiles = LocalMediaManager.getInstance().
                getAudiosByDirName(mCurSelDirName);
        List<LocalAudioFile> metaList = mediaFiles;
        //过滤指定后缀名和搜索词
        if(!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(mAudioSuffix)) {
            metaList = new ArrayList<>();
            List<String> matcherList = new ArrayList<>();
            if(!TextUtils.isEmpty(keyword)){
                // The keyword and suffix are upper-cased and matched anywhere in the upper-cased
                // title, so matching ignores case, and a file is kept only if it contains every
                // matcher. Keyword "love" with suffix ".mp3" keeps "Love Song.mp3" but drops
                // "Love.wav".
                matcherList.add(keyword.toUpperCase());
            }
            if(!TextUtils.isEmpty(mAudioSuffix)){
                matcherList.add(mAudioSuffix.toUpperCase());
            }
            for(LocalAudioFile audioFile : mediaFiles){
                // Files with a null title are skipped, but only on this filtering path.
                if (audioFile.getTitle() == null) continue;
                String fileName = audioFile.getTitle().toUpperCase();
                boolean contained = true;
                for(String matcher : matcherList){
                    if(!fileName.contains(matcher)){
                        contained = false;
                        break;
                    }
                }
                if(contained){
                    metaList.add(audioFile);
                }
            }
        }
        Comparator comparator = LocalAudioSortUtil.getAudioComparator(mContext);
        // Without a comparator the list is returned unsorted and the timing log is skipped.
        if (comparator == null){
            return metaList;
        }
        // The lock is on the manager's list; with no filter, metaList is that same list, so
        // sorting reorders the manager's list itself.
        synchronized (mediaFiles) {
            Collections.sort(metaList, comparator);
        }
        Log.i(TAG, "audioMediaFragment getMediaAdapterData = "+ (System.currentTimeMillis() - start));
        return metaList;
    }

    private void updateEmptyUI(boolean showEmpty) {
        layout_empty.setVisibility(showEmpty? View.VISIBLE: View.GONE);
        if (showEmpty) {
            // The link to search all files is hidden on Android R or later and shown on earlier
            // versions.
            tvFindInAllPage.setVisibility(AndroidVersionUtils.isROrLater() ? View.GONE : View.VISIBLE);
        }
        rvAudio.setVisibility(showEmpty? View.GONE: View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set only while the saved view state is restored, so the restored text does not reload.
        if(mFromSaveInstance){
            return;
        }
        String keyword = s.toString();
        ivClearSearch.setVisibility(TextUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);
        // Runs on every text change, so each keystroke refilters and resorts the whole list.
        List<LocalAudioFile> datas = getMediaAdapterData();
        updateEmptyUI(datas.isEmpty());
        mAdapter.setSearchText(keyword);
        mAdapter.setData(datas);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private String getSearchKeyword(){
        if(etSearch == null){
            return "";
        }
        Editable editable = etSearch.getText();
        if(editable == null){
            return "";
        }
        return TextUtils.isEmpty(editable.toString()) ? "": editable.toString();
    }

    @OnClick({com.android.audioedit.musicedit.R.id.tvSearch, com.android.audioedit.musicedit.R.id.ivClearSearch, com.android.audioedit.musicedit.R.id.tvFindInAllPage})
    void onClicked(View view) {
        int vid = view.getId();
        if(vid == com.android.audioedit.musicedit.R.id.ivClearSearch){
            // Clearing the text also fires afterTextChanged, which reloads once before the empty
            // check and initMediaAdapter run here.
            etSearch.setText("");
            // The empty check builds the list separately from the adapter reload that follows.
            updateEmptyUI(getMediaAdapterData().isEmpty());
            initMediaAdapter();
        }else if(vid == com.android.audioedit.musicedit.R.id.tvSearch){
            updateEmptyUI(getMediaAdapterData().isEmpty());
            initMediaAdapter();
        }else if(vid == com.android.audioedit.musicedit.R.id.tvFindInAllPage){
            ChangeAudioSelectTabEvent event = new ChangeAudioSelectTabEvent();
            // Tab 4 is the file explorer page.
            event.tabIndex = 4;
            mEventBus.post(event);
        }
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initMediaAdapter() {
        // The keyword goes to the adapter before the base rebuild; this is skipped when no adapter
        // exists yet.
        if (mAdapter!=null){
            mAdapter.setSearchText(getSearchKeyword());
        }
        super.initMediaAdapter();
    }

    @Override
    public void onAudioLoadProgress(int progress) {
        super.onAudioLoadProgress(progress);
    }
}
