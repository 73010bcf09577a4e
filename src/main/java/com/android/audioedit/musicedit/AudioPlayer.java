/*
 * Java front end for a native audio engine that both previews and saves an edit. The native
 * library is loaded and native_init is run once per process. Each instance then registers itself
 * with native_setup in play or save mode, and the methods that call native code return early, or
 * return -1, until that one-time init has succeeded. Clips are added, updated and deleted by track
 * row and column, and playback is driven with start, pause and seek. Native code reports back
 * through postEventFromNative: a state change is stored at once in mState, and position and state
 * then reach listeners on the main thread.
 */
package com.android.audioedit.musicedit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.IntDef;

import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.LibLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final int MSG_UPDATE_POS = 1000;
    private static final int TIME_OUT = 200;
    /**
     * Sentinel the native position call can return; getCurrentPos maps it to 0.
     */
    private static final long NO_VALUE = Long.MIN_VALUE;
    /**
     * Row value that, passed to addAudioClip with an item whose end time is the length, sets the
     * total duration instead of placing an ordinary clip; see setTotalDuration.
     */
    public static final int TRACK_INDEX_OF_SET_DURATION = 200;
    /**
     * Row value passed to the native delete to remove all clips at once; deleteAllAudioClip pairs
     * it with column 0.
     */
    public static final int DELETE_ALL_CLIP = -10000;

    /**
     * Bound to the main looper so the listener callbacks posted from processEvent run on the UI
     * thread; it handles no messages of its own.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private long mLastPos = -1;

    @IntDef({StateType.STATE_IDLE, StateType.STATE_SEEKING, StateType.STATE_PAUSED, StateType.STATE_PLAYING,
            StateType.STATE_PLAYBACK_COMPLETED, StateType.STATE_ERROR, StateType.STATE_SEEK_COMPLETED,
            StateType.STATE_SAVE_COMPLETED, StateType.STATE_SAVE_CANCELLED})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateType {
        int STATE_IDLE = 0;
        int STATE_SEEKING = 1;
        int STATE_PAUSED = 2;
        int STATE_PLAYING = 3;
        int STATE_PLAYBACK_COMPLETED = 4;
        int STATE_ERROR = 5;
        int STATE_SEEK_COMPLETED = 6;
        int STATE_SAVE_COMPLETED = 7;
        int STATE_SAVE_CANCELLED = 8;
    }

    /**
     * Volatile because processEvent writes it on the native callback thread while isPlaying and
     * start read it on other threads.
     */
    private volatile int mState = StateType.STATE_IDLE;
    private static AudioPlayer sInstance;
    /**
     * Static and set only after native_init has run; every method that reaches native code checks
     * it first, so a failed library load leaves the player inert.
     */
    private static volatile boolean mIsNativeInitialized = false;

    /**
     * A synchronized list; the notify methods still lock it while iterating, as iteration over
     * such a list requires.
     */
    private final List<OnPlayerListener> mListeners;

    public interface OnPlayerListener {
        void onPlayPosChanged(long pos);
        void onPlayStateChanged(@StateType int state);
    }

    /**
     * Does not call setup; callers must, as getInstance does in play mode and AudioSaver does in
     * save mode.
     */
    public AudioPlayer() {
        mListeners = Collections.synchronizedList(new ArrayList<>());
        initNativeOnce();
    }

    /**
     * Lazily builds the shared preview player under the class lock and sets it up in play mode.
     */
    public static AudioPlayer getInstance() {
        if (sInstance == null) {
            synchronized (AudioPlayer.class) {
                if (sInstance == null) {
                    sInstance = new AudioPlayer();
                    sInstance.setup(false, null);
                    Log.e(TAG, "getInstance");
                }
            }
        }
        return sInstance;
    }

    /**
     * Null listeners and ones already in the list are ignored.
     */
    public void addPlayListener(OnPlayerListener listener) {
        if (listener != null) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removePlayListener(OnPlayerListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyPosChanged(long pos) {
        synchronized (mListeners) {
            for (OnPlayerListener listener : mListeners) {
                if (listener != null) {
                    listener.onPlayPosChanged(pos);
                }
            }
        }
    }

    private void notifyStateChanged(int state) {
        synchronized (mListeners) {
            for (OnPlayerListener listener : mListeners) {
                if (listener != null) {
                    listener.onPlayStateChanged(state);
                }
            }
        }
    }

    private static final native void native_init();

    private final native void native_setup(Object weak_this, int playMode, Object param, boolean debugMode);
    private final native void native_finalize();


    /**
     * 开启渲染
     */
    private native int native_start();

    /**
     * 暂停渲染
     */
    private native int native_pause();

    /**
     * 释放Audio资源
     */
    private native void native_release();

    /**
     * 渲染的时候可以进行音量调节
     */
    private native void native_changeVolume(float volume);

    private native void native_muteAudio();

    private native void native_unmuteAudio();

    /**
     * 寻找指定时间进行渲染显示
     */
    private native int native_seek(int index, long filePosUs, boolean callUntilRender);

    private native long native_getCurrentPosition();

    private native void native_requestRender(long upFps);

    private native int native_sendCommand(int cmd, long vfxId, long audioId);

    private native int native_addAudioClip(int row, String path, AudioItem item);

    /**
     * 移除指定的Audio
     * 第一个参数需要知道该Audio所属的Track
     * 第二个参数需要指明删除那一个
     */
    private native int native_deleteAudioClip(int row, int col);

    /**
     * 修改指定的Audio
     * 第一个参数需要知道该Audio所属的Track
     * 第二个参数需要指明修改那一个
     * 第三个参数就是修改后的信息
     */
    private native int native_updateAudioClip(int row, int col, AudioItem item);

    private native int native_moveAudioClip(int srcRow, int srcCol, int destRow, long time);

    private native void native_setPitch(float pitch);

    private native void native_setPitchOctaves(float pitch);

    private native void native_setPitchSemiTones(float pitch);

    /**
     * Static entry point called by native code with the weak reference given to native_setup; if
     * the player has already been garbage-collected, the event is dropped.
     */
    private static void postEventFromNative(Object weakThiz, int what,
                                            long arg1, long arg2, Object obj) {
        AudioPlayer player = (AudioPlayer) ((WeakReference)weakThiz).get();
        if (null == player) {
            return;
        }
        player.processEvent(what, arg1, arg2, obj);
    }

    /**
     * Event code 1 is a state change with the new state in arg1, and code 0 is a position in arg1;
     * other codes are ignored. The state is stored before posting, so isPlaying reflects it at
     * once while listeners hear later on the main thread.
     */
    private void processEvent(final int what,final long arg1,final long arg2,final Object obj) {
        if (what == 1) {
            mState =(int) arg1;
        }
        mHandler.post(() -> {
            switch (what) {
                case 0: {
                    notifyPosChanged(arg1);
                    break;
                }
                case 1: {
                    // On completion the final position is read and sent first, so listeners see
                    // the last position ahead of the completed state.
                    if (arg1 == StateType.STATE_PLAYBACK_COMPLETED) {
                        long pos = getCurrentPos();
                        notifyPosChanged(pos);
                    }
                    notifyStateChanged((int) arg1);
                    break;
                }
                default:
                    break;
            }
        });

    }

    /**
     * Loads the library if needed and runs native_init only once, under the class lock; if loading
     * fails the flag stays false and the next construction tries again.
     */
    static private void initNativeOnce() {
        synchronized (AudioPlayer.class) {
            if (!LibLoader.isLoaded()) {
                LibLoader.loadLib(AudioEditApplication.getContext());
            }

            if (LibLoader.isLoaded() && !mIsNativeInitialized) {
                native_init();
                mIsNativeInitialized = true;
            }
        }
    }

    /**
     * getCurrentPos returns -1 while this is 0.
     */
    private volatile long mNativeContext;

    public void setup(boolean isSave, Object param) {
        if (!mIsNativeInitialized) {
            return;
        }
        // Mode 3 renders to a file and 1 plays back; param carries the save settings and is null
        // for playback.
        int audioMode = isSave ? 3 : 1;
        boolean debugMode = false;
        native_setup(new WeakReference(this), audioMode, param, debugMode);
    }

    // PUBLIC METHOD

    public boolean isPlaying() {
        return mState == StateType.STATE_PLAYING;
    }

    public int addAudioClip(int index, String path, AudioItem audio) {
        if (!mIsNativeInitialized) {
            return -1;
        }
        return native_addAudioClip(index, path, audio);
    }

    public void setTotalDuration(long duration) {
        // Sends the length as a pseudo-clip with an empty path on the reserved row, e.g. duration
        // 60000 gives an item with start 0 and end 60000.
        AudioItem audio = new AudioItem();
        audio.setEndTime(duration);
        addAudioClip(TRACK_INDEX_OF_SET_DURATION, "", audio);
    }

    public int updateAudioClip(int index, int position, AudioItem audioItem) {
        if (!mIsNativeInitialized) {
            return -1;
        }
        return native_updateAudioClip(index, position, audioItem);
    }

    public void deleteAudioClip(int trackIndex, int position) {
        if (!mIsNativeInitialized) {
            return;
        }
        native_deleteAudioClip(trackIndex, position);
    }

    public void deleteAllAudioClip() {
        if (!mIsNativeInitialized) {
            return;
        }
        // Resets semitone pitch to 0 before clearing, so the next set of clips starts without a
        // pitch shift.
        setPitchSemiTones(0.0f);
        native_deleteAudioClip(DELETE_ALL_CLIP, 0);
    }

    public void start() {
        if (!mIsNativeInitialized) {
            return;
        }
        // After playback has completed at a non-zero position, start first pauses and seeks to 0,
        // waiting until render, so it replays from the beginning.
        if (mState == StateType.STATE_PLAYBACK_COMPLETED) {
            long pos = getCurrentPos();
            if (pos != 0) {
                native_pause();
                native_seek(0, 0, true);
            }
        }
        native_start();
    }

    public void pause() {
        if (!mIsNativeInitialized) {
            return;
        }
        native_pause();
    }

    public void release() {
        if (!mIsNativeInitialized) {
            return;
        }
        native_release();
    }

    public void changeVolume(float volume) {
        if (!mIsNativeInitialized) {
            return;
        }
        native_changeVolume(volume);
    }

    public void seek(int index, long seekTime, boolean callUntilRender) {
        if (!mIsNativeInitialized) {
            return;
        }
        // Rendering is paused around the seek and always started again afterwards, so seeking
        // while paused resumes playback.
        native_pause();
        native_seek(index, seekTime, callUntilRender);
        native_start();
    }

    public long getCurrentPos() {
        // Returns -1 before native init or while no native context exists, and 0 when native
        // reports no value.
        if (!mIsNativeInitialized || mNativeContext == 0) {
            return -1;
        }
        long pos = native_getCurrentPosition();
        if (pos == NO_VALUE) {
            pos = 0;
        }
        return pos;
    }

    public void setPitch(float pitch) {
        if (!mIsNativeInitialized) {
            return;
        }
        native_setPitch(pitch);
    }

    public void setPitchOctaves(float pitch) {
        if (!mIsNativeInitialized) {
            return;
        }
        native_setPitchOctaves(pitch);
    }

    public void setPitchSemiTones(float pitch) {
        if (!mIsNativeInitialized) {
            return;
        }
        native_setPitchSemiTones(pitch);
    }
}
