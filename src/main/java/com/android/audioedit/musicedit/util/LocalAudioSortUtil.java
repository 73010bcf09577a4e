/*
 * Builds the comparator used to order local audio files, chosen by the sort type PrefUtil stores.
 * The ascending comparators compare modify date, title or duration, and descending orders are made
 * by negating their result.
 */
package com.android.audioedit.musicedit.util;

import android.content.Context;

import com.android.audioedit.musicedit.bean.LocalAudioFile;

import java.util.Comparator;

/**
 * Each base comparator sorts ascending, with null placed first.
 */
public class LocalAudioSortUtil {
    private static final Comparator<LocalAudioFile> mDateAsc = (lhs, rhs) -> {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        return Long.compare(lhs.getModifyDate(), rhs.getModifyDate());
    };
    private static final Comparator<LocalAudioFile> mNameAsc = (lhs, rhs) -> {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        // String.compareTo is case-sensitive by character code, so "Zebra" sorts before "apple".
        return lhs.getTitle().compareTo(rhs.getTitle());
    };
    private static final Comparator<LocalAudioFile> mDurationAsc = (lhs, rhs) -> {
        if (lhs == null && rhs == null) {
            return 0;
        }
        if (lhs == null) {
            return -1;
        }
        if (rhs == null) {
            return 1;
        }
        return Long.compare(lhs.getDuration(), rhs.getDuration());
    };
    private static final Comparator<LocalAudioFile> mSizeAsc = new Comparator<LocalAudioFile>() {
        @Override
        public int compare(LocalAudioFile lhs, LocalAudioFile rhs) {
            return Integer.compare(lhs.getSize(), rhs.getSize());
        }
    };

    public static Comparator<LocalAudioFile> getAudioComparator(Context context) {
        int sortType = PrefUtil.getSortType(context);
        // 0 is newest date first, 1 oldest first, 2 name A to Z, 3 name Z to A, 4 longest first, 5
        // shortest first, and any other value falls back to newest first. Negating also moves
        // nulls last. For example, dates 100 and 200 give -1 ascending, which is negated to 1, so
        // 200 comes first.
        return sortType == 0 ? (lhs, rhs) -> -mDateAsc.compare(lhs, rhs) :
                sortType == 1 ? mDateAsc :
                        sortType == 2 ? mNameAsc :
                                sortType == 3 ? (lhs, rhs) -> -mNameAsc.compare(lhs, rhs) :
                                        sortType == 4 ? (lhs, rhs) -> -mDurationAsc.compare(lhs, rhs) :
                                                sortType == 5 ? mDurationAsc : (lhs, rhs) -> -mDateAsc.compare(lhs, rhs);
    }
}
