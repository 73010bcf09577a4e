package com.android.audioedit.musicedit;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.videotomp3.convert.audioextract.musiceditor";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.0.6.vivo";
}
