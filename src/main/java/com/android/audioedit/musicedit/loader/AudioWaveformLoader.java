/*
 * Supplies waveform bytes for an audio path at a given number of points per second. It checks a
 * five-entry memory LRU first, then a 50 MB disk cache, and only then computes the waveform on a
 * new thread. Hits from either cache reach the callback on the calling thread before the method
 * returns. A computed waveform reaches the callback later through the main-thread handler.
 * mLoadMap marks keys that are being computed so that repeat calls start no second thread. Until
 * init has run, the disk cache is null and only memory and computation apply.
 */
package com.android.audioedit.musicedit.loader;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.FileUtil;
import com.android.audioedit.musicedit.util.MainHandlerUtil;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AudioWaveformLoader {
    /**
     * sizeOf is not overridden, so the limit of 5 counts entries, not bytes.
     */
    private static final LruCache<String, byte[]> mCaches = new LruCache<>(5);
    /**
     * Holds true while a thread computes the key and false once it finishes; the map is
     * synchronized because the worker threads write it.
     */
    private static final Map<String, Boolean> mLoadMap = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private static DiskCache mDiskCache;

    public static void init() {
        // 50 * 1024 * 1024 gives a budget of 52,428,800 bytes.
        mDiskCache = new DiskLruCacheFactory(AudioEditApplication.getContext().getExternalCacheDir().getAbsolutePath()
            + "cache", 50 * 1024
            * 1024).build();
    }

    public interface OnLoadCallback {
        void onLoadFinished(byte[] waveform);

        void onLoadFailed();
    }

    /**
     * "/a/b.mp3" at 10 per second gives "/a/b.mp3|10". The begin and end times are not part of the
     * key, so different ranges of one file share a cache entry.
     */
    private static String genKey(String path, int numberPerSecond) {
        return path + "|" + numberPerSecond;
    }

    public static byte[] loadWaveform(final String path, final long beginTimeUs, final long endTimeUs,
        final int numberPerSecond,
        final OnLoadCallback callback) {
        final String key = genKey(path, numberPerSecond);
        byte[] value = mCaches.get(key);
        if (value != null) {
            if (callback != null) {
                callback.onLoadFinished(value);
            }
            return value;
        }

        if (mDiskCache != null) {
            File file = mDiskCache.get(new DiskKey(key));
            if (file != null) {
                byte[] data = FileUtil.readFile(file);
                if (data != null) {
                    if (callback != null) {
                        callback.onLoadFinished(data);
                    }
                    mCaches.put(key, data);
                    return value;
                }
            }
        }

        // A key marked true already has a running computation; this call returns null and never
        // calls its callback.
        if (mLoadMap.containsKey(key) && mLoadMap.get(key)) {
            return null;
        }
        mLoadMap.put(key, true);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs off the main thread. A null result later leads to onLoadFailed.
                final byte[] waveform = AudioUtil.getAudioWaveform(path, beginTimeUs, endTimeUs, numberPerSecond);
                // The mark is cleared before the disk write, so a call that arrives during the
                // write can start a new computation.
                mLoadMap.put(key, false);
                try {
                    if (mDiskCache != null) {
                        mDiskCache.put(new DiskKey(key), new DiskWriter(waveform));
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                MainHandlerUtil.postRunnable(() -> {
                    if (callback != null) {
                        if (waveform == null) {
                            callback.onLoadFailed();
                            return;
                        }
                        // The memory cache is filled on the main thread, and only when a callback
                        // was given.
                        mCaches.put(key, waveform);
                        callback.onLoadFinished(waveform);
                    }
                });
            }
        }).start();
        return null;
    }

    /**
     * Wraps the cache key string; the digest receives the string's bytes, which decide the disk
     * entry.
     */
    private static class DiskKey implements Key {
        private final String path;

        public DiskKey(String path) {
            this.path = path;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof String)) {
                return false;
            }

            return path.equals(o);
        }

        @Override
        public int hashCode() {
            return path.hashCode();
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(path.getBytes());
        }
    }

    private static class DiskWriter implements DiskCache.Writer {
        private final byte[] bytes;

        public DiskWriter(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public boolean write(@NonNull File file) {
            FileUtil.writeFile(file, bytes);
            // Reports success whatever FileUtil.writeFile does.
            return true;
        }
    }
}
