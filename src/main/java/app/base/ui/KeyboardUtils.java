/*
 * Makes taps on the root view itself hide the soft keyboard through the utilcode helper; a null
 * root is ignored.
 */
package app.base.ui;

import android.view.ViewGroup;

/**
 * Hides the soft keyboard when the user taps outside an input.
 */
public class KeyboardUtils {

    public static void hindInputMod(ViewGroup root) {
        if (root != null) {
            root.setOnClickListener(v -> com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(v));
        }
    }
}
