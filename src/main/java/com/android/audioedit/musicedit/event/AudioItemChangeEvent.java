/*
 * Carries one AudioItem in a public field, null until assigned.
 */
package com.android.audioedit.musicedit.event;

import com.android.audioedit.musicedit.AudioItem;

public class AudioItemChangeEvent {
    public AudioItem item;
}
