package com.lib.sdk.bean;

/**
 * Stand-in for the device SDK's snapshot-storage config bean (one per channel).
 */
public class StorageSnapshot {
    public String SnapMode = "ClosedSnap";
}
