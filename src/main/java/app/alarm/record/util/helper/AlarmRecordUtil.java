package app.alarm.record.util.helper;

/**
 * Rules by device type for alarm recordings.
 */
public class AlarmRecordUtil {

    /** Doorbells (21), peepholes (26) and IDR doorbells record a clip with each alarm. */
    public static boolean isRecordSupported(int devType) {
        return devType == 21 || devType == 26 || devType == 286457857;
    }
}
