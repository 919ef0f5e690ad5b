package com.lib.sdk.bean.tour;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's PTZ tour bean (Uart.PTZTour): a tour and its points.
 */
public class PTZTourBean {
    public int Id;
    public List<TourBean> Tour = new ArrayList<>();
}
