package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's video-overlay config bean: the channel title shown on the video.
 */
public class VideoWidgetBean {
    private ChannelTitle channelTitle = new ChannelTitle();

    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(ChannelTitle channelTitle) {
        this.channelTitle = channelTitle;
    }

    public static class ChannelTitle {
        private String name = "";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
