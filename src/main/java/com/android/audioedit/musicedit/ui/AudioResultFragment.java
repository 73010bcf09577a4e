/*
 * Declares a fragment that adds nothing to BaseFragment.
 */
package com.android.audioedit.musicedit.ui;

public class AudioResultFragment extends BaseFragment {
}
