/*
 * Keeps one helper per Context in a WeakHashMap, so a screen's spinner can be found again from
 * anywhere. The dialog is built on the first show and reused afterwards. The cancelable flag is
 * stored on the helper, so a value set before the dialog exists still applies when it is built.
 */
package app.ui.dialog.loading;

import android.content.Context;

import java.util.WeakHashMap;

import app.ui.spinner.LoadingDialog;

/**
 * One loading spinner (app.ui.spinner.LoadingDialog) per screen.
 */
public class LoadingDialogHelper {

    public static final WeakHashMap<Context, LoadingDialogHelper> helpers = new WeakHashMap<>();

    public final Context context;
    public LoadingDialog dialog;
    public boolean cancelable = true;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public static synchronized LoadingDialogHelper getInstance(Context context) {
        LoadingDialogHelper helper = helpers.get(context);
        if (helper == null) {
            helper = new LoadingDialogHelper(context);
            helpers.put(context, helper);
        }
        return helper;
    }

    public void show() {
        if (dialog == null) {
            dialog = new LoadingDialog(context, 0);
        }
        dialog.setCancelable(cancelable);
        // Calling show twice still leaves a single dialog on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void show(String message) {
        show();
        // Runs after show(), which guarantees that the dialog, and so its messageView, exists.
        dialog.messageView.setText(message);
    }

    public void dismiss() {
        // Does nothing when the dialog was never shown or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
