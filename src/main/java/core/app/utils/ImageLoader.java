/*
 * Static helpers that decode an image file onto a view and write a bitmap to a file.
 */
package core.app.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows a local picture file in an image view. */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String path) {
        // Decodes the whole file on the calling thread. A path that cannot be decoded gives a null
        // bitmap, which clears the view.
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    /** Writes the picture to path as a JPEG. */
    public static void saveBitmap(android.graphics.Bitmap bitmap, String path) {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            // Quality is 90 of 100. try-with-resources closes the stream, and a write error is
            // only printed; nothing is thrown to the caller.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }
}
