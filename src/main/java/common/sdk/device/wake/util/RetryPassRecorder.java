/*
 * Adds each device id passed to record to a process-wide synchronized set; a repeated id leaves
 * the set as it was.
 */
package common.sdk.device.wake.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The devices whose password was entered again since the app started. */
public class RetryPassRecorder {
    public static final Set<String> retried = Collections.synchronizedSet(new HashSet<>());

    public static void record(String devId) {
        retried.add(devId);
    }
}
