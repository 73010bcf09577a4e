/*
 * Carries a single int state in a public field, zero by default.
 */
package com.android.audioedit.musicedit.event;

public class VideoStateChangeEvent {
    public int state;
}
