/*
 * Static helpers for view visibility, dp conversion, scaled-down image loading and password
 * visibility.
 */
package com.app.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

public class ViewUtils {

    public static void setVisible(View view, boolean visible) {
        // Hidden views get GONE, so they also give up their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static float dpToPx(float dp) {
        // Uses the system display density: 8 dp at density 2.0 gives 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Shows a picture file, scaled down; a file that is no picture leaves the view as it is. */
    public static void loadImage(ImageView view, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of the width and height, one sixteenth of the
        // pixels.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }

    /** Shows the password in plain text, or hides it, keeping the cursor at the end. */
    public static void setPasswordVisible(android.widget.EditText input, boolean visible) {
        input.setTransformationMethod(visible ? null : android.text.method.PasswordTransformationMethod.getInstance());
        // Changing the transformation can move the cursor, so it is put back after the last
        // character.
        input.setSelection(input.getText().length());
    }
}
