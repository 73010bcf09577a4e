/*
 * Carries one public int tab index, zero until assigned.
 */
package com.android.audioedit.musicedit.event;

public class ChangeAudioSelectTabEvent {
    public int tabIndex;
}
