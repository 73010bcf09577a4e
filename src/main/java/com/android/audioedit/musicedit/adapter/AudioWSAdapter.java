/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.audioedit.musicedit.adapter;

public class AudioWSAdapter {
}
