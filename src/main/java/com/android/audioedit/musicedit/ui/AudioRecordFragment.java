/*
 * Drives an AudioRecorderTask that writes into a newly created audio Uri, and lets the user pause,
 * resume, play back, restart and finally save that recording. Record and play clicks run their
 * toggle 100 ms later on the main handler. resumeRecording, pauseRecording, startPlaying and
 * stopPlaying then swap icons, relink the GL visualizer and start or stop a one-second Timer. Each
 * Timer tick is posted back to the main thread by updateTimer. The isRecording flag and the task's
 * started state pick the branch of each action, and recorder samples reach the current
 * VisualizerHandler through onRecorderData. Unless the save button set mSaveRecord, onDestroy
 * deletes the recording's media entry and file.
 */
package com.android.audioedit.musicedit.ui;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.audioedit.musicedit.AudioPlayer;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.event.ReScanMediaEvent;
import com.android.audioedit.musicedit.task.AudioRecorderTask;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.FragmentRoute;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.android.audioedit.musicedit.util.MediaScanUtils;
import com.android.audioedit.musicedit.util.MediaUtil;
import com.android.audioedit.musicedit.util.SaveUtil;
import com.android.audioedit.musicedit.util.TimeFormatUtils;
import com.android.audioedit.musicedit.util.ToastUtils;
import com.android.audioedit.musicedit.util.Utils;
import com.android.audioedit.musicedit.util.VisualizerHandler;
import com.cleveroad.audiovisualization.DbmHandler;
import com.cleveroad.audiovisualization.GLAudioVisualizationView;

import java.util.Timer;
import java.util.TimerTask;

public class AudioRecordFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, AudioRecorderTask.OnRecorderCallback {

    /**
     * Argument keys read once in onViewCreated; a missing key leaves the Bundle defaults of 0 or
     * false.
     */
    public static final String KEY_EXTRA_COLOR = "EXTRA_COLOR";
    public static final String KEY_EXTRA_AUTO_START = "EXTRA_AUTO_START";
    public static final String KEY_EXTRA_KEEP_DISPLAY_ON = "EXTRA_KEEP_DISPLAY_ON";

    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.ivTitleBack)
    AppCompatImageView ivTitleBack;

    private GLAudioVisualizationView visualizerView;
    private TextView statusView;
    private TextView timerView;
    private RelativeLayout contentLayout;
    private ImageButton restartView;
    private ImageButton recordView;
    private ImageButton playView;

    /**
     * Theme color from the arguments: the visualizer uses a darker shade of it as background and
     * the color itself as its only layer, and a bright color turns icons and text black.
     */
    private int color;
    private boolean autoStart;
    private boolean keepDisplayOn;

    /**
     * Set by resumeRecording and cleared by pauseRecording; it decides what the record button does
     * next and which counter updateTimer advances.
     */
    private boolean isRecording;
    /**
     * Set only by the save button; while false, onDestroy removes the recorded Uri and file.
     */
    private boolean mSaveRecord;

    private Timer timer;
    /**
     * Seconds shown by the timer, one counter for recording and one for playback; both are reset
     * to 0 by restartRecording.
     */
    private int recorderSecondsElapsed;
    private int playerSecondsElapsed;

    private VisualizerHandler visualizerHandler;
    private MediaPlayer player;
    /**
     * Path and media Uri of the current recording, replaced together when a recording starts from
     * scratch after the previous pair is deleted.
     */
    private String mRecordFilePath;
    private Uri mRecordUri;
    private AudioRecorderTask mRecordTask;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_record, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvTitle.setText(mContext.getString(R.string.record));

        // The task reports sample buffers back through onRecorderData, which feeds the visualizer.
        mRecordTask = new AudioRecorderTask(mContext);
        mRecordTask.setCallback(this);

        // With no arguments, color stays 0 and keepDisplayOn stays false.
        final Bundle extras = getArguments();

        if (extras != null) {
            color = extras.getInt(KEY_EXTRA_COLOR);
            autoStart = extras.getBoolean(KEY_EXTRA_AUTO_START);
            keepDisplayOn = extras.getBoolean(KEY_EXTRA_KEEP_DISPLAY_ON);
        }

        if (keepDisplayOn) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        visualizerView = new GLAudioVisualizationView.Builder(mContext)
                .setLayersCount(1)
                .setWavesCount(6)
                .setWavesHeight(R.dimen.aar_wave_height)
                .setWavesFooterHeight(R.dimen.aar_footer_height)
                .setBubblesPerLayer(20)
                .setBubblesSize(R.dimen.aar_bubble_size)
                .setBubblesRandomizeSize(true)
                .setBackgroundColor(Utils.getDarkerColor(color))
                .setLayerColors(new int[]{color})
                .build();

        contentLayout = view.findViewById(R.id.content);
        statusView = view.findViewById(R.id.status);
        timerView = view.findViewById(R.id.timer);
        restartView = view.findViewById(R.id.restart);
        recordView = view.findViewById(R.id.record);
        playView = view.findViewById(R.id.play);

        // Index 0 puts the visualizer first among the content children, so it draws behind the
        // status, timer and buttons.
        contentLayout.addView(visualizerView, 0);

        // Restart and play stay hidden until a recording is paused.
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);

        // On a bright theme color, the two drawables and every button and label are tinted black
        // for contrast.
        if (Utils.isBrightColor(color)) {
            ContextCompat.getDrawable(mContext, R.mipmap.aar_ic_clear).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            ContextCompat.getDrawable(mContext, R.mipmap.aar_ic_check).setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            statusView.setTextColor(Color.BLACK);
            timerView.setTextColor(Color.BLACK);
            restartView.setColorFilter(Color.BLACK);
            recordView.setColorFilter(Color.BLACK);
            playView.setColorFilter(Color.BLACK);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL view follows the fragment's resume and pause; any failure is only logged, so the
        // lifecycle continues.
        try {
            visualizerView.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try {
            visualizerView.onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops any recording or playback and resets the UI before files are touched; null is
        // passed because restartRecording never reads its view argument.
        restartRecording(null);
        // A saved recording is kept; otherwise both the media-store entry and the file on disk are
        // removed.
        if (!mSaveRecord){
            if (mRecordUri != null) {
                MediaUtil.deleteAudioUri(mContext, mRecordUri);
            }
            FileUtil.deleteFile(mRecordFilePath);
        }
        releasePlayer();
        if (mRecordTask != null) {
            mRecordTask.release();
        }

        try {
            visualizerView.release();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("filePath", mRecordFilePath);
        outState.putInt("color", color);
        super.onSaveInstanceState(outState);
    }

    @OnClick({R.id.restart, R.id.record, R.id.play, R.id.ivTitleBack, R.id.ivRight})
    void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.record) {
            stopPlaying();
            MainHandlerUtil.postDelay(() -> {
                if (isRecording) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }, 100);
        } else if (id == R.id.play) {
            MainHandlerUtil.postDelay(() -> {
                if (isPlaying()) {
                    stopPlaying();
                } else {
                    startPlaying();
                }
            }, 100);
        } else if (id == R.id.restart) {
            restartRecording(v);
        } else if (id == R.id.ivTitleBack) {
            FragmentRoute.removeFragment(getActivity(), this);
        } else if (id == R.id.ivRight) {
            // mRecordFilePath is only set when a recording starts, so saving before any recording
            // just shows a toast.
            if (TextUtils.isEmpty(mRecordFilePath)) {
                ToastUtils.show(mContext, mContext.getString(R.string.please_record_first));
                return;
            }
            mSaveRecord=true;
            // The recorder is stopped before the scan; the scan callback posts ReScanMediaEvent so
            // media lists reload with the new file.
            mRecordTask.stop();
            MediaScanUtils.mediaScannerScanFile(mContext, mRecordFilePath, (path, uri) -> {
                mEventBus.post(new ReScanMediaEvent());
            });

            FragmentActivity activity = getActivity();
            // onDestroy is called directly so recorder, player and visualizer are freed before
            // removal, and because mSaveRecord is already true the file survives. If the activity
            // is gone or finishing, the fragment stays and no result screen opens.
            if (activity != null && !activity.isFinishing()) {
                onDestroy();
                activity.getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
                FragmentRoute.addAudioResultFragment(activity, mRecordFilePath);
            }
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        super.onPlayStateChanged(state);
        // Completion of the shared player also stops any playback here.
        if (state == AudioPlayer.StateType.STATE_PLAYBACK_COMPLETED) {
            stopPlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stopPlaying();
    }

    /**
     * Reads as isRecording || (task != null && task.haveStart()): a live or started recording is
     * stopped, otherwise active playback is stopped. Otherwise a fresh handler is linked and
     * released at once to clear the visualizer. In every case the buttons, status and "00:00"
     * timer return to their initial state and both counters reset.
     */
    public void restartRecording(View view) {
        if (isRecording || mRecordTask != null && mRecordTask.haveStart()) {
            stopRecording();
        } else if (isPlaying()) {
            stopPlaying();
        } else {
            visualizerHandler = new VisualizerHandler();
            if (visualizerView != null) {
                visualizerView.linkTo(visualizerHandler);
                visualizerView.release();
            }
            if (visualizerHandler != null) {
                visualizerHandler.stop();
            }
        }
        if (statusView != null) {
            statusView.setVisibility(View.INVISIBLE);
        }
        if (restartView != null) {
            restartView.setVisibility(View.INVISIBLE);
        }
        if (playView != null) {
            playView.setVisibility(View.INVISIBLE);
        }
        if (recordView != null) {
            recordView.setImageResource(R.mipmap.aar_ic_rec);
        }
        if (timerView != null) {
            timerView.setText("00:00");
        }
        recorderSecondsElapsed = 0;
        playerSecondsElapsed = 0;
    }

    private void resumeRecording() {
        isRecording = true;

        statusView.setText(R.string.aar_recording);
        statusView.setVisibility(View.VISIBLE);
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.mipmap.aar_ic_pause);
        playView.setImageResource(R.mipmap.aar_ic_play);
        // A new handler is needed each time because pause and stop call stop on the previous one.
        visualizerHandler = new VisualizerHandler();
        visualizerView.linkTo(visualizerHandler);
        if (mRecordTask != null) {
            // A started task resumes into the same file. Otherwise the earlier Uri and file are
            // deleted, and a fresh path and audio Uri are created and handed to the task.
            if (mRecordTask.haveStart()) {
                mRecordTask.resume();
            } else {
                if (mRecordUri != null) {
                    MediaUtil.deleteAudioUri(mContext, mRecordUri);
                }
                FileUtil.deleteFile(mRecordFilePath);
                mRecordFilePath = SaveUtil.getRecordSavePath(mContext);
                mRecordUri = FileUtil.createNewAudio(mContext, mRecordFilePath, "audio/*");
                mRecordTask.start(mRecordUri);
            }
        }
        startTimer();
    }

    private void pauseRecording() {
        // Pausing is the state where restart and play become visible, so the partial recording can
        // be replayed or discarded.
        isRecording = false;
        statusView.setText(R.string.aar_paused);
        statusView.setVisibility(View.VISIBLE);
        restartView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        recordView.setImageResource(R.mipmap.aar_ic_rec);
        playView.setImageResource(R.mipmap.aar_ic_play);
        visualizerView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        if (mRecordTask != null) {
            mRecordTask.pause();
        }
        stopTimer();
    }

    private void stopRecording() {
        // Releases the visualizer, zeroes the recording counter and stops the task; startPlaying
        // calls this so the file is finished before the player opens it.
        visualizerView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        recorderSecondsElapsed = 0;
        if (mRecordTask != null) {
            mRecordTask.stop();
        }
        stopTimer();
    }

    @Override
    protected void setupPlayer() {
        // Opens mRecordUri in a new MediaPlayer, preparing synchronously and starting at once.
        // Lollipop and later get media/music AudioAttributes, older versions the music stream
        // type. Any failure, such as a null or unreadable Uri, is only logged.
        super.setupPlayer();
        try {
            player = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes.Builder builder = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
                builder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                player.setAudioAttributes(builder.build());
            } else {
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
            player.setDataSource(mContext, mRecordUri);
            player.prepare();
            player.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releasePlayer() {
        // stop, reset and release run in that order. An exception, such as stop on a player that
        // never started, is logged and skips the remaining calls. The field keeps pointing at the
        // released player.
        super.releasePlayer();
        try {
            if (player != null) {
                try {
                    player.stop();
                    player.reset();
                    player.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startPlaying() {
        try {
            // Stops recording and opens the file, links the visualizer to a handler driven by the
            // player's output, and resets the playback timer to 0. The completion listener is set
            // in a runnable posted to the visualizer view.
            stopRecording();
            setupPlayer();
            visualizerView.linkTo(DbmHandler.Factory.newVisualizerHandler(mContext, player));
            visualizerView.post(() -> player.setOnCompletionListener(AudioRecordFragment.this));
            timerView.setText("00:00");
            statusView.setText(R.string.aar_playing);
            statusView.setVisibility(View.VISIBLE);
            playView.setImageResource(R.mipmap.aar_ic_stop);
            playerSecondsElapsed = 0;
            startTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopPlaying() {
        // Does nothing until the views exist, since restartRecording can reach this from onDestroy
        // and player callbacks.
        if (statusView == null || playView == null || visualizerView == null) {
            return;
        }
        statusView.setText("");
        statusView.setVisibility(View.INVISIBLE);
        playView.setImageResource(R.mipmap.aar_ic_play);
        visualizerView.release();
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        releasePlayer();
        stopTimer();
    }

    private boolean isPlaying() {
        try {
            // Calling isPlaying on a released MediaPlayer throws IllegalStateException, so any
            // exception counts as not playing; while isRecording is set this is always false.
            return player != null && player.isPlaying() && !isRecording;
        } catch (Exception e) {
            return false;
        }
    }

    private void startTimer() {
        // Cancelling first keeps at most one Timer running. The first tick fires at delay 0, so
        // starting a recording shows 00:01 almost at once.
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        // Nulling the field makes repeated stops harmless and lets startTimer create a fresh
        // Timer.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private void updateTimer() {
        // Ticks arrive on the Timer thread, so the view update is posted to the main thread.
        // Recording takes precedence over playback, and a tick with neither does nothing. The
        // seconds are multiplied by 1000*1000L before formatting, so 5 seconds is passed as
        // 5,000,000.
        MainHandlerUtil.postRunnable(() -> {
            if (isRecording) {
                recorderSecondsElapsed++;
                timerView.setText(TimeFormatUtils.getVideoDurationSec(recorderSecondsElapsed * 1000 * 1000L));
            } else if (isPlaying()) {
                playerSecondsElapsed++;
                timerView.setText(TimeFormatUtils.getVideoDurationSec(playerSecondsElapsed * 1000 * 1000L));
            }
        });
    }


    @Override
    public void onRecorderData(short[] data) {
        // Null or empty buffers are dropped. The posted runnable reads visualizerHandler when it
        // runs, so samples go to whichever handler is current at that time.
        if (data != null && data.length != 0) {
            MainHandlerUtil.postRunnable(() -> {
                visualizerHandler.onDataReceived(data);
            });
        }
    }
}
