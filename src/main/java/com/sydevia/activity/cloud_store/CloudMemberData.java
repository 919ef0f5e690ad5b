package com.sydevia.activity.cloud_store;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The local pictures and videos that are already in the user's cloud disk. */
public class CloudMemberData {

    public static final Set<String> syncedPaths = Collections.synchronizedSet(new HashSet<>());

    public static boolean isSynced(String path) {
        return path != null && syncedPaths.contains(path);
    }

    /** Forgets what is known of the cloud disk, so that the screens ask anew. */
    public static void refresh() {
        syncedPaths.clear();
    }
}
