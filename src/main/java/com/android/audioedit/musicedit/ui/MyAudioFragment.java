/*
 * Lists the audio files in the app's save folder, sorted by the user's chosen comparator, and
 * offers a popup menu of actions for each file. initMediaAdapter builds the adapter once, loads
 * the list on mThreadPool through getMediaAdapterData, and posts the result to mHandler. On the
 * main thread, showEmpty then switches between the list and the empty layout. Item clicks run the
 * base class handling and then mark the clicked file as the playing row. Delete and rename update
 * LocalMediaManager or MediaUtil, change the file on disk, and then refresh the adapter.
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
import com.android.audioedit.musicedit.event.JumpToCutFragmentEvent;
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
 * Acts as its own adapter listener, so row clicks and more-button clicks from MyWorkSpaceAdapter
 * come back to this fragment.
 */
public class MyAudioFragment extends AudioBaseSelectFragment implements AdapterListener {
    @BindView(R.id.rvAudio)
    protected RecyclerView rvAudio;
    @BindView(R.id.layout_empty)
    ViewGroup layout_empty;
    /**
     * Stays null until the first initMediaAdapter call with a bound RecyclerView, because that
     * method creates it lazily.
     */
    private MyWorkSpaceAdapter myWorkSpaceAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so the container is not used to resolve the root's layout
        // params.
        return inflater.inflate(R.layout.fragment_my_audio, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvAudio.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // On a fresh view this may attach null; initMediaAdapter attaches the adapter once it
        // creates one.
        rvAudio.setAdapter(myWorkSpaceAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initMediaAdapter() {
        // Returns early if the views are not bound yet, because the adapter needs the RecyclerView
        // to build.
        if (rvAudio == null) {
            return;
        }
        // Builds the adapter only once, and later calls reuse it; it starts with an empty list
        // until the background load finishes.
        if (myWorkSpaceAdapter == null) {
            myWorkSpaceAdapter = new MyWorkSpaceAdapter(rvAudio, mContext, new ArrayList<>());
            myWorkSpaceAdapter.setOnItemClickListener(this);
            rvAudio.setAdapter(myWorkSpaceAdapter);
        }
        // If a load is already running, this call is dropped rather than queued, so a change made
        // during that load shows only on the next call.
        if (mComputingAdapterData) {
            return;
        }
        mComputingAdapterData = true;
        // Reads and sorts the folder listing off the main thread, then hands the list to the UI
        // thread.
        mThreadPool.execute(() -> {
            List<LocalAudioFile> audioFiles = getMediaAdapterData();
            // Clears the flag on the worker thread before the UI update is posted, so a new load
            // can start while the post is still pending.
            mComputingAdapterData = false;
            // Views and adapter data are changed only inside this posted block, which runs on the
            // handler's thread.
            mHandler.post(() -> {
                showEmpty(audioFiles.isEmpty());
                myWorkSpaceAdapter.setData(audioFiles);
            });
        });
    }

    /**
     * Returns the folder this list shows, without a trailing separator.
     */
    private String getSaveWorkSpacePath() {
        String savePath = PrefUtil.getSavePath(mContext);
        // On Android R and later, the public save path replaces the path stored in preferences.
        if (AndroidVersionUtils.isROrLater()) {
            savePath = PrefUtil.getPublicSavePath();
        }
        // Trims one trailing separator, so "a/b/" becomes "a/b" and "a/b" stays "a/b". The key
        // passed to getAudiosByDirName then has no trailing separator.
        return savePath.endsWith(File.separator) ? savePath.substring(0, savePath.length() - 1) : savePath;
    }

    @Override
    protected List<LocalAudioFile> getMediaAdapterData() {
        // Runs on the worker thread, called from the task that initMediaAdapter submits.
        List<LocalAudioFile> audioFiles = LocalMediaManager.getInstance().getAudiosByDirName(getSaveWorkSpacePath());
        Comparator<LocalAudioFile> comparator = LocalAudioSortUtil.getAudioComparator(mContext);
        // With no comparator, the list keeps the order the manager returned.
        if (comparator == null) {
            return audioFiles;
        }
        // Sorts the returned list in place while holding that list's own lock, so other code that
        // synchronizes on the same list cannot run during the sort.
        synchronized (audioFiles) {
            Collections.sort(audioFiles, comparator);
        }
        return audioFiles;
    }

    /**
     * The generated binding attaches this only to tvEmptyWorkSpace, through a debouncing click
     * listener.
     */
    @OnClick(R.id.tvEmptyWorkSpace)
    void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            if(!onBackPressed()){
                FragmentRoute.removeFragment(getActivity(), this);
            }
        } else if (id == R.id.tvEmptyWorkSpace) {
            // Closes this screen first, then posts the event so the cut screen can be opened.
            FragmentRoute.removeFragment(getActivity(), this);
            mEventBus.post(new JumpToCutFragmentEvent());
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        super.onItemClick(adapter, view, position);
    }

    @Override
    protected void handleItemClick(RecyclerView.Adapter adapter, LocalAudioFile item, AudioInfo audioInfo) {
        super.handleItemClick(adapter, item, audioInfo);
        // After the base class handles playback, the adapter records this item as the playing row.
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
        // Pauses playback and redraws every row before the menu opens, so any play-state display
        // in the rows can reflect the pause.
        mAudioPlayer.pause();
        myWorkSpaceAdapter.notifyDataSetChanged();
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_my_workspace, popupMenu.getMenu());
        PopMenuUtil.setIconsVisible(popupMenu.getMenu(), true);
        popupMenu.show();
        // The listener is set after show(); that is enough, because menu clicks arrive later on
        // the UI thread.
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
                // Every branch, including an unknown id, ends by dismissing the menu and returning
                // true.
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
            // Drops the entry from the manager's listing for this folder before the reload, so the
            // background load that initMediaAdapter starts does not see it.
            LocalMediaManager.getInstance().removeAudio(getSaveWorkSpacePath(), item.getPath());
            // Starts the asynchronous reload; the steps below run before it finishes.
            initMediaAdapter();
            dialog.dismiss();
            // Compares by reference, so playback stops only if the deleted object itself is the
            // current play item.
            if (myWorkSpaceAdapter.getPlayItem() == item){
                myWorkSpaceAdapter.setPlayItem(null);
                mAudioPlayer.pause();
            }
            // Removes the file from disk only after the listing entry is dropped and playback is
            // handled; the path-only removeAudio overload is called afterwards.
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
        // Fills the format string with the path, the formatted file size and the duration produced
        // by TimeFormatUtils.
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
            // Keeps the old folder and extension, so parent "/a", name "song" and suffix "mp3"
            // give "/a/song.mp3".
            String newPath = String.format("%s/%s.%s", oldFile.getParent(), name, FileUtil.getFileSuffix(oldFile));
            // The file on disk is renamed only when MediaUtil.renameAudio returns a count above
            // zero; otherwise nothing changes and a failure toast is shown.
            if (MediaUtil.renameAudio(mContext, filePath, newPath) > 0) {
                FileUtil.renameFile(oldFile, newPath);
                item.setPath(newPath);
                // Only this row is redrawn, using the position captured when the menu opened.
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
        // Exactly one of the list and the empty layout is visible at a time.
        rvAudio.setVisibility(noData ? View.GONE : View.VISIBLE);
        layout_empty.setVisibility(noData ? View.VISIBLE : View.GONE);
    }
}
