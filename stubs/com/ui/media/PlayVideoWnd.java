package com.ui.media;

/**
 * Stand-in for the vendor media library's playing window; the app uses only the kinds of message
 * that a window shows over a recording's place.
 */
public class PlayVideoWnd {

    public enum MessageMode {
        SHOW_NORAML, SHOW_NO_FILE, SHOW_CLOUD_ENTRANCE
    }
}
