package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.bean.LocalAudioFile;

import java.util.Comparator;

/**
 * Each base comparator sorts ascending, with null placed first; the "Desc" names do not match
 * that.
 */
public class LocalAudioSortUtil {
    private static final Comparator<LocalAudioFile> mDateDesc = (localAudioFile, localAudioFile2) -> {
        if (localAudioFile == null && localAudioFile2 == null) {
            return 0;
        }
        if (localAudioFile == null) {
            return -1;
        }
        if (localAudioFile2 == null) {
            return 1;
        }
        return Long.compare(localAudioFile.getModifyData(), localAudioFile2.getModifyData());
    };
    private static final Comparator<LocalAudioFile> mNameDesc = (localAudioFile, localAudioFile2) -> {
        if (localAudioFile == null && localAudioFile2 == null) {
            return 0;
        }
        if (localAudioFile == null) {
            return -1;
        }
        if (localAudioFile2 == null) {
            return 1;
        }
        return localAudioFile.getTitle().compareTo(localAudioFile2.getTitle());
    };
    private static final Comparator<LocalAudioFile> mDurationDesc = (localAudioFile, localAudioFile2) -> {
        if (localAudioFile == null && localAudioFile2 == null) {
            return 0;
        }
        if (localAudioFile == null) {
            return -1;
        }
        if (localAudioFile2 == null) {
            return 1;
        }
        return Long.compare(localAudioFile.getDuration(), localAudioFile2.getDuration());
    };
    /**
     * Unlike the others this comparator does not handle null entries.
     */
    private static final Comparator<LocalAudioFile> mSizeDesc = new Comparator<LocalAudioFile>() {
        @Override
        public int compare(LocalAudioFile localAudioFile, LocalAudioFile localAudioFile2) {
            return Integer.compare(localAudioFile.getSize(), localAudioFile2.getSize());
        }
    };

    /**
     * Sort type 0 is date newest first, 1 date oldest first, 2 name A to Z, 3 name Z to A, 4
     * longest duration first, 5 shortest first. Any other value falls back to newest first. There
     * is no case for size.
     */
    public static Comparator<LocalAudioFile> getAudioComparator(Context context) {
        int sortType = PrefUtil.getSortType(context);
        return sortType == 0 ? (localAudioFile, localAudioFile2) -> -mDateDesc.compare(localAudioFile, localAudioFile2) :
                sortType == 1 ? mDateDesc :
                        sortType == 2 ? mNameDesc :
                                sortType == 3 ? (localAudioFile, localAudioFile2) -> -mNameDesc.compare(localAudioFile, localAudioFile2) :
                                        sortType == 4 ? (localAudioFile, localAudioFile2) -> -mDurationDesc.compare(localAudioFile, localAudioFile2) :
                                                sortType == 5 ? mDurationDesc : (localAudioFile, localAudioFile2) -> -mDateDesc.compare(localAudioFile, localAudioFile2);
    }
}
