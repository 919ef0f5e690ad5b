/*
 * Returns true only for an existing regular file; null paths and folders give false.
 */
package core.app.utils;

import java.io.File;

/** File path checks. */
public class PathUtils {
    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }
}
