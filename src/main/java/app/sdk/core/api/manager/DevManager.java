/*
 * A static array of device ids, empty at start, that setDevIds replaces as a whole; the caller's
 * array is stored, not copied.
 */
package app.sdk.core.api.manager;

/** The devices the live view plays, one per window. */
public class DevManager {

    public static String[] devIds = new String[0];

    public static void setDevIds(String[] ids) {
        devIds = ids;
    }
}
