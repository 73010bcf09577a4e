/*
 * Shows the list of format-conversion tasks, starts the conversion through AudioSaveService, and
 * lets the user play, edit, share, delete or cancel tasks. On a fresh creation onViewCreated
 * resets the shared AudioSaveTaskManager, builds tasks from the current selection, reads codec and
 * quality from the arguments and then enqueues CMD_START_AUDIO_CONVERT. After a state restore it
 * only rebuilds the list. The fragment registers as a save listener and refreshes rows on
 * progress, state and cancel callbacks. Leaving while the saver is running asks for confirmation
 * first and then cancels every task.
 */
package com.android.audioedit.musicedit.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import com.android.audioedit.musicedit.manager.AudioSaveTaskManager;
import com.android.audioedit.musicedit.manager.LocalMediaManager;
import com.android.audioedit.musicedit.manager.OnAudioSaveListener;
import com.android.audioedit.musicedit.service.AudioSaveService;
import com.android.audioedit.musicedit.util.AudioCutUtil;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.PopMenuUtil;
import com.android.audioedit.musicedit.util.RingtoneUtil;
import com.android.audioedit.musicedit.util.ShareUtils;
import com.android.audioedit.musicedit.util.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换格式编辑
 */
public class AudioConvertFragment extends BaseFragment implements AdapterListener, OnAudioSaveListener {

    @BindView(R.id.rvConvert)
    RecyclerView rvConvert;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;

    private AudioConvertAdapter mAdapter;
    /**
     * Copy of the manager's task list in the manager's order, so adapter positions double as task
     * indexes in the service intents and in onAudioSaveProgress.
     */
    private final List<AudioTask> mItems = new ArrayList<>();

    /**
     * Taken from the fragment arguments and forwarded unchanged to the service; they stay 0 and
     * null when no arguments were given.
     */
    private int mSaveCodecId;
    private String mSaveAudioQuality;

    /**
     * Set once the user confirms leaving during a save, so the removal that follows is not blocked
     * by another prompt.
     */
    private boolean mNeedExit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_format_convert, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on a fresh creation; a restored fragment keeps the tasks already held by the
        // singleton manager and does not restart the conversion.
        if (savedInstanceState == null) {
            AudioSaveTaskManager.getInstance().clear();
            AudioSaveTaskManager.getInstance().genAudioTaskFromSelectManager();
        }

        // Registered each time the view is created and removed in onDestroy.
        AudioSaveTaskManager.getInstance().addListener(this);

        mItems.clear();
        mAdapter = new AudioConvertAdapter(mContext, mItems);
        mAdapter.setOnItemClickListener(this);
        initAdapter();
        rvConvert.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rvConvert.setAdapter(mAdapter);
        tvTitle.setText(mContext.getString(R.string.format_convert));

        // Must be read before setupSaver below, because that call copies these values into the
        // start intent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSaveCodecId = bundle.getInt("KEY_AUDIO_CONVERT_CODEC_ID");
            mSaveAudioQuality = bundle.getString("KEY_AUDIO_CONVERT_QUALITY");
        }

        if (savedInstanceState == null) {
            setupSaver();
        }
    }

    /**
     * Replaces the list contents with the manager's current tasks; it runs again after a cancel,
     * when the task set may have changed.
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

    @Override
    protected void setupSaver() {
        Intent intent = new Intent("CMD_START_AUDIO_CONVERT");
        intent.putExtra("KEY_AUDIO_CONVERT_CODEC_ID", mSaveCodecId);
        intent.putExtra("KEY_AUDIO_CONVERT_QUALITY", mSaveAudioQuality);
        AudioSaveService.enqueueWork(mContext, intent);
    }

    /**
     * onBackPressed returning true means a confirmation dialog is now showing, so the fragment
     * stays until the user answers.
     */
    @OnClick({R.id.ivTitleBack})
    void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            if (!onBackPressed()) {
                FragmentRoute.removeFragment(getActivity(), this);
            }
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        if (adapter instanceof AudioConvertAdapter) {
            AudioTask item = ((AudioConvertAdapter) adapter).getItem(position);
            if (item == null ||
                    item.isEmpty() ||
                    item.getState() != 2) {
                return;
            }

            if (mAdapter.getPlayItem() != item.getFirstAudioItem()) {
                AudioInfo audioInfo = AudioInfo.createAudioInfo(AudioUtil.getMediaInfo(item.getFirstAudioItem().getPath(), 0));

                // An unreadable file returns before the play item changes, so whatever was playing
                // keeps going.
                if (!audioInfo.isValid()) {
                    return;
                }

                mAdapter.setPlayItem(item.getFirstAudioItem());
                mAudioPlayer.deleteAllAudioClip();

                AudioItem clip = new AudioItem();
                clip.setSpeed(1.0F);
                clip.setStartTime(0);
                clip.setEndTime(audioInfo.getEndTime());
                clip.setVolume(1.0F);
                mAudioPlayer.addAudioClip(0, item.getFirstAudioItem().getPath(), clip);

                mAudioPlayer.seek(-1, 0, true);
                mAudioPlayer.start();
            } else {
                if (mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                } else {
                    mAudioPlayer.start();
                }
                // Only the toggle path refreshes here; the new-item path relies on setPlayItem and
                // later play-state callbacks.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onItemMoreClick(RecyclerView.Adapter adapter, View view, int position, int action) {
        if (action == AudioConvertAdapter.MORE_KEY_PLAY_PAUSE) {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.pause();
            } else {
                mAudioPlayer.start();
            }
        } else if (action == AudioConvertAdapter.MORE_KEY_MENU) {
            if (adapter instanceof AudioConvertAdapter) {
                AudioTask item = ((AudioConvertAdapter) adapter).getItem(position);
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
        super.onPlayStateChanged(state);
        // Full refresh so each row's play indicator follows the player state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rename and retry are always removed. Among the handled actions, state 3 keeps only delete,
     * state 2 keeps all but cancel, and any other state keeps only cancel. For example, a task
     * still in state 1 shows just the cancel entry.
     */
    private void showMenu(AudioTask task, View anchor, int position) {
        if (mAdapter == null || task == null) {
            return;
        }

        int state = task.getState();
        final PopupMenu menu = new PopupMenu(mContext, anchor);
        MenuInflater inflater = menu.getMenuInflater();
        inflater.inflate(R.menu.menu_video_extra_audio, menu.getMenu());
        menu.getMenu().removeItem(R.id.action_rename);
        menu.getMenu().removeItem(R.id.action_retry);
        if (state == 3) {
            menu.getMenu().removeItem(R.id.action_edit);
            menu.getMenu().removeItem(R.id.action_cancel);
            menu.getMenu().removeItem(R.id.action_share);
            menu.getMenu().removeItem(R.id.action_set_ringtone);
            menu.getMenu().removeItem(R.id.action_detail_info);
            menu.getMenu().removeItem(R.id.action_open_as);
        } else if (state == 2) {
            menu.getMenu().removeItem(R.id.action_cancel);
        } else {
            menu.getMenu().removeItem(R.id.action_edit);
            menu.getMenu().removeItem(R.id.action_share);
            menu.getMenu().removeItem(R.id.action_set_ringtone);
            menu.getMenu().removeItem(R.id.action_delete);
            menu.getMenu().removeItem(R.id.action_detail_info);
            menu.getMenu().removeItem(R.id.action_open_as);
        }
        PopMenuUtil.setIconsVisible(menu.getMenu(), true);
        menu.show();

        menu.setOnMenuItemClickListener(item -> {
            if (item == null) {
                menu.dismiss();
                return true;
            }
            final int itemId = item.getItemId();

            // Falls back to an empty string when the task has no save parameters; only the
            // ringtone action checks for that case itself.
            String outputPath = task.getSaveParam() != null ? task.getSaveParam().outputPath : "";
            switch (itemId) {
                case R.id.action_edit:
                    showEditFragment(task, position);
                    break;
                case R.id.action_open_as:
                    ShareUtils.openAs(getActivity(), outputPath);
                    break;
                case R.id.action_share:
                    ShareUtils.share(getActivity(), outputPath);
                    break;
                case R.id.action_set_ringtone:
                    if (task.getSaveParam() != null) {
                        RingtoneUtil.showRingtoneDialog(getActivity(), outputPath, FileUtil.getFileName(outputPath));
                    }
                    break;
                case R.id.action_detail_info:
                    showDetailInfo(task, position);
                    break;
                case R.id.action_delete:
                    showDeleteDialog(task, position);
                    break;
                case R.id.action_cancel:
                    cancelTask(task, position);
                    break;
                default:
                    break;
            }

            menu.dismiss();
            return true;
        });
    }

    private void showEditFragment(AudioTask task, int position) {
        if (task == null || task.isEmpty()) {
            return;
        }
        // Pauses playback before opening the cut screen for the converted output file.
        mAudioPlayer.pause();
        AudioCutUtil.gotoAudioCutFragmentByPath(getActivity(), task.getSaveParam().outputPath);
    }

    private void cancelTask(AudioTask task, int position) {
        if (task == null || task.isEmpty()) {
            return;
        }
        Intent intent = new Intent("CMD_CANCEL_SAVE");
        // The adapter position is sent as the task index; this holds only because mItems mirrors
        // the manager's task order.
        intent.putExtra("KEY_TASK_INDEX", position);
        AudioSaveService.enqueueWork(mContext, intent);
    }

    /**
     * Used only from the exit confirmation in onBackPressed.
     */
    private void cancelAllTask() {
        Intent intent = new Intent("CMD_CANCEL_ALL_SAVE");
        AudioSaveService.enqueueWork(mContext, intent);
    }

    private void showDeleteDialog(AudioTask task, int position) {
        if (task == null || task.isEmpty()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.delete));
        builder.setMessage(getString(R.string.are_you_sure_delete_this_audio));
        // The delete command is enqueued first. If the deleted task's first item is the one
        // playing, the play item is cleared and the player paused so the row no longer shows as
        // playing.
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            Intent intent = new Intent("CMD_DELETE_SAVE");
            intent.putExtra("KEY_TASK_INDEX", position);
            AudioSaveService.enqueueWork(mContext, intent);
            dialog.dismiss();
            if (mAdapter.getPlayItem() == task.getFirstAudioItem()) {
                mAdapter.setPlayItem(null);
                mAudioPlayer.pause();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDetailInfo(AudioTask task, int position) {
        if (task == null || task.isEmpty() || task.getSaveParam() == null) {
            return;
        }
        // The format string receives the output path, its file size and the first item's total
        // duration, in that order.
        String message = String.format(mContext.getString(R.string.audio_info_format),
                task.getSaveParam().outputPath,
                FileUtil.formatFileSize(task.getSaveParam().outputPath),
                TimeFormatUtils.getVideoDuration(task.getFirstAudioItem().getTotalDuration()));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setCancelable(true);
        builder.setTitle(getString(R.string.audio_info));
        builder.setMessage(message);
        builder.setNegativeButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onBackPressed() {
        if (mNeedExit) {
            return false;
        }
        if (AudioSaver.getInstance().isPlaying()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
            builder.setTitle(getString(R.string.prompt));
            builder.setMessage(getString(R.string.audio_task_saving_continue_exit));
            // Not cancelable, so the user must pick OK or Cancel; OK sets mNeedExit before
            // removal, so onBackPressed then returns false.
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
                    dialog.cancel();
                    mNeedExit = true;
                    cancelAllTask();
                    FragmentRoute.removeFragment(getActivity(), AudioConvertFragment.this);
                }
            });
            builder.create().show();
            return true;
        }
        return false;
    }

    @Override
    public void onAudioSaveProgress(AudioTask task) {
        // Refreshes only the current task's row; the manager's index matches the adapter position
        // because the list is copied in order.
        int index = AudioSaveTaskManager.getInstance().getCurTaskIndex();
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onAudioSaveStateChange(AudioTask task) {
        // A state change alters which menu entries and tap actions apply, so every row is redrawn.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAudioTaskCanceled(AudioTask task) {
        // Rebuilds the list from the manager and drops the task's output path from the local media
        // index when a path exists.
        initAdapter();
        if (task.getSaveParam() != null) {
            LocalMediaManager.getInstance().removeAudio(task.getSaveParam().outputPath);
        }
    }
}
