/*
 * Produces a thumbnail Bitmap for a local video. It tries the shared ImageCache first, then the
 * MediaStore thumbnail table, then a MediaStore MINI_KIND thumbnail, and last a frame read through
 * AudioUtil. Valid bitmaps are put into ImageCache. A path that ends with a null bitmap is
 * remembered, so later calls return null without trying again.
 */
package com.android.audioedit.musicedit.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.audioedit.musicedit.AudioUtil;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.LocalVideoFile;
import com.android.audioedit.musicedit.bean.VideoInfo;
import com.android.audioedit.musicedit.loader.ImageCache;
import com.android.audioedit.musicedit.util.BitmapUtil;
import com.android.audioedit.musicedit.util.Utils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class VideoThumbnailTask extends BaseTask {

    private static final String TAG = "VideoThumbnailTask";
    /**
     * The first constructed instance decodes this from resources, and every later instance shares
     * it.
     */
    private static Bitmap mPlaceHolderBitmap; //占位图
    /**
     * Used as a set of paths whose thumbnail came back null, with each value equal to its key.
     * Nothing in this class removes entries, so a failure lasts for the life of the process.
     */
    private static final Map<String, String> mFailedTask = Collections.synchronizedMap(new HashMap<>());

    public VideoThumbnailTask(Context context, LocalVideoFile videoFile, ImageView view) {
        super(context, videoFile, view);

        if (null == mPlaceHolderBitmap) {
            mPlaceHolderBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.audio_shiting);
        }
    }

    public Bitmap getBitmap() {
        if (mFailedTask.containsKey(baseFile.getPath())) {
            return null;
        }

        /**
         * 如果 mCache中存在封面
         * 则直接读取 mCache中的封面
         */
        Bitmap bitmap = ImageCache.getInstance().getBitmap(baseFile.getPath());
        if (isValid(bitmap)) {
            return bitmap;
        }

        /**
         *  在执行相关操作前，先检查当前任务是否已过期
         */
        if (isTaskExpired()) {
            Log.e(TAG, "isTaskExpired");
            // Returning here neither caches nor records a failure, so a later, current task can
            // still try this path.
            return bitmap;
        }

        /**
         * 先使用 ContentResolver加载缩略图
         * 如果加载不到，再从视频文件中取帧
         */
        int thumbWidth = Utils.convertDpTopx(context, 50);
        int thumbHeight = Utils.convertDpTopx(context, 50);
        if (baseFile instanceof LocalVideoFile) {
            final LocalVideoFile videoFile = (LocalVideoFile) this.baseFile;
            ContentResolver res = context.getContentResolver();
            Cursor cursor = null;
            try {
                // Looks up the system thumbnail row whose VIDEO_ID equals the file's cursor id. A
                // found row with an empty DATA path leaves bitmap null and falls through to the
                // frame extraction below.
                cursor = res.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoFile.getCursorId(), null, null);

                if (null != cursor && cursor.moveToFirst()) {
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA);
                    String imagePath = cursor.getString(columnIndex);

                    if (!TextUtils.isEmpty(imagePath)) {
                        videoFile.setAlbumPath(imagePath);
                        bitmap = BitmapUtil.getWantSizeBitmap(context, imagePath, thumbWidth, thumbHeight);
                    }
                } else { //从视频文件获取缩略图
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, which halves the
                    // memory; an inSampleSize of 1 means no subsampling.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = 1;
                    try {
                        bitmap = MediaStore.Video.Thumbnails.getThumbnail(res, videoFile.getCursorId(), MediaStore.Video.Thumbnails.MINI_KIND, options);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } catch (Throwable t) {
                // A failure in the query or decode is printed and swallowed, so the fallbacks
                // below still run, and the cursor is closed either way.
                t.printStackTrace();
            } finally {
                if (null != cursor) cursor.close();
            }

            if (null == bitmap) {
                String videoInfoStr = AudioUtil.getMediaInfo(videoFile.getPath(), AudioUtil.BOTH);
                VideoInfo videoInfo = VideoInfo.parseVideoInfo(videoInfoStr);
                // A frame is extracted only when the metadata parses as valid with positive width
                // and height, so a file without a positive size is never passed to getVideoBitmap.
                if (videoInfo.isValid() && videoInfo.getWidth() > 0 && videoInfo.getHeight() > 0) {
                    bitmap = AudioUtil.getVideoBitmap(videoFile.getPath(), 0, thumbWidth, thumbHeight);
                }
            }

            if (null == bitmap) {
                mFailedTask.put(videoFile.getPath(), videoFile.getPath());
            }
        }

        // A non-null bitmap that fails isValid is returned, but it is neither cached nor recorded
        // as a failure.
        if (isValid(bitmap)) {
            ImageCache.getInstance().putBitmap(baseFile.getPath(), bitmap);
        }
        return bitmap;
    }

}
