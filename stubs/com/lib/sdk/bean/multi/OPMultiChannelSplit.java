package com.lib.sdk.bean.multi;

/**
 * Stand-in for the device SDK's multi-lens split command bean (OPMultiChannelSplit): how many
 * windows the picture splits into, and which channels, of how many, they show.
 */
public class OPMultiChannelSplit {
    public int ChannelNumber;
    public int[] SplitChannel = new int[0];
    public int SplitWinType;

    public int getChannelNumber() {
        return ChannelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        ChannelNumber = channelNumber;
    }

    public int[] getSplitChannel() {
        return SplitChannel;
    }

    public void setSplitChannel(int[] splitChannel) {
        SplitChannel = splitChannel;
    }

    public int getSplitWinType() {
        return SplitWinType;
    }

    public void setSplitWinType(int splitWinType) {
        SplitWinType = splitWinType;
    }
}
