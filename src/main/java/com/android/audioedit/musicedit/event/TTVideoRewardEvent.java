/*
 * Mutable holder of a code, an error message and four flags, defaulting to zero, null or false.
 */
package com.android.audioedit.musicedit.event;

public class TTVideoRewardEvent {
    public int code;
    public String errorMsg;
    public boolean isStart = false;
    public boolean isError= false;
    public boolean rewardVerify;
    public boolean isLoaded;
}
