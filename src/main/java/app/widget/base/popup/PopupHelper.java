/*
 * Wraps a context so a screen can show the popup notice, its text looked up through FunSDK.TS, in
 * a tip dialog; with(context) builds the helper and show() displays it.
 */
package app.widget.base.popup;

import android.content.Context;

import com.lib.FunSDK;

import app.core.dialog.DialogUtils;

/** Shows a screen's popup notice (the "TR_Popup_Tips" text) over the screen. */
public class PopupHelper {

    public final Context context;

    public PopupHelper(Context context) {
        this.context = context;
    }

    public static PopupHelper with(Context context) {
        return new PopupHelper(context);
    }

    public void show() {
        DialogUtils.showTipDialog(context, FunSDK.TS("TR_Popup_Tips"), null);
    }
}
