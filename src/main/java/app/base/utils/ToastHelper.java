/*
 * Shows a brief toast of the given text on the application's context, so no activity is needed.
 */
package app.base.utils;

import android.widget.Toast;

import com.mobile.main.MyApplication;

public class ToastHelper {

    public static void show(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
