package com.android.audioedit.musicedit.bean;

/**
 * One page of the home banner.
 */
public class BannerItem {
    /**
     * Resource id of the page's icon; desc and btnText are the page's texts.
     */
    public int iconResId;
    public String desc;
    public String btnText;
}
