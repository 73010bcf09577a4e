package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.bean.LocalAudioFile;

import java.util.Comparator;

/**
 * Each base comparator sorts ascending, with null placed first.
 */
public class LocalAudioSortUtil {
    private static final Comparator<LocalAudioFile> mDateAsc = (localAudioFile, localAudioFile2) -> {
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
    private static final Comparator<LocalAudioFile> mNameAsc = (localAudioFile, localAudioFile2) -> {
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
    private static final Comparator<LocalAudioFile> mDurationAsc = (localAudioFile, localAudioFile2) -> {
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
    private static final Comparator<LocalAudioFile> mSizeAsc = new Comparator<LocalAudioFile>() {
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
        return sortType == 0 ? (localAudioFile, localAudioFile2) -> -mDateAsc.compare(localAudioFile, localAudioFile2) :
                sortType == 1 ? mDateAsc :
                        sortType == 2 ? mNameAsc :
                                sortType == 3 ? (localAudioFile, localAudioFile2) -> -mNameAsc.compare(localAudioFile, localAudioFile2) :
                                        sortType == 4 ? (localAudioFile, localAudioFile2) -> -mDurationAsc.compare(localAudioFile, localAudioFile2) :
                                                sortType == 5 ? mDurationAsc : (localAudioFile, localAudioFile2) -> -mDateAsc.compare(localAudioFile, localAudioFile2);
    }
}
