package com.lib.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device SDK's storage bean (one per disk): its partitions, sizes as hex strings.
 */
public class StorageInfoBean {
    public int PartNumber;
    public List<Partition> Partition = new ArrayList<>();

    public static class Partition {
        public String TotalSpace = "0x00000000";
    }
}
