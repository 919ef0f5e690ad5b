/*
 * Static, app-wide cloud-disk state: a synchronized set of local paths known to be synced, the
 * cached membership info, and a preference lookup for whether the cloud disk is offered. refresh
 * empties the path set, and isAvailable defers to isCloudDiskOpen.
 */
package com.sydevia.activity.cloud_store;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The local pictures and videos that are already in the user's cloud disk. */
public class CloudMemberData {

    /**
     * Each add, contains or clear call is serialized by the synchronized wrapper; iterating the
     * set still needs a lock held on the set itself.
     */
    public static final Set<String> syncedPaths = Collections.synchronizedSet(new HashSet<>());

    public static boolean isSynced(String path) {
        // A null path answers false without touching the set.
        return path != null && syncedPaths.contains(path);
    }

    /** Forgets what is known of the cloud disk, so that the screens ask anew. */
    public static void refresh() {
        syncedPaths.clear();
    }

    /** Whether the app server offers the cloud disk (its app caps, kept as "cloud_disk_switch"). */
    public static boolean isCloudDiskOpen() {
        // Read from shared preferences on every call, and false when the key was never stored.
        return app.base.util.SharedPrefs.getInstance(com.mobile.main.MyApplication.getContext()).getBoolean("cloud_disk_switch", false);
    }

    /** The account's cloud membership, as the app server last told it. */
    public static com.sydevia.data.CloudInfo cloudInfo;

    /** Whether the account's cloud features are offered (the cloud disk is open). */
    public static boolean isAvailable() {
        return isCloudDiskOpen();
    }
}
