/*
 * Empty marker type with no fields; its class alone is the signal.
 */
package com.android.audioedit.musicedit.event;

public class JumpToRecordFragmentEvent {
}
