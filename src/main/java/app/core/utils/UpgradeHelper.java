/*
 * Holds the nested ProgressDialog, whose dialog is built in code on show: a horizontal progress
 * bar, a text line, and a button hidden during progress. The caller calls setProgress while the
 * upgrade runs and ends with showSuccess or showFailure. The dialog cannot be cancelled with back,
 * so the outcome button or dismiss is the only way to close it.
 */
package app.core.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lib.FunSDK;

import java.util.function.Consumer;

/** The firmware upgrade's dialog. */
public class UpgradeHelper {

    /**
     * Shows an upgrade's progress (0..100), then its success or its failure; the caller binds the
     * button shown with the outcome (retry after a failure), or it just closes the dialog.
     */
    public static class ProgressDialog {
        public Dialog dialog;
        public ProgressBar bar;
        public TextView text;
        public Button button;

        public static ProgressDialog create() {
            return new ProgressDialog();
        }

        /**
         * Must come before setProgress or an outcome, which use the views made here; each call
         * builds a new dialog.
         */
        public void show(Activity activity) {
            dialog = new Dialog(activity);
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            text = new TextView(activity);
            button = new Button(activity);
            layout.addView(bar);
            layout.addView(text);
            layout.addView(button);
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            setProgress(0);
            dialog.show();
        }

        public boolean isShowing() {
            // False before show.
            return dialog != null && dialog.isShowing();
        }

        public void setProgress(int progress) {
            bar.setProgress(progress);
            text.setText(FunSDK.TS("Upgrading") + " " + progress + "%");
            // Hides the button again, so a screen that showed an outcome returns to plain
            // progress.
            button.setVisibility(View.GONE);
        }

        public void showSuccess(Consumer<View> bindButton) {
            showOutcome("Upgrade_Success", "ok", bindButton);
        }

        public void showFailure(Consumer<View> bindButton) {
            showOutcome("Upgrade_Failed", "Retry", bindButton);
        }

        public void showOutcome(String message, String buttonText, Consumer<View> bindButton) {
            text.setText(FunSDK.TS(message));
            button.setText(FunSDK.TS(buttonText));
            button.setVisibility(View.VISIBLE);
            // Closing is the default; bindButton runs afterwards and may replace this click
            // listener with its own, such as a retry.
            button.setOnClickListener(v -> dismiss());
            if (bindButton != null) {
                bindButton.accept(button);
            }
        }

        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
