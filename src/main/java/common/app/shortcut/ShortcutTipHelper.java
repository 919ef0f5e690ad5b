/*
 * Shows a white text tip with the translated TR_Desktop_Shortcut_Tip string, in a focusable
 * PopupWindow placed at the bottom of the anchor's window. Each call to show builds a new popup,
 * and the field keeps only the newest.
 */
package common.app.shortcut;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;

/** Tells the user, over the screen, that a desktop shortcut was asked of the launcher. */
public class ShortcutTipHelper {

    public PopupWindow popup;

    public void show(Activity activity, View anchor) {
        TextView tip = new TextView(activity);
        tip.setText(FunSDK.TS("TR_Desktop_Shortcut_Tip"));
        tip.setBackgroundColor(Color.WHITE);
        popup = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
