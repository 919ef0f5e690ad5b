package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's alarm config bean: what an alarm triggers (record latch, s).
 */
public class AlarmInfoBean {
    public EventHandler EventHandler = new EventHandler();

    public static class EventHandler {
        public int RecordLatch;
    }
}
