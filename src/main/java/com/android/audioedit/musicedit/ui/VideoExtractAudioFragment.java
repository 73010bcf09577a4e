/*
 * Shows the video-to-audio extraction tasks held by the AudioSaveTaskManager singleton and lets
 * the user play, share, edit, delete or cancel their outputs. Work is started, cancelled and
 * deleted by sending string-action Intents to AudioSaveService. Progress comes back through the
 * OnAudioSaveListener callbacks, which redraw adapter rows by the manager's current task index. On
 * a fresh start that did not come from a share, the manager is cleared and refilled from the
 * selection before the adapter copies its tasks, and then the extraction command is sent. Playback
 * uses the inherited mAudioPlayer, and the adapter's play item decides whether a tap loads a new
 * clip or toggles pause.
 */
package com.android.audioedit.musicedit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.AudioSaver;
import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.adapter.AdapterListener;
import com.android.audioedit.musicedit.adapter.AudioConvertAdapter;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.AudioTask;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.OnAudioSaveListener;
import com.android.audioedit.musicedit.service.AudioSaveService;
import com.android.audioedit.musicedit.util.AndroidVersionUtils;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.AudioTagUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PopMenuUtil;
import com.android.audioedit.musicedit.util.RingtoneUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is both the adapter's click listener and a save listener on the task manager. It
 * registers as a save listener in onViewCreated and unregisters in onDestroy.
 */
public class VideoExtractAudioFragment extends BaseFragment implements AdapterListener, OnAudioSaveListener {

    private static final String TAG = "VideoExtractFragment";

    /**
     * Argument key for a boolean flag. When the flag is true, onViewCreated keeps the manager's
     * existing tasks instead of clearing them and rebuilding them from the selection.
     */
    public static final String KEY_FROM_SHARE = "KEY_FROM_SHARE";

    @BindView(R.id.rvExtract)
    RecyclerView rvExtract;

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    /**
     * Local copy of the manager's tasks, refilled by initAdapter. updateAudioTask instead gives
     * the manager's list straight to the adapter.
     */
    private List<AudioTask> mItems = new ArrayList<>();

    private AudioConvertAdapter mAdapter;
    /**
     * Set once the user confirms exit during saving, so any later onBackPressed returns false at
     * once instead of asking again.
     */
    private boolean mNeedExit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_extract_audio, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered before the task list is built, so save callbacks from this point on refresh
        // the rows.
        AudioSaveTaskManager.getInstance().addListener(this);
        // The task list is rebuilt only on a fresh start that did not come from a share. After
        // recreation, or when coming from a share, the manager keeps the tasks it already holds.
        if (!isFromShare() && savedInstanceState == null) {
            AudioSaveTaskManager.getInstance().clear();
            AudioSaveTaskManager.getInstance().genVideoTaskFromSelectManager();
        }

        mAdapter = new AudioConvertAdapter(mContext, mItems);
        mAdapter.setOnItemClickListener(this);
        initAdapter();
        rvExtract.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvExtract.setAdapter(mAdapter);

        tvTitle.setText(mContext.getString(R.string.extract));

        // The extraction command is sent only on a fresh start, so a recreated fragment does not
        // ask the service to start again.
        if (savedInstanceState == null) {
            setupSaver();
        } else {
            handleLastSaveResult();
        }
    }

    /**
     * Copies the manager's current tasks into mItems and pushes them to the adapter. It runs at
     * creation and again after a cancel, when the manager's list may have changed.
     */
    private void initAdapter() {
        mItems.clear();
        mItems.addAll(AudioSaveTaskManager.getInstance().getAudioTasks());
        mAdapter.setData(mItems);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioSaveTaskManager.getInstance().removeListener(this);
    }

    private boolean isFromShare() {
        Bundle args = getArguments();
        if (args != null && args.containsKey(KEY_FROM_SHARE)) {
            return args.getBoolean(KEY_FROM_SHARE);
        }
        return false;
    }

    /**
     * Refreshes the rows from the manager. It sends the extraction command again only when every
     * task except the last has completed and the last task is not running. It does nothing before
     * the adapter exists.
     */
    public void updateAudioTask() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(AudioSaveTaskManager.getInstance().getAudioTasks());
        boolean isComplete = AudioSaveTaskManager.getInstance().isAllCompletedExcludeLastTask();
        boolean lastTaskRun = AudioSaveTaskManager.getInstance().isLastTaskRun();
        if (!lastTaskRun && isComplete) {
            setupSaver();
        }
    }

    @Override
    protected void setupSaver() {
        final Intent intent = new Intent("CMD_START_VIDEO_EXTRACT");
        AudioSaveService.enqueueWork(mContext, intent);
    }

    @Subscribe
    public void onEvent(ReScanMediaEvent event) {
        // Only rescans of outputs that belong to one of this screen's tasks are handled; all other
        // events are ignored.
        final AudioTask audioTask = AudioSaveTaskManager.getInstance().findAudioTaskByOutPath(event.outputPath);
        if (audioTask == null) {
            return;
        }
        // Before Android R, the cached cover of the task's first source is written into the output
        // file as artwork, on the background pool. On R and later nothing is written.
        if (!AndroidVersionUtils.isROrLater()) {
            final Bitmap cover = ImageCache.getInstance().getBitmap(audioTask.getFirstAudioItem().getPath());
            mThreadPool.execute(() -> AudioTagUtil.saveArtwork(getActivity(), audioTask.getSaveParam().outputPath, cover));
        }
    }

    @OnClick(R.id.ivTitleBack)
    void onClick(View view) {
        // The fragment is removed here only when onBackPressed did not consume the press, that is,
        // when no save confirmation dialog was shown.
        if (view.getId() == R.id.ivTitleBack) {
            if (!onBackPressed()) {
                FragmentRoute.removeFragment(getActivity(), this);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof AudioConvertAdapter) {
            final AudioTask item = ((AudioConvertAdapter) adapter).getItem(position);
            // Only tasks in state 2 respond to taps; a task in any other state returns without
            // touching playback.
            if (item == null || item.getState() != 2) {
                return;
            }
            // A tap on a different item loads its output as a new single clip. A tap on the
            // current play item toggles between pause and resume.
            if (mAdapter.getPlayItem() != item.getFirstAudioItem()) {
                String path = item.getSaveParam().outputPath;
                // On R and later the output may be stored with an added .m4a suffix, so that name
                // is used when the plain path does not exist.
                if (AndroidVersionUtils.isROrLater() && !new File(path).exists()) {
                    path += ".m4a";
                }
                final AudioInfo audioInfo = AudioInfo.createAudioInfo(AudioUtil.getMediaInfo(path, 2));
                // An output whose media info is invalid is not played, and the play item stays
                // unchanged.
                if (!audioInfo.isValid()) {
                    return;
                }
                mAdapter.setPlayItem(item.getFirstAudioItem());

                // Clears earlier clips so the player holds only this output. The clip is added at
                // index 0 with speed 1, volume 1 and a range from 0 to the file's end time.
                mAudioPlayer.deleteAllAudioClip();

                AudioItem audioItem = new AudioItem();
                audioItem.setSpeed(1f);
                audioItem.setStartTime(0L);
                audioItem.setEndTime(audioInfo.getEndTime());
                audioItem.setVolume(1f);
                mAudioPlayer.addAudioClip(0, path, audioItem);
                // Seeks to time 0 before starting, so playback begins at the start of the clip.
                mAudioPlayer.seek(-1, 0L, true);
                mAudioPlayer.start();
            } else {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                } else {
                    mAudioPlayer.start();
                }
                // Redraws all rows so they reflect the toggled player state.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int what) {
        // MORE_KEY_PLAY_PAUSE toggles playback of the current clip regardless of position;
        // MORE_KEY_MENU opens the item menu.
        if (what == AudioConvertAdapter.MORE_KEY_PLAY_PAUSE) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        } else if (what == AudioConvertAdapter.MORE_KEY_MENU) {
            if (adapter instanceof AudioConvertAdapter) {
                final AudioTask item = ((AudioConvertAdapter) adapter).getItem(position);
                if (item == null) {
                    return false;
                }
                showMenu(item, view, position);
            }
        }
        return false;
    }

    @Override
    public void onPlayStateChanged(int state) {
        // Redraws every row on any player state change. The null check covers calls that arrive
        // before onViewCreated creates the adapter.
        super.onPlayStateChanged(state);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示popu menu
     */
    private void showMenu(final AudioTask audioTask, View anchor, final int position) {
        if (mAdapter == null || audioTask == null) {
            return;
        }
        int audioTaskState = audioTask.getState();
        final PopupMenu menu = new PopupMenu(mContext, anchor);
        menu.getMenuInflater().inflate(R.menu.menu_video_extra_audio, menu.getMenu());
        // Rename and retry are removed in every state. Of the remaining entries handled here,
        // state 3 keeps only delete, state 2 drops only cancel, and any other state keeps only
        // cancel.
        menu.getMenu().removeItem(R.id.action_rename);
        menu.getMenu().removeItem(R.id.action_retry);

        if (audioTaskState == 3) {
            menu.getMenu().removeItem(R.id.action_edit);
            menu.getMenu().removeItem(R.id.action_cancel);
            menu.getMenu().removeItem(R.id.action_share);
            menu.getMenu().removeItem(R.id.action_open_as);
            menu.getMenu().removeItem(R.id.action_set_ringtone);
            menu.getMenu().removeItem(R.id.action_detail_info);
        } else if (audioTaskState == 2) {
            menu.getMenu().removeItem(R.id.action_cancel);
        } else {
            menu.getMenu().removeItem(R.id.action_edit);
            menu.getMenu().removeItem(R.id.action_share);
            menu.getMenu().removeItem(R.id.action_open_as);
            menu.getMenu().removeItem(R.id.action_set_ringtone);
            menu.getMenu().removeItem(R.id.action_delete);
            menu.getMenu().removeItem(R.id.action_detail_info);
        }

        // The click listener is attached after show. Every click, handled or not, dismisses the
        // menu and reports itself as consumed.
        PopMenuUtil.setIconsVisible(menu.getMenu(), true);
        menu.show();
        menu.setOnMenuItemClickListener(item -> {
            if (item == null) {
                menu.dismiss();
                return true;
            }
            int actionId = item.getItemId();
            // Falls back to an empty path when a task has no save parameters; only the ringtone
            // action checks for this before use. On R and later the saved file can carry an extra
            // ".m4a" suffix, as in onItemClick.
            String outputPath = audioTask.getSaveParam() != null ? audioTask.getSaveParam().outputPath : "";
            if (AndroidVersionUtils.isROrLater() && !new File(outputPath).exists()) {
                outputPath += ".m4a";
            }
            switch (actionId) {
                case R.id.action_share:
                    ShareUtils.share(getActivity(), outputPath);
                    break;
                case R.id.action_open_as:
                    ShareUtils.openAs(getActivity(), outputPath);
                    break;
                case R.id.action_set_ringtone:
                    if (audioTask.getSaveParam() != null) {
                        RingtoneUtil.showRingtoneDialog(getActivity(), outputPath, FileUtil.getFileName(outputPath));
                    }
                    break;
                case R.id.action_delete:
                    showDeleteDialog(audioTask, position);
                    break;
                case R.id.action_edit:
                    showEditFragment(audioTask, position);
                    break;
                case R.id.action_detail_info:
                    showDetailInfo(audioTask, position);
                    break;
                case R.id.action_cancel:
                    cancelTask(audioTask, position);
                    break;
                default:
                    break;
            }
            menu.dismiss();
            return true;
        });
    }

    /**
     * The service identifies the task to cancel by its list position in KEY_TASK_INDEX, so the
     * adapter position must match the manager's task order. The list refresh comes back through
     * onAudioTaskCanceled.
     */
    private void cancelTask(AudioTask audioTask, int position) {
        if (audioTask == null || audioTask.getFirstAudioItem() == null) {
            return;
        }
        final Intent intent = new Intent("CMD_CANCEL_SAVE");
        intent.putExtra("KEY_TASK_INDEX", position);
        AudioSaveService.enqueueWork(mContext, intent);
    }

    /**
     * Called only from the confirmed back-press dialog, to stop every task through the service.
     */
    private void cancelAllTask() {
        final Intent intent = new Intent("CMD_CANCEL_ALL_SAVE");
        AudioSaveService.enqueueWork(mContext, intent);
    }

    private void handleLastSaveResult() {
    }

    /**
     * Pauses playback before opening the cut screen on the output path. The path uses the same
     * .m4a fallback as onItemClick.
     */
    private void showEditFragment(AudioTask audioTask, int position) {
        if (audioTask == null || audioTask.getFirstAudioItem() == null) {
            return;
        }
        mAudioPlayer.pause();
        String path = audioTask.getSaveParam().outputPath;
        if (AndroidVersionUtils.isROrLater() && !new File(path).exists()) {
            path += ".m4a";
        }
        AudioCutUtil.gotoAudioCutFragmentByPath(getActivity(), path);
    }

    private void showDeleteDialog(AudioTask audioTask, int position) {
        if (audioTask == null || audioTask.getFirstAudioItem() == null) {
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.are_you_sure_delete_this_audio));
        // Deletion is by list position, like cancel. If the deleted task is the one playing, the
        // play item is cleared and the player paused, so neither points at the removed output.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            final Intent intent = new Intent("CMD_DELETE_SAVE");
            intent.putExtra("KEY_TASK_INDEX", position);
            AudioSaveService.enqueueWork(mContext, intent);
            dialog.dismiss();
            if (mAdapter.getPlayItem() == audioTask.getFirstAudioItem()) {
                mAdapter.setPlayItem(null);
                mAudioPlayer.pause();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void showDetailInfo(AudioTask audioTask, int position) {
        if (audioTask == null || audioTask.getFirstAudioItem() == null) {
            return;
        }
        String path = audioTask.getSaveParam().outputPath;
        if (AndroidVersionUtils.isROrLater() && !new File(path).exists()) {
            path += ".m4a";
        }
        // Fills audio_info_format with the output path, its formatted file size and the first
        // item's total duration.
        final String displayText = String.format(mContext.getString(R.string.audio_info_format),
                path, FileUtil.formatFileSize(path),
                TimeFormatUtils.getVideoDuration(audioTask.getFirstAudioItem().getTotalDuration()));
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.audio_info));
        builder.setMessage(displayText);
        builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    public boolean onBackPressed() {
        if (mNeedExit) {
            return false;
        }
        // Only while AudioSaver reports isPlaying is the press consumed and a non-cancelable
        // confirmation shown. Otherwise returning false leaves removal of the fragment to the
        // caller.
        if (AudioSaver.getInstance().isPlaying()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle)
                    .setTitle(getString(R.string.prompt))
                    .setMessage(getString(R.string.audio_task_saving_continue_exit));
            builder.setCancelable(false);
            builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Sets mNeedExit and cancels all tasks through the service before removing the
                    // fragment, so a further back press passes straight through.
                    dialog.cancel();
                    mNeedExit = true;
                    cancelAllTask();
                    FragmentRoute.removeFragment(getActivity(), VideoExtractAudioFragment.this);
                }
            });
            builder.create().show();
            return true;
        }
        return false;
    }

    @Override
    public void onAudioSaveProgress(AudioTask item) {
        // Progress and state callbacks both redraw only the row at the manager's current task
        // index rather than searching for the reported item. This relies on the adapter order
        // matching the manager's order.
        int curTaskIndex = AudioSaveTaskManager.getInstance().getCurTaskIndex();
        mAdapter.notifyItemChanged(curTaskIndex);
    }

    @Override
    public void onAudioSaveStateChange(AudioTask item) {
        int curTaskIndex = AudioSaveTaskManager.getInstance().getCurTaskIndex();
        mAdapter.notifyItemChanged(curTaskIndex);
    }

    @Override
    public void onAudioTaskCanceled(AudioTask task) {
        // After a cancel, the whole list is rebuilt from the manager. If the cancelled task has
        // save parameters, its output is also removed from the local media list.
        initAdapter();
        if (task.getSaveParam() != null) {
            LocalMediaManager.getInstance().removeAudio(task.getSaveParam().outputPath);
        }
    }

}
