/*
 * Runs audio and video metadata lookups and thumbnail decodes off the main thread and delivers the
 * results on the main thread through callbacks. Each submit method first checks a cache and
 * returns a hit directly. On a miss it builds a task, stores it in a tag on the given view, queues
 * it on one shared four-thread pool and returns null. The pool thread calls the task's blocking
 * getter, then posts a Runnable through MainHandlerUtil that chooses which callback method to
 * call. A null return therefore means the result is pending and will arrive through the callback.
 */
package com.android.audioedit.musicedit.task;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.MainHandlerUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThumbnailUtils {
    //固定线程池
    private static final ThreadPoolExecutor service = new ThreadPoolExecutor(
            4, 4, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadPoolExecutor.DiscardOldestPolicy());


    /**
     * Returns the AudioInfo that AudioInfoTask already holds for the file. Otherwise it returns
     * null and reports the outcome later, on the main thread, through callback. A null view or
     * file returns null and no callback runs.
     */
    public static AudioInfo submitAudioInfoTask(final View imageView,
                                                final LocalAudioFile audioFile,
                                                final OnAudioInfoCallback callback) {
        if (null == imageView || null == audioFile) {
            return null;
        }

        // The callback is held only softly, so if it is cleared before the result is posted, the
        // result is dropped and no callback method runs.
        final SoftReference<OnAudioInfoCallback> callbackRef = new SoftReference<>(callback);

        AudioInfo res = AudioInfoTask.getAudioInfoFromMap(audioFile);
        if (res != null) {
            return res;
        }

        /**
         * 创建task并将其存入imageView的tag中。
         */
        final AudioInfoTask task = new AudioInfoTask(imageView.getContext(), audioFile, imageView);
        // The task is written into the view tag before it is queued, so a later submit for the
        // same view overwrites it and the tag always names the most recent request.
        imageView.setTag(R.id.audio_info_task_id, task);

        service.execute(() -> {
            final AudioInfo audioInfo = task.getAudioInfo();
            MainHandlerUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    // A valid info goes to success; otherwise isExpired selects the expired
                    // callback; anything else goes to failed. A null result also goes to failed,
                    // with an empty message.
                    OnAudioInfoCallback callback = callbackRef.get();
                    if (null != audioInfo) {
                        if (audioInfo.isValid()) {
                            if (null != callback) {
                                callback.onAudioInfoSuccess(imageView, audioFile, audioInfo);
                            }
                        } else if (audioInfo.isExpired()) {
                            if (null != callback) {
                                callback.onAudioInfoExpired(imageView, audioFile);
                            }
                        } else {
                            if (null != callback) {
                                callback.onAudioInfoFailed(imageView, audioFile, audioInfo.getErrorMsg());
                            }
                        }
                    } else {
                        if (null != callback) {
                            callback.onAudioInfoFailed(imageView, audioFile, "");
                        }
                    }
                }
            });
        });
        return null;
    }

    /**
     * Follows the same cache-then-queue flow as submitAudioInfoTask, but a video result has only
     * two outcomes: valid info goes to success, and null or invalid info goes to failed.
     */
    public static VideoInfo submitVideoInfoTask(final View imageView,
                                                final LocalVideoFile videoFile,
                                                final OnVideoInfoCallback callback) {
        if (null == imageView || null == videoFile) {
            return null;
        }

        VideoInfo res = VideoInfoTask.getVideoInfoFromMap(videoFile);
        if (res != null) {
            return res;
        }
        final SoftReference<OnVideoInfoCallback> callbackRef = new SoftReference<>(callback);
        /**
         * 创建task并将其存入imageView的tag中。
         */
        final VideoInfoTask task = new VideoInfoTask(imageView.getContext(), videoFile, imageView);
        imageView.setTag(R.id.audio_info_task_id, task);

        service.execute(() -> {
            // This is null when VideoInfoTask treats the request as superseded, and the branch
            // below reports that as a failure with an empty message.
            final VideoInfo videoInfo = task.getVideoInfo();
            MainHandlerUtil.postRunnable(new Runnable() {
                @Override
                public void run() {
                    OnVideoInfoCallback callback = callbackRef.get();
                    Log.e("FragmentRoute", "submitVideoInfoTask videoInfo = " + videoInfo + ", back = " + callback);
                    if (null != videoInfo && videoInfo.isValid()) {
                        if (null != callback) {
                            callback.onVideoInfoSuccess(imageView, videoFile, videoInfo);
                        }
                    } else {
                        if (null != callback) {
                            callback.onVideoInfoFailed(imageView, videoFile, videoInfo == null ? "" : videoInfo.getErrorMsg());
                        }
                    }
                }
            });
        });
        return null;
    }

    /**
     * 提交缩略图显示请求
     */
    public static Bitmap submitAudioTask(final View imageView,
                                         final LocalAudioFile audioFile,
                                         final OnCallback callback) {
        // Returns a valid in-memory bitmap for the file path at once. Otherwise it returns null
        // and the decoded bitmap arrives later through callback. Both audioFile and imageView are
        // dereferenced without a check, so both must be non-null.
        long start = System.currentTimeMillis();
        Bitmap bitmap = ImageCache.getInstance().getBitmapFromMem(audioFile.getPath());
        if (BitmapUtil.isValid(bitmap)) {
            return bitmap;
        }
        /**
         * 创建task并将其存入imageView的tag中。
         */
        final AudioThumbnailTask thumbnailTask = new AudioThumbnailTask(imageView.getContext(), audioFile, imageView);
        // Thumbnail tasks use a different tag slot than info tasks, so a pending info request and
        // a pending thumbnail request on the same view do not replace each other.
        imageView.setTag(R.id.thumbnail_task_id, thumbnailTask);

        service.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnailTask.getBitmap();
                MainHandlerUtil.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Here the callback is held strongly, so it stays reachable until this
                        // Runnable runs; the task's isValid alone chooses between success and
                        // failure.
                        if (thumbnailTask.isValid(bitmap)) {
                            if (null != callback) {
                                callback.onThumbnailSuccess(imageView, audioFile, bitmap);
                            }
                        } else {
                            if (null != callback) {
                                callback.onThumbnailFailed(imageView, audioFile);
                            }
                        }
                    }
                });
            }
        });

        // The logged time covers only the cache check, task creation and queueing, because the
        // decode runs later on the pool.
        Log.e("aaa", "submitAudioTask = " + (System.currentTimeMillis() - start));
        return null;
    }

    /**
     * 提交缩略图显示请求
     */
    public static Bitmap submitVideoTask(final ImageView imageView,
                                         final LocalVideoFile videoFile,
                                         final OnCallback callback) {
        // Like submitAudioTask, a valid memory-cache hit returns at once; otherwise null is
        // returned and VideoThumbnailTask decodes on the pool.
        Bitmap bitmap = ImageCache.getInstance().getBitmapFromMem(videoFile.getPath());
        if (BitmapUtil.isValid(bitmap)) {
            return bitmap;
        }
        /**
         * 创建task并将其存入imageView的tag中。
         */
        final VideoThumbnailTask thumbnailTask = new VideoThumbnailTask(imageView.getContext(), videoFile, imageView);
        imageView.setTag(R.id.thumbnail_task_id, thumbnailTask);

        service.execute(new Runnable() {
            @Override
            public void run() {
                // getBitmap returns null early for a path that failed before, and whatever it
                // returns is judged by isValid below.
                final Bitmap bitmap = thumbnailTask.getBitmap();

                MainHandlerUtil.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (thumbnailTask.isValid(bitmap)) {
                            if (null != callback) {
                                callback.onThumbnailSuccess(imageView, videoFile, bitmap);
                            }
                        } else {
                            if (null != callback) {
                                callback.onThumbnailFailed(imageView, videoFile);
                            }
                        }
                    }
                });
            }
        });
        return null;
    }

    public interface OnCallback {
        void onThumbnailSuccess(View v, BaseFile file, Bitmap bitmap);

        void onThumbnailFailed(View v, BaseFile file);
    }

    /**
     * For each queued request that is not a cache hit, exactly one of these runs on the main
     * thread, unless the softly held callback has been cleared.
     */
    public interface OnAudioInfoCallback {
        void onAudioInfoSuccess(View v, BaseFile file, AudioInfo audioInfo);

        void onAudioInfoFailed(View v, BaseFile file, String errorMsg);

        void onAudioInfoExpired(View v, BaseFile file);
    }

    /**
     * submitVideoInfoTask maps every non-valid outcome, including a missing info object, to
     * onVideoInfoFailed.
     */
    public interface OnVideoInfoCallback {
        void onVideoInfoSuccess(View v, BaseFile file, VideoInfo videoInfo);

        void onVideoInfoFailed(View v, BaseFile file, String errorMsg);

        void onVideoInfoExpired(View v, BaseFile file);
    }
}
