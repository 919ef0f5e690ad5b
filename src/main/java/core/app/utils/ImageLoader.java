package core.app.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/** Shows a local picture file in an image view. */
public class ImageLoader {

    public static void loadImage(Context context, ImageView view, String path) {
        view.setImageBitmap(BitmapFactory.decodeFile(path));
    }
}
