package app.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lib.FunSDK;

/**
 * The app's confirm, tip and message dialogs; a button's listener gets the button's view.
 */
public class DialogUtils {

    public static AlertDialog showConfirmDialog(Context context, String message, View.OnClickListener ok, View.OnClickListener cancel) {
        return showConfirmDialog(context, null, message, FunSDK.TS("ok"), FunSDK.TS("cancel"), ok, cancel);
    }

    public static AlertDialog showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                                View.OnClickListener ok, View.OnClickListener cancel) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, null).setNegativeButton(cancelText, null).create();
        dialog.show();
        hook(dialog, DialogInterface.BUTTON_POSITIVE, ok);
        hook(dialog, DialogInterface.BUTTON_NEGATIVE, cancel);
        return dialog;
    }

    public static AlertDialog showTipDialog(Context context, String message, View.OnClickListener ok) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(FunSDK.TS("ok"), null).create();
        dialog.show();
        hook(dialog, DialogInterface.BUTTON_POSITIVE, ok);
        return dialog;
    }

    /** A tip with a dismiss listener. */
    public static AlertDialog showTipDialog(Context context, String message, View.OnClickListener ok, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = showTipDialog(context, message, ok);
        dialog.setOnDismissListener(onDismiss);
        return dialog;
    }

    public static AlertDialog showMessage(Context context, String message, boolean cancelable) {
        AlertDialog dialog = showTipDialog(context, message, null);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Cancel first: texts and listeners in the order cancel, ok. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancelText, String okText,
                                                View.OnClickListener cancel, View.OnClickListener ok, boolean cancelable) {
        AlertDialog dialog = showConfirmDialog(context, title, message, okText, cancelText, ok, cancel);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Two buttons: the left (cancel) one and the right (ok) one, each with its listener. */
    public static AlertDialog showTwoButtonDialog(Context context, String message, String cancelText, String okText,
                                                  View.OnClickListener cancel, View.OnClickListener ok) {
        return showConfirmDialog(context, null, message, okText, cancelText, ok, cancel);
    }

    public static AlertDialog showTipDialog(Context context, String message, View.OnClickListener ok, boolean cancelable) {
        AlertDialog dialog = showTipDialog(context, message, ok);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** A dialog holding the view, width x height pixels (-2: as the view needs). */
    public static Dialog showViewDialog(Context context, View view, boolean cancelable, int width, int height,
                                        DialogInterface.OnDismissListener onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }

    static void hook(AlertDialog dialog, int which, View.OnClickListener listener) {
        View button = dialog.getButton(which);
        button.setOnClickListener(v -> {
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }

    /** The privacy terms: the message's links are clickable; no/yes in that order. */
    public static AlertDialog showAgreementDialog(Context context, CharSequence message, String noText, String yesText,
                                                  View.OnClickListener no, View.OnClickListener yes, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(yesText, null).setNegativeButton(noText, null).create();
        dialog.show();
        ((android.widget.TextView) dialog.findViewById(android.R.id.message))
                .setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        hook(dialog, DialogInterface.BUTTON_POSITIVE, yes);
        hook(dialog, DialogInterface.BUTTON_NEGATIVE, no);
        return dialog;
    }

    public static AlertDialog showTitleTipDialog(Context context, String title, String message, View.OnClickListener ok) {
        AlertDialog dialog = showTipDialog(context, message, ok);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * Asks for the device's login (mode 1: user and password; else the password only), caches it
     * and tells the listener to send the request (msgId) again.
     */
    public static AlertDialog showLoginDialog(Context context, com.lib.sdk.struct.SDBDeviceInfo devInfo, int msgId, String title, int mode,
                                              boolean cancelable, app.config.ConfigListener listener, boolean showCancel) {
        android.widget.LinearLayout form = new android.widget.LinearLayout(context);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.EditText user = new android.widget.EditText(context);
        user.setText(FunSDK.DevGetLocalUserName(devInfo.getSN()));
        user.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        android.widget.EditText password = new android.widget.EditText(context);
        password.setHint(FunSDK.TS("input_device_psd"));
        form.addView(user);
        form.addView(password);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(form).setCancelable(cancelable)
                .setPositiveButton(FunSDK.TS("ok"), null).setNegativeButton(showCancel ? FunSDK.TS("cancel") : null, null).create();
        dialog.show();
        hook(dialog, DialogInterface.BUTTON_POSITIVE, v -> {
            FunSDK.DevSetLocalPwd(devInfo.getSN(), user.getText().toString(), password.getText().toString());
            listener.onSendMsg(msgId);
        });
        return dialog;
    }
}
