package com.lib.sdk.entity;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the device SDK's resolution table: the index of a resolution's name, -1 if unknown.
 */
public class ResolutionInfo {
    public static final List<String> NAMES = Arrays.asList("D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA",
            "SVCD", "QQVGA", "ND1", "960H", "720P", "960P", "UXGA", "1080P");

    public static int GetIndex(String name) {
        return NAMES.indexOf(name);
    }
}
