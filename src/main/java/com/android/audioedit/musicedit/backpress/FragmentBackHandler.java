package com.android.audioedit.musicedit.backpress;

/**
 * Implemented by fragments that want a say when Back is pressed.
 */
public interface FragmentBackHandler {
    /**
     * @return true when the fragment consumed Back
     */
    boolean onBackPressed();
}
