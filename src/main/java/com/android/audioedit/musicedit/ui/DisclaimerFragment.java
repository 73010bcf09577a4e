/*
 * Declares an empty class with no fields or methods.
 */
package com.android.audioedit.musicedit.ui;

public class DisclaimerFragment {}
