/*
 * Two-level bitmap cache shared through a lazily created singleton: a memory LRU holding up to 20
 * MB of pixel bytes, and a 50 MB disk cache under the external cache directory. putBitmap writes
 * both levels and removeBitmap clears both. getBitmap reads memory first and copies disk hits back
 * into memory. Both caches are static, and the disk cache is built when the singleton is first
 * created, so callers must go through getInstance first.
 */
package com.android.audioedit.musicedit.loader;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;

import com.android.audioedit.musicedit.app.AudioEditApplication;
import com.android.audioedit.musicedit.util.FileUtil;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;
import java.security.MessageDigest;

public class ImageCache {
    /**
     * The budget is in bytes because sizeOf returns the bitmap's byte count. A 1000x1000 ARGB_8888
     * bitmap counts 4,000,000 bytes, so five fit in 20,971,520.
     */
    private final static LruCache<String, Bitmap> mCaches = new LruCache<String, Bitmap>(20 * 1024 * 1024) {

        @Override
        protected int sizeOf(@NonNull String key, @NonNull Bitmap value) {
            return value.getByteCount();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue,
                                    Bitmap newValue) {
        }
    };

    private static ImageCache sInstance;
    private static DiskCache mDiskCache;
    /**
     * Builds the instance under the class lock. The second null check stops two threads that both
     * saw null from each creating an instance.
     */
    public static ImageCache getInstance() {
        if (sInstance == null) {
            synchronized (ImageCache.class) {
                if (sInstance == null) {
                    sInstance = new ImageCache();
                }
            }
        }
        return sInstance;
    }

    private ImageCache() {
        init();
    }

    /**
     * Called from the private constructor, so each built instance replaces the static disk cache.
     */
    private void init() {
        mDiskCache = new DiskLruCacheFactory(AudioEditApplication.getContext().getExternalCacheDir().getAbsolutePath()
            + "imageCache", 50 * 1024
            * 1024).build();
    }

    private static String genKey(String path, int number) {
        return path + "|" + number;
    }

    /**
     * A null or empty key is ignored; otherwise the entry is dropped from both memory and disk.
     */
    public void removeBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCaches.remove(key);
        mDiskCache.delete(new DiskKey(key));
    }

    /**
     * Null or empty keys and null bitmaps are ignored. A stored bitmap goes to memory first and
     * then to disk under the same key.
     */
    public void putBitmap(String key, Bitmap bitmap) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        mCaches.put(key, bitmap);
        mDiskCache.put(new DiskKey(key), new DiskWriter(bitmap));
    }

    /**
     * 先查内存，再查磁盘缓存（最大50M）
     */
    public Bitmap getBitmap(String key) {
        Bitmap bitmap = mCaches.get(key);
        if (bitmap == null) {
            // On a memory miss, the disk entry for the key, or null if there is none, is decoded
            // by FileUtil.readBitmap.
            File file = mDiskCache.get(new DiskKey(key));
            bitmap = FileUtil.readBitmap(file);
            if (bitmap != null) {
                mCaches.put(key, bitmap);//缓存到内存
            }
        }
        return bitmap;
    }

    /**
     * Looks in memory only and never reads the disk.
     */
    public Bitmap getBitmapFromMem(String key) {
        return mCaches.get(key);
    }

    /**
     * Wraps the key string; the digest receives its bytes, which decide the disk entry.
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
        private final Bitmap mBitmap;

        public DiskWriter(Bitmap bitmap) {
            this.mBitmap = bitmap;
        }

        @Override
        public boolean write(@NonNull File file) {
            FileUtil.writeBitmap(file,mBitmap);
            // Reports success whatever FileUtil.writeBitmap does.
            return true;
        }
    }
}
