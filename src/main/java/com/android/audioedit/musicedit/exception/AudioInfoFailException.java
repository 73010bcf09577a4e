/*
 * Checked exception whose only constructor takes a message passed to Exception.
 */
package com.android.audioedit.musicedit.exception;

public class AudioInfoFailException extends Exception {

    public AudioInfoFailException(String msg) {
        super(msg);
    }

}
