/*
 * Keeps an in-memory index of local audio and video files, each grouped under its directory path,
 * and passes load progress on to registered listeners. init clears both maps and starts one
 * background thread per media type that runs that type's scanner; the scanner reports progress
 * through onScannerProgress, which routes it to audio or video listeners by scanner identity.
 * LoaderManager results arrive through the two onLoad callbacks, which replace a map's contents
 * and report 100. Per-directory lists are returned directly, and the remove and timestamp methods
 * edit them in place.
 */
package com.android.audioedit.musicedit.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.loader.AudioFileScanner;
import com.android.audioedit.musicedit.loader.IMediaFileScanner;
import com.android.audioedit.musicedit.loader.LoaderManager;
import com.android.audioedit.musicedit.loader.OnLoaderCallback;
import com.android.audioedit.musicedit.loader.VideoFileScanner;
import com.android.audioedit.musicedit.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LocalMediaManager implements IMediaFileScanner.OnScannerProgressListener, OnLoaderCallback {
    private final static String TAG = "LocalAudioManager";
    private static LocalMediaManager sInstance;
    private Context mContext;
    /**
     * A synchronized list; each notify pass locks it while iterating, so an add or remove from
     * another thread waits until that pass ends.
     */
    private final List<OnMediaManagerListener> mListeners = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set true in scanMediaFiles and cleared by the scan thread; volatile so a reader on another
     * thread sees the scan thread's write.
     */
    private volatile boolean mAudioLoading;
    private volatile boolean mVideoLoading;

    /**
     * Both maps are static, synchronized TreeMaps, so their keys iterate in sorted path order.
     */
    private final static Map<String, List<LocalVideoFile>> mVideoFiles = Collections.synchronizedMap(new TreeMap<>());
    private final static Map<String, List<LocalAudioFile>> mAudioFiles = Collections.synchronizedMap(new TreeMap<>());

    private final AudioFileScanner mAudioScanner = new AudioFileScanner();
    private final VideoFileScanner mVideoScanner = new VideoFileScanner();

    /**
     * The first call also runs the constructor, which registers this instance for LoaderManager
     * results.
     */
    public static LocalMediaManager getInstance() {
        if (sInstance == null) {
            synchronized (LocalMediaManager.class) {
                if (sInstance == null) {
                    sInstance = new LocalMediaManager();
                    Log.e(TAG, "getInstance");
                }
            }
        }
        return sInstance;
    }

    private LocalMediaManager() {
        LoaderManager.getInstance().addOnLoaderCallback(this);
    }

    /**
     * A listener already in the list, by equals, is not added twice.
     */
    public void addListener(OnMediaManagerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnMediaManagerListener listener) {
        if (listener != null) {
            mListeners.remove(listener);
        }
    }

    private void notifyAudio(int progress) {
        synchronized (mListeners) {
            for (OnMediaManagerListener listener : mListeners) {
                if (listener != null) {
                    listener.onAudioLoadProgress(progress);
                }
            }
        }
    }

    private void notifyVideo(int progress) {
        synchronized (mListeners) {
            for (OnMediaManagerListener listener : mListeners) {
                if (listener != null) {
                    listener.onVideoLoadProgress(progress);
                }
            }
        }
    }

    /**
     * Matches by reference, so progress from any scanner other than these two fields is dropped.
     */
    @Override
    public void onScannerProgress(IMediaFileScanner scanner, int progress) {
        if (scanner == mAudioScanner) {
            notifyAudio(progress);
        } else if (scanner == mVideoScanner) {
            notifyVideo(progress);
        }
    }

    /**
     * The context must be stored before the scan threads read it, and clearing both maps first
     * makes scanMediaFiles start both scans.
     */
    public void init(Context context) {
        mContext = context;
        mAudioFiles.clear();
        mVideoFiles.clear();
        scanMediaFiles();
    }

    /**
     * Checks only the audio map, so an empty video map alone does not trigger a rescan.
     */
    public void initIfNeeded(Context context) {
        if (mAudioFiles.isEmpty()) {
            init(context);
        }
    }

    /**
     * The parent directory is the map key; for example "/sdcard/Music/a.mp3" is looked up under
     * "/sdcard/Music". Only the first path matching without regard to case gets the new time, in
     * seconds.
     */
    public void updateModifyTimeStamp(String filePath) {
        String dirName = new File(filePath).getParent();
        List<LocalAudioFile> files = mAudioFiles.get(dirName);
        if (files != null && !files.isEmpty()) {
            synchronized (files) {
                for (LocalAudioFile file : files) {
                    if (file.getPath().equalsIgnoreCase(filePath)) {
                        file.setModifyDate(System.currentTimeMillis() / 1000);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the first case-insensitive match from both its directory list and the list under the
     * "all_audio_desc" key; if the directory key is absent it returns before touching either.
     */
    public void removeAudio(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        String dirName = new File(filePath).getParent();
        List<LocalAudioFile> files = mAudioFiles.get(dirName);
        if (files == null) {
            return;
        }

        List<LocalAudioFile> allAudio = mAudioFiles.get("all_audio_desc");
        if (allAudio != null) {
            synchronized (allAudio) {
                for (int i = 0; i < allAudio.size(); i++) {
                    if (allAudio.get(i).getPath().equalsIgnoreCase(filePath)) {
                        allAudio.remove(i);
                        break;
                    }
                }
            }
        }

        synchronized (files) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getPath().equalsIgnoreCase(filePath)) {
                    files.remove(i);
                    break;
                }
            }
        }
    }

    private void scanMediaFiles() {
        //Load audio
        mAudioLoading = true;
        if (mAudioFiles.isEmpty()) {
            new Thread(() -> {
                // The scanner reports progress back through onScannerProgress while it runs; its
                // result is merged in, then the flag is cleared and 100 is sent.
                mAudioFiles.putAll(mAudioScanner.groupScan(mContext, this));
                mAudioLoading = false;
                notifyAudio(100);
            }).start();
        }
        //Load video
        mVideoLoading = true;
        if (mVideoFiles.isEmpty()) {
            new Thread(() -> {
                mVideoFiles.putAll(mVideoScanner.groupScan(mContext, this));
                mVideoLoading = false;
                notifyVideo(100);
            }).start();
        }
    }

    /**
     * Keeps the same map object and swaps its contents, so references to the map see the new
     * entries.
     */
    public void addNewAudios(TreeMap<String, List<LocalAudioFile>> audios) {
        mAudioFiles.clear();
        mAudioFiles.putAll(audios);
    }

    public void addNewVideos(TreeMap<String, List<LocalVideoFile>> videos) {
        mVideoFiles.clear();
        mVideoFiles.putAll(videos);
    }

    /**
     * Directories missing on disk go to the front in reverse sorted order, and existing ones
     * follow in sorted order; for keys a, b and c with b and c missing the result is [c, b, a].
     */
    public List<String> getAllVideoDirNames() {
        List<String> videoDirNames = new ArrayList<>();
        // Copying the keys first avoids iterating the live key set while other threads may change
        // the map.
        List<String> dirNames = new ArrayList<>(mVideoFiles.keySet());
        for (String dirName : dirNames) {
            if (!new File(dirName).exists()) {
                videoDirNames.add(0, dirName);
            } else {
                videoDirNames.add(dirName);
            }
        }
        return videoDirNames;
    }

    /**
     * A matching key returns the stored list itself; otherwise a new empty list that is not put
     * into the map is returned.
     */
    public List<LocalVideoFile> getVideosByDirName(String dirName) {
        if (!TextUtils.isEmpty(dirName) && mVideoFiles.containsKey(dirName)) {
            return mVideoFiles.get(dirName);
        }
        return new ArrayList<>();
    }

    public List<String> getAllAudioDirNames() {
        List<String> audioDirNames = new ArrayList<>();
        List<String> dirNames = new ArrayList<>(mAudioFiles.keySet());
        for (String dirName : dirNames) {
            if (!new File(dirName).exists()) {
                audioDirNames.add(0, dirName);
            } else {
                audioDirNames.add(dirName);
            }
        }
        return audioDirNames;
    }

    /**
     * An empty format returns a shallow copy of the whole map. Otherwise only directories with at
     * least one file whose FileUtil.getFileSuffix matches the format, ignoring case, are kept, each in
     * a new list.
     */
    public Map<String, List<LocalAudioFile>> getSubMapBySuffix(String format) {
        if (TextUtils.isEmpty(format)) {
            synchronized (mAudioFiles) {
                // The copy is made under the map's lock, but its lists are the same objects the
                // map holds.
                return new TreeMap<>(mAudioFiles);
            }
        }

        Map<String, List<LocalAudioFile>> matchedFiles = new TreeMap<>();
        // Holding the map's lock for the whole pass keeps entries from being added or cleared
        // while they are filtered.
        synchronized (mAudioFiles) {
            for (Map.Entry<String, List<LocalAudioFile>> entry : mAudioFiles.entrySet()) {
                List<LocalAudioFile> audioFiles = new ArrayList<>();
                for (LocalAudioFile file : entry.getValue()) {
                    String suffix = FileUtil.getFileSuffix(new File(file.getPath()));
                    if (suffix.equalsIgnoreCase(format)) {
                        audioFiles.add(file);
                    }
                }
                if (audioFiles.size() > 0) {
                    matchedFiles.put(entry.getKey(), audioFiles);
                }
            }
        }
        return matchedFiles;
    }

    /**
     * Returns the stored list itself, or a new empty list that is not put into the map.
     */
    public List<LocalAudioFile> getAudiosByDirName(String dirName) {
        if (!TextUtils.isEmpty(dirName) && mAudioFiles.containsKey(dirName)) {
            return mAudioFiles.get(dirName);
        }
        return new ArrayList<>();
    }

    /**
     * The caller supplies the directory key, and only that list is changed. The break right after
     * remove stops the for-each before its iterator advances again.
     */
    public void removeAudio(String dirName, String filePath) {
        if (!TextUtils.isEmpty(dirName) && mAudioFiles.containsKey(dirName)) {
            List<LocalAudioFile> files = mAudioFiles.get(dirName);
            synchronized (files) {
                for (LocalAudioFile file : files) {
                    if (file.getPath().equalsIgnoreCase(filePath)) {
                        files.remove(file);
                        break;
                    }
                }
            }
        }
    }

    public boolean isAudioLoading() {
        return mAudioLoading;
    }

    public void setAudioLoading(boolean audioLoading) {
        this.mAudioLoading = audioLoading;
    }

    public boolean isVideoLoading() {
        return mVideoLoading;
    }

    public void setVideoLoading(boolean videoLoading) {
        this.mVideoLoading = videoLoading;
    }


    /**
     * Progress values come from the scanners, and 100 is sent when a scan or loader result
     * completes.
     */
    public interface OnMediaManagerListener {
        void onAudioLoadProgress(int progress);

        void onVideoLoadProgress(int progress);
    }

    /**
     * The loader's map replaces every audio entry, including any aggregate key, before completion
     * is reported.
     */
    @Override
    public void onLoadAudioFinished(int loaderId, TreeMap<String, List<LocalAudioFile>> audios) {
        addNewAudios(audios);
        notifyAudio(100);
    }

    @Override
    public void onLoadVideoFinished(int loaderId, TreeMap<String, List<LocalVideoFile>> videos) {
        addNewVideos(videos);
        notifyVideo(100);
    }
}
