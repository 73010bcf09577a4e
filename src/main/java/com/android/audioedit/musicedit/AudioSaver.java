/*
 * Renders the current edit to a file by running its own AudioPlayer in save mode and turning its
 * events into save progress and results. setSaverParam must come first: it sets up the player and
 * sets mInit, and until then clip, seek, pitch and control calls return without effect. start
 * clears the last save state kept in preferences, subscribes this object to the player and begins
 * rendering. Position events become a percentage of mTotalDuration, stored in preferences and sent
 * to the callback, while completion or error states set the success or fail flag. pause
 * unsubscribes, cancel also deletes the output path, and release drops the singleton.
 */
package com.android.audioedit.musicedit;

import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.PrefUtil;

public class AudioSaver implements AudioPlayer.OnPlayerListener {
    private static final String TAG = "AudioSaver";
    private AudioPlayer mAudioPlayer;
    private AudioSaveParam mSaveParam;
    private boolean mInit;
    private long mTotalDuration;

    private static AudioSaver sInstance;

    public interface OnSaverCallback {
        void onSaveFinished(AudioSaveParam param);
        void onSaveProgress(int progress);
        void onSaveFailed();
    }

    private OnSaverCallback mCallback;

    private AudioSaver() {
        mInit = false; // 标识保存参数是否已设置
        // A separate instance from AudioPlayer.getInstance(), so saving shares neither state nor
        // listeners with the preview player.
        mAudioPlayer = new AudioPlayer();
    }

    public static AudioSaver getInstance() {
        if (sInstance == null) {
            synchronized (AudioSaver.class) {
                if (sInstance == null) {
                    sInstance = new AudioSaver();
                }
            }
        }
        return sInstance;
    }

    public void setCallback(OnSaverCallback callback) {
        mCallback = callback;
    }

    public void setSaverParam(AudioSaveParam param) {
        mSaveParam = param;
        mAudioPlayer.setup(true, mSaveParam);
        mInit = true;
    }

    public AudioSaveParam getSaveParam() {
        return mSaveParam;
    }

    /**
     * Not gated by mInit; it also stores the divisor for progress, so it must be called before
     * start.
     */
    public void setTotalDuration(long duration) {
        mTotalDuration = duration;
        AudioItem audio = new AudioItem();
        audio.setEndTime(duration);
        mAudioPlayer.addAudioClip(AudioPlayer.TRACK_INDEX_OF_SET_DURATION, "", audio);
    }

    public boolean isPlaying() {
        return mAudioPlayer.isPlaying();
    }

    public void deleteAllAudioClip() {
        if (!mInit) {
            return;
        }
        mAudioPlayer.deleteAllAudioClip();
    }

    public void addAudioClip(int trackIndex, String path, AudioItem audio) {
        if (!mInit) {
            return;
        }
        mAudioPlayer.addAudioClip(trackIndex, path, audio);
    }

    public void seek(int trackIndex, long seekTime, boolean callUntilRender) {
        if (!mInit) {
            return;
        }
        mAudioPlayer.seek(trackIndex, seekTime, callUntilRender);
    }

    public void start() {
        if (!mInit) {
            return;
        }
        clearLastSaveState();
        mAudioPlayer.addPlayListener(this);
        mAudioPlayer.start();
    }

    public void setPitch(float pitch) {
        if (!mInit) {
            return;
        }
        mAudioPlayer.setPitch(pitch);
    }

    public void setPitchOctaves(float pitch) {
        if (!mInit) {
            return;
        }
        mAudioPlayer.setPitchOctaves(pitch);
    }

    public void setPitchSemiTones(float pitch) {
        if (!mInit) {
            return;
        }
        mAudioPlayer.setPitchSemiTones(pitch);
    }

    public void pause() {
        if (!mInit) {
            return;
        }
        // Unsubscribing before pausing stops any further progress and result callbacks for this
        // save.
        mAudioPlayer.removePlayListener(this);
        mAudioPlayer.pause();
    }

    public void cancel() {
        if (!mInit) {
            return;
        }
        pause();
        if (mSaveParam != null) {
            FileUtil.deleteFile(mSaveParam.outputPath);
        }
    }

    public void release() {
        if (!mInit) {
            return;
        }
        // The singleton is cleared at once so the next getInstance builds a new saver, while the
        // native release and the mInit reset run on a background thread.
        sInstance = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                mAudioPlayer.release();
                mInit = false;
            }
        }).start();
    }

    private void clearLastSaveState() {
        PrefUtil.setLastSaveFail(AudioEditApplication.getContext(), false);
        PrefUtil.setLastSaveSuccess(AudioEditApplication.getContext(), false);
        PrefUtil.setLastSaveProgress(AudioEditApplication.getContext(), 0);
    }

    @Override
    public void onPlayPosChanged(long pos) {
        OnSaverCallback listener = mCallback;
        // Progress is pos * 100 / mTotalDuration in float, e.g. pos 30000 of 120000 gives 25. With
        // mTotalDuration still 0, a positive pos gives Infinity, which the cast turns into
        // Integer.MAX_VALUE.
        PrefUtil.setLastSaveProgress(AudioEditApplication.getContext(), (int) (pos * 100 * 1.0f / mTotalDuration));
        if (listener != null) {
            listener.onSaveProgress((int) (pos * 100 * 1.0f / mTotalDuration));
        }
    }

    @Override
    public void onPlayStateChanged(int state) {
        OnSaverCallback listener = mCallback;
        // Only the save-completed and error states are acted on; every other state, including
        // save-cancelled, is ignored.
        if (state == AudioPlayer.StateType.STATE_SAVE_COMPLETED) {
            PrefUtil.setLastSaveSuccess(AudioEditApplication.getContext(), true);
            if (listener != null) {
                listener.onSaveFinished(mSaveParam);
            }
        } else if (state == AudioPlayer.StateType.STATE_ERROR) {
            PrefUtil.setLastSaveFail(AudioEditApplication.getContext(), true);
            if (listener != null) {
                listener.onSaveFailed();
            }
        }
    }
}
