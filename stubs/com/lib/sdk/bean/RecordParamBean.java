package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's record config bean (one per channel): the mode and the weekly
 * masks as hex strings.
 */
public class RecordParamBean {
    public String RecordMode = "ClosedRecord";
    public String[][] Mask = {{"0x00000000"}};
}
