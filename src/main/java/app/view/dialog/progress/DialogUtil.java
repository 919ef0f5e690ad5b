/*
 * Builds an AlertDialog around a layout made in code and keeps the dialog, tip view and bar in
 * static fields. setMax, setProgress and setTip therefore act on whichever dialog show created
 * last, and they need show to have run first. A new call to show replaces these references without
 * dismissing the earlier dialog.
 */
package app.view.dialog.progress;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** One progress dialog at a time: a title, a message, a tip over a bar, and a cancel button. */
public class DialogUtil {

    public static AlertDialog dialog;
    public static TextView tipView;
    public static ProgressBar progressBar;

    public static void show(Context context, String title, String message, String tip, String cancelText,
                            View.OnClickListener onCancel, DialogInterface.OnDismissListener onDismiss) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels, not dp.
        layout.setPadding(48, 16, 48, 16);
        tipView = new TextView(context);
        tipView.setText(tip);
        layout.addView(tipView);
        // The horizontal style gives a determinate bar driven by setMax and setProgress, with a
        // default maximum of 100.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        layout.addView(progressBar);
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(layout)
                .setNegativeButton(cancelText, null).setOnDismissListener(onDismiss).create();
        dialog.show();
        // Attached after show() because getButton returns null until then. Replacing the click
        // listener this way stops the button from closing the dialog by itself, so onCancel must
        // dismiss it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(onCancel);
    }

    public static void setMax(int max) {
        progressBar.setMax(max);
    }

    public static void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public static void setTip(String tip) {
        tipView.setText(tip);
    }

    public static boolean isShowing() {
        // Stays false until show runs, and afterwards is true only while the most recently built
        // dialog is on screen.
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
