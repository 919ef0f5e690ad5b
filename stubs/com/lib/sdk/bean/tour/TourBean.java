package com.lib.sdk.bean.tour;

/**
 * Stand-in for the device SDK's tour point bean: the preset it visits.
 */
public class TourBean {
    public int Id;
}
