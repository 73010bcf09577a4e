package com.android.audioedit.musicedit.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.util.BitmapUtil;

/**
 * Common base of the thumbnail and media-info tasks: one file, the view that asked for it, and
 * the view tag that tells whether the request is still the latest one for that view.
 */
public abstract class BaseTask {
    protected Context context;
    protected BaseFile baseFile;
    protected View imageView;

    public BaseTask(Context context, BaseFile baseFile, View imageView) {
        this.context = context;
        this.baseFile = baseFile;
        this.imageView = imageView;
    }

    /**
     * A thumbnail task is expired once its view's thumbnail tag holds another task, meaning the
     * view has been rebound to another file.
     */
    public boolean isTaskExpired() {
        // No tag, or a tag that is not a BaseTask, leaves the task live. Only a different BaseTask
        // instance expires it, so if nothing sets the tag the task never expires.
        Object task = imageView.getTag(R.id.thumbnail_task_id);
        return task instanceof BaseTask && task != this;
    }

    public boolean isValid(Bitmap bitmap) {
        return BitmapUtil.isValid(bitmap);
    }
}
