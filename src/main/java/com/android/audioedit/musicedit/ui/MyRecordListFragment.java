/*
 * Lists the audio files in the recording folder taken from preferences, sorted by the user's
 * chosen comparator, with a popup menu of actions for each file. initMediaAdapter builds the
 * adapter once and loads the list on mThreadPool through getMediaAdapterData. It then posts the
 * result to mHandler, which toggles the empty layout and sets the data. Row clicks run the base
 * class playback handling and then mark the clicked file as playing. Delete and rename update
 * LocalMediaManager or MediaUtil, then the file on disk, and then the adapter.
 */
package com.android.audioedit.musicedit.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.MyWorkSpaceAdapter;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.JumpToRecordFragmentEvent;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.util.AndroidVersionUtils;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.LocalAudioSortUtil;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.PopMenuUtil;
import com.android.audioedit.musicedit.util.PrefUtil;
import com.android.audioedit.musicedit.util.RingtoneUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Registers itself as the adapter listener, so the adapter calls back here for row clicks and
 * more-button clicks.
 */
public class MyRecordListFragment extends AudioBaseSelectFragment implements AdapterListener {
    @BindView(R.id.rvAudio)
    protected RecyclerView rvAudio;
    @BindView(R.id.layout_empty)
    ViewGroup layout_empty;
    /**
     * Null until initMediaAdapter first runs with the RecyclerView bound.
     */
    private MyWorkSpaceAdapter myWorkSpaceAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Reuses the same layout as the workspace list, and the null parent leaves the container
        // out of inflation.
        return inflater.inflate(R.layout.fragment_my_audio, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvAudio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // May attach null the first time; initMediaAdapter sets the real adapter after it creates
        // it.
        rvAudio.setAdapter(myWorkSpaceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initMediaAdapter() {
        // Nothing can be built before view binding has set rvAudio.
        if (rvAudio == null) {
            return;
        }
        // Creates the adapter only once, starting with an empty list that the background load
        // fills later.
        if (myWorkSpaceAdapter == null) {
            myWorkSpaceAdapter = new MyWorkSpaceAdapter(rvAudio, mContext, new ArrayList<>());
            myWorkSpaceAdapter.setOnItemClickListener(this);
            rvAudio.setAdapter(myWorkSpaceAdapter);
        }
        // A call made during a running load returns immediately and is not repeated afterwards.
        if (mComputingAdapterData) {
            return;
        }
        mComputingAdapterData = true;
        // Directory scanning and sorting stay off the main thread; only the posted block touches
        // views.
        mThreadPool.execute(() -> {
            List<LocalAudioFile> audioFiles = getMediaAdapterData();
            // Reset on the worker thread before the UI post, so another load may begin before this
            // result is shown.
            mComputingAdapterData = false;
            mHandler.post(() -> {
                // Uses the list size to choose between the list view and the empty layout before
                // the data is handed over.
                showEmpty(audioFiles.isEmpty());
                myWorkSpaceAdapter.setData(audioFiles);
            });
        });
    }

    /**
     * Returns the save folder (the public one on Android R and later) with a trailing separator
     * removed.
     */
    private String getSaveWorkSpacePath() {
        String savePath = PrefUtil.getSavePath(mContext);
        if (AndroidVersionUtils.isROrLater()) {
            savePath = PrefUtil.getPublicSavePath();
        }
        return savePath.endsWith(File.separator) ? savePath.substring(0, savePath.length() - 1) : savePath;
    }

    @Override
    protected List<LocalAudioFile> getMediaAdapterData() {
        // Reads the recording folder from preferences, not the save folder.
        String path = PrefUtil.getRecordPath(mContext);
        // Removes one trailing separator, so "rec/" is looked up as "rec".
        if(path.endsWith(File.separator)){
            path = path.substring(0,path.length()-1);
        }
        List<LocalAudioFile> audioFiles = LocalMediaManager.getInstance().getAudiosByDirName(path);
        Comparator<LocalAudioFile> comparator = LocalAudioSortUtil.getAudioComparator(mContext);
        // Without a comparator, the manager's order is returned unchanged.
        if (comparator == null) {
            return audioFiles;
        }
        // Sorts the list in place while holding its own monitor, so code that locks the same list
        // waits for the sort.
        synchronized (audioFiles) {
            Collections.sort(audioFiles, comparator);
        }
        return audioFiles;
    }

    /**
     * The binding wires only tvEmptyWorkSpace to this method, with debouncing.
     */
    @OnClick(R.id.tvEmptyWorkSpace)
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            if(!onBackPressed()){
                FragmentRoute.removeFragment(getActivity(), this);
            }
        } else if (id == R.id.tvEmptyWorkSpace) {
            // Removes this screen, then posts the event that asks for the record screen.
            FragmentRoute.removeFragment(getActivity(), this);
            mEventBus.post(new JumpToRecordFragmentEvent());
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
    }

    @Override
    protected void handleItemClick(RecyclerView.Adapter adapter, LocalAudioFile item, AudioInfo audioInfo) {
        super.handleItemClick(adapter, item, audioInfo);
        // Marks the clicked file as the playing row after the base class handling.
        myWorkSpaceAdapter.setPlayItem(item);
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int viewType) {
        showMenu(myWorkSpaceAdapter.getItem(position), view, position);
        return false;
    }

    @SuppressLint("NonConstantResourceId")
    private void showMenu(LocalAudioFile item, View view, int position) {
        if (myWorkSpaceAdapter == null || item == null) {
            return;
        }
        // Pausing and redrawing all rows come before the menu is shown.
        mAudioPlayer.pause();
        myWorkSpaceAdapter.notifyDataSetChanged();
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_my_workspace, popupMenu.getMenu());
        PopMenuUtil.setIconsVisible(popupMenu.getMenu(), true);
        popupMenu.show();
        // Set after show(); menu clicks can only arrive later, so no click is missed.
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem == null) {
                    popupMenu.dismiss();
                    return true;
                }
                switch (menuItem.getItemId()) {
                    case R.id.action_rename:
                        showRenameFragment(item, position);
                        break;
                    case R.id.action_detail_info:
                        showDetailInfo(item, position);
                        break;
                    case R.id.action_delete:
                        showDeleteDialog(item, position);
                        break;
                    case R.id.action_open_as:
                        ShareUtils.openAs(getActivity(), item.getPath());
                        break;
                    case R.id.action_share:
                        ShareUtils.share(getActivity(), item.getPath());
                        break;
                    case R.id.action_set_ringtone:
                        RingtoneUtil.showRingtoneDialog(getActivity(), item.getPath(), FileUtil.getFileName(item.getPath()));
                        break;
                    case R.id.action_edit:
                        mAudioPlayer.pause();
                        AudioCutUtil.gotoAudioCutFragmentByPath(getActivity(), item.getPath());
                        break;
                    case R.id.action_more:
                        showMoreFragment(item, position);
                        break;
                    default:
                        break;
                }
                // Each path, including an unknown item id, ends by dismissing the menu and
                // returning true.
                popupMenu.dismiss();
                return true;
            }
        });
    }

    private void showDeleteDialog(LocalAudioFile item, int position) {
        if (item == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.are_you_sure_delete_this_audio));
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            // The entry is removed under the record path this list was read from, before the
            // reload that follows runs in the background.
            LocalMediaManager.getInstance().removeAudio(new File(item.getPath()).getParent(), item.getPath());
            // Begins the asynchronous reload; the play-state and disk steps below run without
            // waiting for it.
            initMediaAdapter();
            dialog.dismiss();
            // Uses a reference check, so only the same object as the current play item stops
            // playback.
            if (myWorkSpaceAdapter.getPlayItem() == item){
                myWorkSpaceAdapter.setPlayItem(null);
                mAudioPlayer.pause();
            }
            // The disk deletion comes after the listing update and the play-state reset, followed
            // by the path-only removeAudio overload.
            FileUtil.deleteFile(item.getPath());
            LocalMediaManager.getInstance().removeAudio(item.getPath());
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void showDetailInfo(LocalAudioFile item, int position) {
        if (item == null) {
            return;
        }
        // Combines the path, formatted size and formatted duration into the localized info string.
        String details = String.format(mContext.getString(R.string.audio_info_format), item.getPath(), FileUtil.formatFileSize(item.getPath()), TimeFormatUtils.getVideoDuration(item.getDuration()));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.audio_info));
        builder.setMessage(details);
        builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    private void showRenameFragment(LocalAudioFile item, int position) {
        final String filePath = item.getPath();
        RenameFragment renameFragment = new RenameFragment();
        renameFragment.setOldPath(filePath);
        renameFragment.setCallback((name) -> {
            File oldFile = new File(filePath);
            // Builds the new path from the old folder, the entered name and the old extension, so
            // "/r", "take2" and "m4a" give "/r/take2.m4a".
            String newPath = String.format("%s/%s.%s", oldFile.getParent(), name, FileUtil.getFileSuffix(oldFile));
            // The disk rename and the item update happen only when MediaUtil.renameAudio reports a
            // count above zero.
            if (MediaUtil.renameAudio(mContext, filePath, newPath) > 0) {
                FileUtil.renameFile(oldFile, newPath);
                item.setPath(newPath);
                // Redraws only the row at the position captured when the menu was opened.
                myWorkSpaceAdapter.notifyItemChanged(position);
                ToastUtils.show(mContext, getString(R.string.rename_success));
            } else {
                ToastUtils.show(mContext, getString(R.string.rename_fail));
            }
        });
        renameFragment.show(getChildFragmentManager(), "RenameFragment");
    }

    private void showMoreFragment(LocalAudioFile item, int position) {
        MyWorkSpaceMoreDialog myWorkSpaceMoreDialog = new MyWorkSpaceMoreDialog();
        myWorkSpaceMoreDialog.setAudioFile(item);
        myWorkSpaceMoreDialog.show(getChildFragmentManager(), "RenameFragment");
    }

    private void showEmpty(boolean noData) {
        // The list and the empty layout always have opposite visibility.
        rvAudio.setVisibility(noData ? View.GONE : View.VISIBLE);
        layout_empty.setVisibility(noData ? View.VISIBLE : View.GONE);
    }
}
