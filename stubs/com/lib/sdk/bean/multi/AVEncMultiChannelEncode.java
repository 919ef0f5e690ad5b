/*
 * One Video block with fixed defaults. Only resolution and bit rate have setters, though all of
 * its fields are public.
 */
package com.lib.sdk.bean.multi;

/**
 * Stand-in for the device SDK's combined-channel encode config bean (AVEnc.MultiChannelEncode).
 */
public class AVEncMultiChannelEncode {
    public Video Video = new Video();

    public Video getVideo() {
        return Video;
    }

    public static class Video {
        public String Resolution = "D1";
        public String Compression = "H.264";
        public int Quality = 3;
        public int GOP = 2;
        public int FPS = 15;
        public int BitRate;

        public String getResolution() {
            return Resolution;
        }

        public void setResolution(String resolution) {
            Resolution = resolution;
        }

        public String getCompression() {
            return Compression;
        }

        public int getQuality() {
            return Quality;
        }

        public int getGOP() {
            return GOP;
        }

        public int getFPS() {
            return FPS;
        }

        public void setBitRate(int bitRate) {
            BitRate = bitRate;
        }
    }
}
