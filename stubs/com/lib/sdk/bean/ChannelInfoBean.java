package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's channel bean of a base station: name and state.
 */
public class ChannelInfoBean {
    private String channelName;
    private int chnState;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }
}
