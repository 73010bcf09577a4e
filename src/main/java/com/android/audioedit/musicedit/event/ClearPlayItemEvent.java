/*
 * Wraps whatever object is passed at construction in a public field.
 */
package com.android.audioedit.musicedit.event;

public class ClearPlayItemEvent {
    public Object mObj;

    public ClearPlayItemEvent(Object obj) {
        mObj = obj;
    }
}
