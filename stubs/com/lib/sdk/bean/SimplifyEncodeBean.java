package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's encode config bean (one per channel): main, extra and snapshot
 * stream quality (1..6).
 */
public class SimplifyEncodeBean {
    public Format MainFormat = new Format();
    public Format ExtraFormat = new Format();
    public Format SnapFormat = new Format();

    public static class Format {
        public Video Video = new Video();
    }

    public static class Video {
        public int Quality = 3;
    }
}
