/*
 * Turns a content Uri or a file path into a LocalAudioFile, asks ThumbnailUtils for its AudioInfo,
 * and opens an editing fragment once the info is valid. The lookup works in one of two ways. If
 * submitAudioInfoTask returns a non-null AudioInfo, the caller's callback runs at once on the
 * calling thread with a null view. Otherwise the result arrives through OnAudioInfoCallback, and
 * success is reposted to the main thread. A failed lookup shows the "file broken" toast, and an
 * expired one is ignored. Each goto method pairs the same lookup with a callback that checks
 * validity again and chooses the fragment class.
 */
package com.android.audioedit.musicedit.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.audioedit.musicedit.AudioItem;
import com.android.audioedit.musicedit.R;
import com.android.audioedit.musicedit.bean.AudioInfo;
import com.android.audioedit.musicedit.bean.BaseFile;
import com.android.audioedit.musicedit.bean.LocalAudioFile;
import com.android.audioedit.musicedit.statistics.StatisticsUtil;
import com.android.audioedit.musicedit.task.SimpleAudioInfoCallback;
import com.android.audioedit.musicedit.task.ThumbnailUtils;
import com.android.audioedit.musicedit.ui.AudioCutFragment;
import com.android.audioedit.musicedit.ui.AudioFadeFragment;
import com.android.audioedit.musicedit.ui.AudioVolumeFragment;
import com.android.audioedit.musicedit.ui.VoiceChangerFragment;
import com.google.gson.Gson;

public class AudioCutUtil{

    /**
     * Returns silently for a null activity, a null uri or an unresolvable file, so the caller
     * never hears about those cases; gotoAudioCutFragmentByUri checks the file itself for that
     * reason.
     */
    private static void getAudioInfoByUri(final FragmentActivity activity, Uri uri, final SimpleAudioInfoCallback successCallback) {
        if (activity == null || uri == null) {
            return;
        }

        final LocalAudioFile file = MediaUtil.getAudioFileByUri(activity, uri);
        if (file == null) {
            return;
        }

        // A detached View exists only to fill submitAudioInfoTask's view parameter; it is never
        // added to a layout, and the asynchronous success hands it back as the view argument.
        View previewView = new View(activity);
        AudioInfo audioInfo = ThumbnailUtils.submitAudioInfoTask(previewView, file, new ThumbnailUtils.OnAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(final View view, final BaseFile baseFile, final AudioInfo audioInfo) {
                // Success is posted to the main thread because the callbacks built below go on to
                // add fragments.
                MainHandlerUtil.postRunnable(() -> {
                    if (successCallback != null) {
                        successCallback.onAudioInfoSuccess(view, baseFile, audioInfo);
                    }
                });
            }

            @Override
            public void onAudioInfoFailed(View view, BaseFile baseFile, String desc) {
                ToastUtils.show(activity, activity.getString(R.string.file_broke_can_not_edit));
            }

            @Override
            public void onAudioInfoExpired(View view, BaseFile baseFile) {

            }
        });

        // A null return means the answer will come later through the callback above. A non-null
        // return is handled here on the calling thread: invalid info shows the toast, and valid
        // info reaches the callback with a null view.
        if (audioInfo != null) {
            if (!audioInfo.isValid()) {
                ToastUtils.show(activity, activity.getString(R.string.file_broke_can_not_edit));
            } else {
                if (successCallback != null) {
                    successCallback.onAudioInfoSuccess(null, file, audioInfo);
                }
            }
        }
    }

    /**
     * Builds the LocalAudioFile from the path alone, with the title taken from
     * FileUtil.getFileName, and does not check that the file exists. An empty path returns without
     * a callback or a toast.
     */
    public static void getAudioInfoByPath(final FragmentActivity activity, String filePath, final SimpleAudioInfoCallback successCallback) {
        if (activity == null || TextUtils.isEmpty(filePath)) {
            return;
        }

        final LocalAudioFile file = new LocalAudioFile();
        file.setPath(filePath);
        file.setTitle(FileUtil.getFileName(filePath));

        View previewView = new View(activity);
        AudioInfo audioInfo = ThumbnailUtils.submitAudioInfoTask(previewView, file, new ThumbnailUtils.OnAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(final View view, final BaseFile baseFile, final AudioInfo audioInfo) {
                MainHandlerUtil.postRunnable(() -> {
                    if (successCallback != null) {
                        successCallback.onAudioInfoSuccess(view, baseFile, audioInfo);
                    }
                });
            }

            @Override
            public void onAudioInfoFailed(View view, BaseFile baseFile, String desc) {
                ToastUtils.show(activity, activity.getString(R.string.file_broke_can_not_edit));
            }

            @Override
            public void onAudioInfoExpired(View view, BaseFile baseFile) {
            }
        });

        if (audioInfo != null) {
            if(!audioInfo.isValid()){
                ToastUtils.show(activity, activity.getString(R.string.file_broke_can_not_edit));
            }else {
                if(successCallback != null){
                    successCallback.onAudioInfoSuccess(null, file, audioInfo);
                }
            }
        }
    }

    /**
     * 方法描述：跳转Fragment
     */
    public static void gotoAudioCutFragmentByUri(final FragmentActivity activity, Uri uri) {
        // Resolves the file here as well as in getAudioInfoByUri, because that method gives up
        // silently when resolution fails. This pre-check is the only place where the failure is
        // reported to statistics and shown to the user.
        if (activity == null || uri == null) {
            return;
        }
        LocalAudioFile file = MediaUtil.getAudioFileByUri(activity, uri);
        if (file == null) {
            StatisticsUtil.getInstance().reportException(new Exception("read audio file failed = " + (uri != null ? uri.toString() : "")));
            ToastUtils.show(activity, "read audio file failed");
            return;
        }

        getAudioInfoByUri(activity, uri, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile f, AudioInfo audioInfo) {
                super.onAudioInfoSuccess(v, f, audioInfo);
                if(audioInfo == null || !audioInfo.isValid()){
                    return;
                }
                // The cast assumes the BaseFile handed back is the LocalAudioFile that was
                // submitted to ThumbnailUtils.
                showFragmentFromShare(activity, (LocalAudioFile)f, audioInfo, AudioCutFragment.class);
            }
        });
    }

    /**
     * Only the file goes into the fragment arguments. audioInfo acts purely as a validity gate and
     * is not itself passed on.
     */
    private static void showFragmentFromShare(FragmentActivity activity, LocalAudioFile file, AudioInfo audioInfo, Class<?> clz){
        if(file == null || audioInfo == null || !audioInfo.isValid()){
            return;
        }
        AudioItem audioItem = new AudioItem();
        audioItem.fillInfo(file);

        Bundle bundle = new Bundle();
        // The AudioItem is sent as a Gson JSON string under "KEY_AUDIO_ITEM", so the target
        // fragment must read that key and parse the same type.
        bundle.putString("KEY_AUDIO_ITEM", new Gson().toJson(audioItem));

        FragmentRoute.addFragment(activity, clz, bundle);
    }

    /**
     * Unlike the Uri variant, no file pre-check happens here; an empty path or a failed lookup
     * never opens the fragment, and a failed lookup shows only the toast.
     */
    public static void gotoAudioCutFragmentByPath(final FragmentActivity activity, String filePath) {
        getAudioInfoByPath(activity, filePath, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile f, AudioInfo audioInfo) {
                super.onAudioInfoSuccess(v, f, audioInfo);
                if(audioInfo == null || !audioInfo.isValid()){
                    return;
                }
                showFragmentFromShare(activity, (LocalAudioFile)f, audioInfo, AudioCutFragment.class);
            }
        });
    }

    /**
     * Follows the same flow as gotoAudioCutFragmentByPath; only the fragment class differs.
     */
    public static void gotoAudioVolumeChangeFragmentByPath(final FragmentActivity activity, String filePath) {
        getAudioInfoByPath(activity, filePath, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile f, AudioInfo audioInfo) {
                super.onAudioInfoSuccess(v, f, audioInfo);
                if(audioInfo == null || !audioInfo.isValid()){
                    return;
                }
                showFragmentFromShare(activity, (LocalAudioFile)f, audioInfo, AudioVolumeFragment.class);
            }
        });
    }

    /**
     * Follows the same flow; only AudioFadeFragment is opened in place of the cut fragment.
     */
    public static void gotoAudioFadeInFragmentByPath(final FragmentActivity activity, String filePath) {
        getAudioInfoByPath(activity, filePath, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile f, AudioInfo audioInfo) {
                super.onAudioInfoSuccess(v, f, audioInfo);
                if(audioInfo == null || !audioInfo.isValid()){
                    return;
                }
                showFragmentFromShare(activity, (LocalAudioFile)f, audioInfo, AudioFadeFragment.class);
            }
        });
    }

    /**
     * Follows the same flow; only VoiceChangerFragment is opened in place of the cut fragment.
     */
    public static void gotoVoiceChangeFragmentByPath(final FragmentActivity activity, String filePath) {
        getAudioInfoByPath(activity, filePath, new SimpleAudioInfoCallback() {
            @Override
            public void onAudioInfoSuccess(View v, BaseFile f, AudioInfo audioInfo) {
                super.onAudioInfoSuccess(v, f, audioInfo);
                if(audioInfo == null || !audioInfo.isValid()){
                    return;
                }
                showFragmentFromShare(activity, (LocalAudioFile)f, audioInfo, VoiceChangerFragment.class);
            }
        });
    }

}
