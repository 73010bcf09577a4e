/*
 * Checked exception whose only constructor takes a message passed to Exception.
 */
package com.android.audioedit.musicedit.exception;

public class VideoInfoFailException extends Exception {

    public VideoInfoFailException(String msg) {
        super(msg);
    }
}
