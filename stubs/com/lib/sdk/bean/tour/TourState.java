package com.lib.sdk.bean.tour;

/**
 * Stand-in for the device SDK's tour states.
 */
public enum TourState {
    IDLE
}
