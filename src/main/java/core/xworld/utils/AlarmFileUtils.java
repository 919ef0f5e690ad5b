/*
 * Builds the name devId_channel_startdigits plus .mp4 or .jpg, dropping every non-digit from the
 * start time.
 */
package core.xworld.utils;

import com.lib.sdk.bean.alarm.AlarmInfo;

/** Names of an alarm's downloaded files. */
public class AlarmFileUtils {

    public static String getDownloadFileName(String devId, AlarmInfo info, boolean video) {
        return devId + "_" + info.getChannel() + "_" + info.getStartTime().replaceAll("[^0-9]", "") + (video ? ".mp4" : ".jpg");
    }
}
