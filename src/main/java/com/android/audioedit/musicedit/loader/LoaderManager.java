/*
 * App-wide singleton that runs MediaStore cursor loaders for video, audio and suffix-filtered
 * audio on a framework loader manager bound to GlobalLifecycle. Each finished cursor is scanned on
 * a new thread into a folder-grouped TreeMap. That map is handed to every registered
 * OnLoaderCallback on the same thread, not on the main thread. Callers register a callback first
 * and then call loadVideo, loadAudio or loadFile. select passes a URI to each stored selection
 * consumer, newest first.
 */
package com.android.audioedit.musicedit.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class LoaderManager {
    private final String TAG = "LoaderManager";
    /**
     * These are the loader ids. initLoader reuses an existing loader with the same id, so each
     * kind has at most one loader.
     */
    private static final int LOAD_ALL_FILE_LOADER = 0;
    private static final int LOAD_VIDEO_LOADER = 1;
    private static final int LOAD_AUDIO_LOADER = 2;
    private static final int LOAD_FILE_LOADER = 3;
    private static final int LOAD_LATEST_LOADER = 4;
    private static final int LOAD_RECENT_LOADER = 5;

    /**
     * The framework manager is bound to this class's own GlobalLifecycle, not to any activity, so
     * loads survive activity changes.
     */
    private final androidx.loader.app.LoaderManager mLoaderManager;
    private static LoaderManager sInstance;
    private final List<OnLoaderCallback> mOnLoaderCallbacks;
    private boolean mIsLoading;
    private List<Consumer<Uri>> mSelectionConsumers = new ArrayList<>();

    public static LoaderManager getInstance() {
        if (sInstance == null) {
            synchronized (LoaderManager.class) {
                if (sInstance == null) {
                    sInstance = new LoaderManager();
                    Log.e("LoaderManager", "getInstance");
                }
            }
        }
        return sInstance;
    }

    private LoaderManager() {
        // Dispatch runs on scanner threads, so the list is synchronized and dispatch holds its
        // lock while iterating.
        mOnLoaderCallbacks = Collections.synchronizedList(new ArrayList<>());
        installLoaderManager();
        mLoaderManager = androidx.loader.app.LoaderManager.getInstance(new GlobalLifecycle());
        androidx.loader.app.LoaderManager.enableDebugLogging(false);// 设置loader调试
    }

    private void installLoaderManager() {
    }

    /**
     * Null is ignored. A callback added twice is called twice for each load.
     */
    public void addOnLoaderCallback(OnLoaderCallback callback) {
        if (callback != null) {
            mOnLoaderCallbacks.add(callback);
        }
    }

    public void removeOnLoaderCallback(OnLoaderCallback callback) {
        mOnLoaderCallbacks.remove(callback);
    }

    private void dispatchLoadVideoFinished(int loaderId, TreeMap<String, List<LocalVideoFile>> map) {
        OnLoaderCallback callback;
        // Iterates from the end so a callback may remove itself during dispatch without skipping
        // others; the lock keeps other threads from changing the list meanwhile.
        synchronized (mOnLoaderCallbacks) {
            for (int i = mOnLoaderCallbacks.size() - 1; i >= 0; --i) {
                callback = mOnLoaderCallbacks.get(i);
                if (callback != null) {
                    callback.onLoadVideoFinished(loaderId, map);
                }
            }
        }
    }

    /**
     * Same order and locking as the video dispatch. It runs on the scanner thread, so callbacks
     * that touch views must move to the main thread themselves.
     */
    private void dispatchLoadFinished(int loaderId, TreeMap<String, List<LocalAudioFile>> map) {
        OnLoaderCallback callback;
        synchronized (mOnLoaderCallbacks) {
            for (int i = mOnLoaderCallbacks.size() - 1; i >= 0; --i) {
                callback = mOnLoaderCallbacks.get(i);
                if (callback != null) {
                    callback.onLoadAudioFinished(loaderId, map);
                }
            }
        }
    }

    /**
     * Runs on the calling thread; the consumer list is not synchronized.
     */
    public void select(Uri uri) {
        Consumer<Uri> consumer;
        for (int i = mSelectionConsumers.size() - 1; i >= 0; --i) {
            consumer = mSelectionConsumers.get(i);
            if (consumer != null) {
                consumer.accept(uri);
            }
        }
    }

    public void loadVideo(FragmentActivity activity, Bundle args) {
        if (mIsLoading) {
            return;
        }

        // Because initLoader keeps an existing loader, a repeat call swaps in new callbacks and
        // redelivers the last cursor instead of querying again.
        mLoaderManager.initLoader(LOAD_VIDEO_LOADER, args, new FileLoaderCallbacks(activity, null));
    }

    public void loadAudio(FragmentActivity activity, Bundle args) {
        // Repeat calls reuse the audio loader just as with video, and the args only matter when
        // the loader is first created.
        mLoaderManager.initLoader(LOAD_AUDIO_LOADER, args, new FileLoaderCallbacks(activity, null));
    }

    /**
     * Loads the audio files whose names end with one of suffixArgs (all audio when there are none),
     * delivered like audio under the file loader's id.
     */
    public void loadFile(FragmentActivity activity, Bundle args, String[] suffixArgs) {
        // The suffixes take effect only when this loader is first created. A later call with other
        // suffixes reuses the loader with its old selection until destroy is called.
        mLoaderManager.initLoader(LOAD_FILE_LOADER, args, new FileLoaderCallbacks(activity, suffixArgs));
    }

    public void destroy() {
        try {
            if (!mIsLoading) {
                // Destroying an id that has no loader does nothing. After this, the next load call
                // creates a fresh loader and runs a new query.
                mLoaderManager.destroyLoader(LOAD_LATEST_LOADER);
                mLoaderManager.destroyLoader(LOAD_ALL_FILE_LOADER);
                mLoaderManager.destroyLoader(LOAD_VIDEO_LOADER);
                mLoaderManager.destroyLoader(LOAD_AUDIO_LOADER);
                mLoaderManager.destroyLoader(LOAD_FILE_LOADER);
                mLoaderManager.destroyLoader(LOAD_RECENT_LOADER);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Holds the activity as the context for both the loaders and the scanners, plus the suffix
     * list that the file loader uses.
     */
    private class FileLoaderCallbacks implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
        private final String[] mSuffixArgs;
        private final Context mContext;

        FileLoaderCallbacks(Context context, String[] suffixArgs) {
            this.mContext = context;
            this.mSuffixArgs = suffixArgs;
        }

        @NonNull
        @Override
        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
            switch(id) {
                case LOAD_VIDEO_LOADER:
                    return new VideoCursorLoader(this.mContext);
                case LOAD_AUDIO_LOADER:
                    return new AudioCursorLoader(mContext);
                case LOAD_FILE_LOADER:
                    AudioCursorLoader fileLoader = new AudioCursorLoader(mContext);
                    if (mSuffixArgs != null && mSuffixArgs.length > 0) {
                        // One "_data LIKE ?" per suffix, e.g. "mp3" matches "/a/b.mp3".
                        StringBuilder selection = new StringBuilder();
                        String[] selectionArgs = new String[mSuffixArgs.length];
                        for (int i = 0; i < mSuffixArgs.length; i++) {
                            // For {"mp3","wav"} this builds "_data LIKE ? OR _data LIKE ?" with
                            // the args "%.mp3" and "%.wav". Suffixes are given without a dot.
                            selection.append(i == 0 ? "" : " OR ").append(MediaStore.Audio.Media.DATA).append(" LIKE ?");
                            selectionArgs[i] = "%." + mSuffixArgs[i];
                        }
                        fileLoader.setSelection(selection.toString());
                        fileLoader.setSelectionArgs(selectionArgs);
                    }
                    return fileLoader;
                default:
                    // Ids other than video, audio and file throw here.
                    throw new IllegalArgumentException("Id parameter is invalid, id " + id);
            }
        }

        @Override
        public void onLoadFinished(@NonNull Loader<Cursor> loader, final Cursor data) {
            switch(loader.getId()) {
                case LOAD_VIDEO_LOADER:
                    (new Thread(new Runnable() {
                        public void run() {
                            VideoFileScanner scanner = new VideoFileScanner();
                            // The progress listener is empty, so loader scans report no progress
                            // to callers.
                            TreeMap<String, List<LocalVideoFile>> map = scanner.groupScan(FileLoaderCallbacks.this.mContext, data, (mediaFileScanner, progress) -> {
                            });
                            LoaderManager.this.dispatchLoadVideoFinished(LoaderManager.LOAD_VIDEO_LOADER, map);
                        }
                    })).start();
                    break;
                case LOAD_AUDIO_LOADER:
                case LoaderManager.LOAD_FILE_LOADER:
                    (new Thread(new Runnable() {
                        public void run() {
                            AudioFileScanner scanner = new AudioFileScanner();
                            TreeMap<String, List<LocalAudioFile>> map = scanner.groupScan(FileLoaderCallbacks.this.mContext, data, (mediaFileScanner, progress) -> {
                            });
                            // The loader's id tells the callbacks whether an audio or a file load
                            // produced the map.
                            LoaderManager.this.dispatchLoadFinished(loader.getId(), map);
                        }
                    })).start();
                // Audio and files fall through to these cases, which only break.
                case LoaderManager.LOAD_RECENT_LOADER:
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        }
    }
}
