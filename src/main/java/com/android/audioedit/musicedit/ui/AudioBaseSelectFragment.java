/*
 * Base page for lists of local audio files. getMediaAdapterData runs on mThreadPool, and its
 * result goes to AudioMediaStoreAdapter through mHandler; a reload runs when the view is created,
 * when audio loading reaches 100 and when the sort order changes. A tap checks the file and
 * obtains its AudioInfo, either at once or through a callback, then starts that file or toggles
 * playback. The more action toggles playback or the item's selection in MediaSelectManager, and
 * each play action posts a ClearPlayItemEvent so other pages clear their play marker.
 */
package com.android.audioedit.musicedit.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioMediaStoreAdapter;
import com.android.audioedit.musicedit.adapter.FolderListAdapter;
import com.android.audioedit.musicedit.adapter.MyWorkSpaceAdapter;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.FileItem;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.event.ClearPlayItemEvent;
import com.android.audioedit.musicedit.exception.FileNoExistException;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.MediaSelectManager;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.task.SimpleAudioInfoCallback;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FlavorUtil;
import com.android.audioedit.musicedit.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;

/**
 * Base class for audio selection pages
 */
public class AudioBaseSelectFragment extends BaseFragment implements
        LocalMediaManager.OnMediaManagerListener, AdapterListener {
    private static final String TAG = "AudioBaseSelectFragment";

    /**
     * Only the value 15 changes behavior here: it enables the channel-count toast in
     * showTipIfNeed.
     */
    protected int mHomeIndex = 0;

    protected RecyclerView rvAudio;
    protected AudioMediaStoreAdapter mAdapter;
    protected String mCurSelDirName;
    protected long mBegin;
    protected String mSelDirPath = "";

    /**
     * An empty suffix turns the suffix filter off.
     */
    protected String mAudioSuffix = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvAudio = view.findViewById(R.id.rvAudio);

        // Both listeners stay registered until onDestroy.
        MediaSelectManager.getInstance().addListener(this);
        LocalMediaManager.getInstance().addListener(this);
        initMediaAdapter();
    }

    /**
     * 刷新数据（包括初始化）
     */
    protected void initMediaAdapter() {
        // Nothing is loaded before onViewCreated has found the list.
        if (rvAudio == null) {
            return;
        }
        // The adapter is created once per RecyclerView; later calls only reload its data.
        if (mAdapter == null || rvAudio.getAdapter() == null) {
            mAdapter = new AudioMediaStoreAdapter(rvAudio, mContext, new ArrayList<>());
            mAdapter.setOnItemClickListener(this);
            rvAudio.setAdapter(mAdapter);
        }

        // A reload requested while another is computing is dropped, not queued; for example, a
        // sort change during the first load leaves the first load's data on screen.
        if (mComputingAdapterData) {
            return;
        }

        mComputingAdapterData = true;
        // The list is computed off the main thread and applied to the adapter through mHandler.
        mThreadPool.execute(() -> {
            List<LocalAudioFile> audioData = getMediaAdapterData();
            // The flag is cleared before setData is posted, so a new reload may start before this
            // result reaches the adapter.
            mComputingAdapterData = false;

            mHandler.post(() -> {
                mAdapter.setData(audioData);
            });
        });
    }

    /**
     * 获取媒体数据
     */
    protected List<LocalAudioFile> getMediaAdapterData() {
        // Returns an empty list; subclasses override it to supply their files.
        return new ArrayList<>();
    }

    /**
     * filter by audio suffix
     */
    protected List<LocalAudioFile> getMediaDataFilterBySuffix(List<LocalAudioFile> list) {
        // With no suffix set, the given list itself is returned, not a copy.
        if (TextUtils.isEmpty(mAudioSuffix)) {
            return list;
        }
        List<LocalAudioFile> suffixList = new ArrayList<>();
        for (LocalAudioFile audioFile : list) {
            // Items with a null title are dropped, and the match ignores case, so a filter of mp3
            // also keeps a file whose suffix reads MP3.
            if (audioFile.getTitle() != null
                    && FileUtil.getFileSuffix(new File(audioFile.getPath())).equalsIgnoreCase(mAudioSuffix)) {
                suffixList.add(audioFile);
            }
        }
        return suffixList;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalMediaManager.getInstance().removeListener(this);
        MediaSelectManager.getInstance().removeListener(this);
    }

    @Override
    public void onAudioLoadProgress(int progress) {
        // Only the final report triggers a reload; intermediate progress values are ignored.
        if (progress == 100) {
            // Posted so that the reload, which touches the RecyclerView, starts on mHandler's
            // thread.
            mHandler.post(this::initMediaAdapter);
        }
    }

    @Override
    public void onVideoLoadProgress(int progress) {
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        if (mAdapter != null) {
            // Rebinds the rows so their play or pause state follows the player.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 排序方式改变，刷新适配器
     */
    public void sortComparatorChanged() {
        initMediaAdapter();
    }

    /**
     * 检查文件是否存在且大小不为0，否则提示并上报
     */
    private boolean checkExist(RecyclerView.Adapter adapter, View view, int position) {
        // Resolves the file path from whichever of the three adapter types is in use before the
        // checks below.
        String path = "";
        if (adapter instanceof AudioMediaStoreAdapter) {
            LocalAudioFile localAudioFile = ((AudioMediaStoreAdapter) adapter).getItem(position);
            if (localAudioFile != null) {
                path = localAudioFile.getPath();
            }
        } else if (adapter instanceof FolderListAdapter) {
            FileItem fileItem = ((FolderListAdapter) adapter).getItem(position);
            if (fileItem != null) {
                path = fileItem.filePath;
            }
        } else if (adapter instanceof MyWorkSpaceAdapter) {
            LocalAudioFile localAudioFile = ((MyWorkSpaceAdapter) adapter).getItem(position);
            if (localAudioFile != null) {
                path = localAudioFile.getPath();
            }
        }

        // A missing file and an empty file are both reported as FileNoExistException, and both
        // stop the click.
        if (!FileUtil.isExist(path)) {
            ToastUtils.show(mContext, mContext.getString(R.string.file_not_exist));
            StatisticsUtil.getInstance().reportException(new FileNoExistException());
            return false;
        }

        if (FileUtil.getFileSize(path) == 0) {
            ToastUtils.show(mContext, mContext.getString(R.string.file_size_zero));
            StatisticsUtil.getInstance().reportException(new FileNoExistException());
            return false;
        }
        return true;
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (!checkExist(adapter, view, position)) {
            return;
        }

        // Folder items carry only a path, so a LocalAudioFile is built from that path, with the
        // file name as its title.
        LocalAudioFile localAudioFile = null;
        if (adapter instanceof AudioMediaStoreAdapter) {
            localAudioFile = ((AudioMediaStoreAdapter) adapter).getItem(position);
        } else if (adapter instanceof FolderListAdapter) {
            FileItem fileItem = ((FolderListAdapter) adapter).getItem(position);
            localAudioFile = new LocalAudioFile();
            localAudioFile.setPath(fileItem.filePath);
            localAudioFile.setTitle(FileUtil.getFileName(fileItem.filePath));
        } else if (adapter instanceof MyWorkSpaceAdapter) {
            localAudioFile = ((MyWorkSpaceAdapter) adapter).getItem(position);
        }

        // A non-null result is handled right here: valid info leads to handleItemClick and invalid
        // info to showErrorMsg. Results delivered to the callback take the same two routes.
        AudioInfo audioInfo = ThumbnailUtils.submitAudioInfoTask(view, localAudioFile,
                new SimpleAudioInfoCallback() {
                    @Override
                    public void onAudioInfoSuccess(View parentView, BaseFile baseFile, AudioInfo audioInfo) {
                        handleItemClick(adapter, (LocalAudioFile) baseFile, audioInfo);
                    }

                    @Override
                    public void onAudioInfoFailed(View parentView, BaseFile baseFile, String errMsg) {
                        showErrorMsg((LocalAudioFile) baseFile, errMsg);
                    }
                });

        if (audioInfo != null) {
            if (audioInfo.isValid()) {
                handleItemClick(adapter, localAudioFile, audioInfo);
            } else {
                showErrorMsg(localAudioFile, audioInfo.getErrorMsg());
            }
        }
    }

    protected void handleItemClick(RecyclerView.Adapter adapter, LocalAudioFile localAudioFile, AudioInfo audioInfo) {
        // This method is shared by the immediate route and the callback route; the isAdded check
        // stops work once the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        // Reads the path that each adapter marks as playing: FolderListAdapter stores a path
        // string, while the other two store a LocalAudioFile.
        String playPath = "";

        if (adapter instanceof AudioMediaStoreAdapter) {
            AudioMediaStoreAdapter mediaStoreAdapter = ((AudioMediaStoreAdapter) adapter);
            if (mediaStoreAdapter.getPlayItem() != null) {
                playPath = mediaStoreAdapter.getPlayItem().getPath();
            }
        } else if (adapter instanceof FolderListAdapter) {
            FolderListAdapter folderListAdapter = (FolderListAdapter) adapter;
            if (folderListAdapter.getPlayItem() != null) {
                playPath = folderListAdapter.getPlayItem();
            }
        } else if (adapter instanceof MyWorkSpaceAdapter) {
            MyWorkSpaceAdapter myWorkSpaceAdapter = (MyWorkSpaceAdapter) adapter;
            if (myWorkSpaceAdapter.getPlayItem() != null) {
                playPath = myWorkSpaceAdapter.getPlayItem().getPath();
            }
        }

        // Paths are compared ignoring case. A different file replaces every clip in the player
        // with one clip of the new file, while a tap on the file already marked toggles pause and
        // play.
        if (!playPath.equalsIgnoreCase(localAudioFile.getPath())) {
            mAudioPlayer.pause();
            mAudioPlayer.deleteAllAudioClip();

            AudioItem audioItem = new AudioItem();
            audioItem.setSpeed(1);
            audioItem.setStartTime(0);
            // The clip covers the whole file, from 0 to the end time in its AudioInfo, at normal
            // speed and full volume, and is then started from position 0.
            audioItem.setEndTime(audioInfo.getEndTime());
            audioItem.setVolume(1.0f);
            mAudioPlayer.addAudioClip(0, localAudioFile.getPath(), audioItem);
            mAudioPlayer.seek(-1, 0, true);
            mAudioPlayer.start();

            // Records the new file as the play item, so the next tap on it toggles playback
            // instead of restarting.
            if (adapter instanceof AudioMediaStoreAdapter) {
                AudioMediaStoreAdapter mediaStoreAdapter = ((AudioMediaStoreAdapter) adapter);
                mediaStoreAdapter.setPlayItem(localAudioFile);
            } else if (adapter instanceof FolderListAdapter) {
                FolderListAdapter folderListAdapter = (FolderListAdapter) adapter;
                folderListAdapter.setPlayItem(localAudioFile.getPath());
            } else if (adapter instanceof MyWorkSpaceAdapter) {
                MyWorkSpaceAdapter myWorkSpaceAdapter = (MyWorkSpaceAdapter) adapter;
                myWorkSpaceAdapter.setPlayItem(localAudioFile);
            }
        } else {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        }
        adapter.notifyDataSetChanged();
        // Other pages that receive this event clear their own play marker; this page ignores its
        // own event in onEvent.
        mEventBus.post(new ClearPlayItemEvent(this));
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int action) {
        if (!checkExist(adapter, view, position)) {
            return false;
        }
        // MORE_PLAY_PAUSE_ID toggles playback; MORE_ITEM_SELECT toggles selection of the item.
        if (action == AudioMediaStoreAdapter.MORE_PLAY_PAUSE_ID) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
            mEventBus.post(new ClearPlayItemEvent(this));
        } else if (action == AudioMediaStoreAdapter.MORE_ITEM_SELECT) {
            // Only AudioMediaStoreAdapter and FolderListAdapter items are resolved here; folder
            // items are wrapped the same way as in onItemClick.
            LocalAudioFile localAudioFile = null;
            if (adapter instanceof AudioMediaStoreAdapter) {
                localAudioFile = ((AudioMediaStoreAdapter) adapter).getItem(position);
            } else if (adapter instanceof FolderListAdapter) {
                FileItem fileItem = ((FolderListAdapter) adapter).getItem(position);
                localAudioFile = new LocalAudioFile();
                localAudioFile.setPath(fileItem.filePath);
                localAudioFile.setTitle(FileUtil.getFileName(fileItem.filePath));
            }
            // Same two routes as in onItemClick, except that success may first show the channel
            // toast and then toggles the selection.
            AudioInfo audioInfo = ThumbnailUtils.submitAudioInfoTask(view, localAudioFile, new SimpleAudioInfoCallback() {
                @Override
                public void onAudioInfoSuccess(View parentView, BaseFile baseFile, AudioInfo audioInfo) {
                    showTipIfNeed(audioInfo);
                    handleItemSelect((LocalAudioFile) baseFile);
                }

                @Override
                public void onAudioInfoFailed(View parentView, BaseFile baseFile, String errMsg) {
                    showErrorMsg((LocalAudioFile) baseFile, errMsg);
                }
            });

            if (audioInfo != null) {
                if (audioInfo.isValid()) {
                    showTipIfNeed(audioInfo);
                    handleItemSelect(localAudioFile);
                } else {
                    showErrorMsg(localAudioFile, audioInfo.getErrorMsg());
                }
            }
        }
        // Always returns false, whichever action ran.
        return false;
    }

    private void showErrorMsg(LocalAudioFile localAudioFile, String errMsg) {
        if (!isAdded()) {
            return;
        }

        // The Google flavor shows a dialog with the file and the error text; other flavors show a
        // generic toast and do not use errMsg.
        if (FlavorUtil.isGoogleFlavor()) {
            AudioErrorFragment fragment = new AudioErrorFragment();
            fragment.setAudioFile(localAudioFile);
            fragment.setErrorMsg(errMsg);
            fragment.show(getChildFragmentManager(), "AudioErrorFragment");
        } else {
            ToastUtils.show(mContext, getString(R.string.file_broke_can_not_edit));
        }
    }

    private void showTipIfNeed(AudioInfo audioInfo) {
        // Example: on the page with home index 15, a file with 2 channels shows the message
        // formatted with 2, and a mono file shows nothing.
        if (audioInfo != null && audioInfo.isValid() && mHomeIndex == 15) {
            Log.i(TAG, "channel = " + audioInfo.getChannels() + "， channel_layout = " + audioInfo.getChannel_layout());
            if (audioInfo.getChannels() >= 2) {
                String msg = String.format(Locale.getDefault(), mContext.getString(R.string.this_audio_has_channel), audioInfo.getChannels());
                ToastUtils.show(mContext, msg);
            }
        }
    }

    private void handleItemSelect(LocalAudioFile localAudioFile) {
        if (localAudioFile == null || !isAdded()) {
            return;
        }
        // Selection is looked up by path, so the item is removed if its path is already selected
        // and added otherwise.
        if (MediaSelectManager.getInstance().isSelected(localAudioFile.getPath())) {
            MediaSelectManager.getInstance().removeMedia(localAudioFile);
        } else {
            MediaSelectManager.getInstance().addMedia(localAudioFile);
        }
    }

    /**
     * Written on the worker thread and read on the main thread, hence volatile.
     */
    protected volatile boolean mComputingAdapterData = false;

    @Override
    public void onAddMedia(BaseFile baseFile) {
        super.onAddMedia(baseFile);
        // Rebinds the rows so their selection marks follow MediaSelectManager.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRemoveMedia(BaseFile baseFile) {
        super.onRemoveMedia(baseFile);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(ClearPlayItemEvent event) {
        // Reacts only to events from other pages. With EventBus's default thread mode this runs on
        // the posting thread, so the adapter is cleared through mHandler.
        if (event.mObj != this) {
            mHandler.post(() -> {
                if (mAdapter != null) {
                    mAdapter.setPlayItem(null);
                }
            });
        }
    }

    public void setHomeIndex(int homeIndex) {
        // Read by showTipIfNeed when an item is selected, so it should be set before items are
        // tapped.
        this.mHomeIndex = homeIndex;
    }

    public void setFilterAudioSuffix(String audioSuffix) {
        // Used by getMediaDataFilterBySuffix, so it affects only data loaded after it is set.
        this.mAudioSuffix = audioSuffix;
    }
}
