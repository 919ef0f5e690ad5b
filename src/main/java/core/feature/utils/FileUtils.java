/*
 * A recursive file delete.
 */
package core.feature.utils;

import java.io.File;

/** File helpers. */
public class FileUtils {

    /** Deletes the file, or the folder with all it holds. */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion. A folder's children are
        // deleted first because only an empty folder can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
