/*
 * Wraps a listener so that rapid repeat taps run it only once.
 */
package core.ui.view.click;

import android.view.View;

import app.base.util.TimeUtils2;

/** Clicks that ignore a quick repeat. */
public class ClickUtils {

    public static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            // A tap that TimeUtils2 reports as fast is dropped, not delayed.
            if (!TimeUtils2.isFastClick()) {
                listener.onClick(v);
            }
        });
    }
}
