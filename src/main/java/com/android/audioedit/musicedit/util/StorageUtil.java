package com.android.audioedit.musicedit.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.audioedit.musicedit.app.AudioEditApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes of the device (internal shared storage, SD cards, USB drives), read from
 * StorageManager's volume list.
 */
public class StorageUtil {
    private static final String TAG = "StorageUtil";

    public static class StorageInfo {
        public String path;
        public boolean removable;
        public boolean mounted;
    }

    /**
     * The path of the first removable volume (removable true) or of the first built-in one
     * (false), mounted or not. Without a built-in volume in the list the primary external
     * storage directory is returned; without a removable one, null.
     */
    public static String getStoragePath(Context context, boolean removable) {
        for (StorageInfo info : readVolumes(context)) {
            // A volume whose path could not be read is passed over, even when its removable flag
            // matches.
            if (info.removable == removable && info.path != null) {
                return info.path;
            }
        }
        // Only the built-in case has a fallback, and whether that directory is mounted is not
        // checked.
        return removable ? null : Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A null or empty path is false. Otherwise only MEDIA_MOUNTED counts, so a read-only volume is
     * false here even though readVolumes counts it as mounted.
     */
    public static boolean isMount(Context context, String path) {
        return !TextUtils.isEmpty(path)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
    }

    /**
     * The mounted volumes; never null, empty when none can be read.
     */
    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> mounted = new ArrayList<>();
        for (StorageInfo info : readVolumes(AudioEditApplication.getContext())) {
            if (info.mounted) {
                mounted.add(info);
            }
        }
        return mounted;
    }

    private static List<StorageInfo> readVolumes(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        try {
            StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // getVolumeList is reached by reflection. If it or any call on a volume throws, the
            // volumes read before the failure are still returned.
            Object[] volumes = (Object[]) StorageManager.class.getMethod("getVolumeList").invoke(manager);
            for (Object volume : volumes) {
                StorageInfo info = new StorageInfo();
                info.path = getVolumePath(volume);
                info.removable = (Boolean) volume.getClass().getMethod("isRemovable").invoke(volume);
                String state = (String) volume.getClass().getMethod("getState").invoke(volume);
                // Read-only volumes count as mounted here, so getStorageList lists them too.
                info.mounted = Environment.MEDIA_MOUNTED.equals(state)
                        || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
                list.add(info);
            }
        } catch (Exception e) {
            Log.e(TAG, "readVolumes", e);
        }
        return list;
    }

    /**
     * getDirectory() from Android R on, the older hidden getPath() before.
     */
    private static String getVolumePath(Object volume) throws Exception {
        try {
            File dir = (File) volume.getClass().getMethod("getDirectory").invoke(volume);
            return dir == null ? null : dir.getAbsolutePath();
        } catch (NoSuchMethodException e) {
            return (String) volume.getClass().getMethod("getPath").invoke(volume);
        }
    }
}
