package com.lib.sdk.entity;

/**
 * Stand-in for the device SDK's bean of an H5 page's title-bar request (title, back arrow shown),
 * as the page sends it in JSON.
 */
public class H5TitleBean {

    public String title;
    public boolean backShow;

    public String getTitle() {
        return title;
    }

    public boolean isBackShow() {
        return backShow;
    }
}
