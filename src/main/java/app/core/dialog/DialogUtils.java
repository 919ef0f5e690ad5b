/*
 * Builds the app's AlertDialogs and one plain view dialog, and each is already on screen when
 * returned. Buttons are created with null listeners, and after show() the hook method replaces
 * their click handling. The replacement closes the dialog first and then runs the caller's
 * View.OnClickListener. Every hooked dialog and every view dialog goes into the static shown set,
 * which dismissAll empties. Most overloads are thin wrappers: they call the general confirm or tip
 * builder, then change cancelable, title or the dismiss listener on the dialog it returns.
 */
package app.core.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.lib.FunSDK;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's confirm, tip and message dialogs; a button's listener gets the button's view.
 */
public class DialogUtils {

    /** The dialogs shown with buttons or views, until dismissAll. */
    public static final Set<Dialog> shown = new HashSet<>();

    /** Dismisses every dialog these methods have shown that is still up. */
    public static void dismissAll() {
        // Dialogs already closed by a button or by the user stay in the set until this call, so
        // isShowing filters them out before dismiss.
        for (Dialog dialog : shown) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Clearing after the loop drops every reference, showing or not, so the set holds no
        // dialog past this call.
        shown.clear();
    }

    /**
     * An untitled confirm with the SDK's translated ok and cancel texts. ok goes to the positive
     * button and cancel to the negative one; either may be null, and that button then just closes
     * the dialog.
     */
    public static AlertDialog showConfirmDialog(Context context, String message, View.OnClickListener ok, View.OnClickListener cancel) {
        return showConfirmDialog(context, null, message, FunSDK.TS("ok"), FunSDK.TS("cancel"), ok, cancel);
    }

    /**
     * The general confirm builder that every other confirm overload ends in; a null title leaves
     * the dialog without one.
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String okText, String cancelText,
                                                View.OnClickListener ok, View.OnClickListener cancel) {
        // Null button listeners leave the clicks to hook, which attaches the real handling once
        // the buttons exist.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okText, null).setNegativeButton(cancelText, null).create();
        // show must come before hook, because AlertDialog's getButton returns the button views
        // only once the dialog has been shown.
        dialog.show();
        hook(dialog, DialogInterface.BUTTON_POSITIVE, ok);
        hook(dialog, DialogInterface.BUTTON_NEGATIVE, cancel);
        return dialog;
    }

    /**
     * A single-button tip with the translated ok text; a null ok gives a button that only closes
     * the tip.
     */
    public static AlertDialog showTipDialog(Context context, String message, View.OnClickListener ok) {
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(FunSDK.TS("ok"), null).create();
        dialog.show();
        hook(dialog, DialogInterface.BUTTON_POSITIVE, ok);
        return dialog;
    }

    /** A tip with a dismiss listener. */
    public static AlertDialog showTipDialog(Context context, String message, View.OnClickListener ok, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog dialog = showTipDialog(context, message, ok);
        // The dismiss listener runs however the tip closes: the back key, an outside touch while
        // cancelable, or the ok button, since hook dismisses the dialog on click.
        dialog.setOnDismissListener(onDismiss);
        return dialog;
    }

    /**
     * A message whose ok button only closes it; with cancelable false, back and outside touches
     * are ignored, so ok is the only way out.
     */
    public static AlertDialog showMessage(Context context, String message, boolean cancelable) {
        AlertDialog dialog = showTipDialog(context, message, null);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Cancel first: texts and listeners in the order cancel, ok. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String cancelText, String okText,
                                                View.OnClickListener cancel, View.OnClickListener ok, boolean cancelable) {
        // Swaps the arguments back into the general builder's ok-first order. For example,
        // cancelText "No" and okText "Yes" give a positive "Yes" button with ok and a negative
        // "No" button with cancel.
        AlertDialog dialog = showConfirmDialog(context, title, message, okText, cancelText, ok, cancel);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /** Two buttons: the left (cancel) one and the right (ok) one, each with its listener. */
    public static AlertDialog showTwoButtonDialog(Context context, String message, String cancelText, String okText,
                                                  View.OnClickListener cancel, View.OnClickListener ok) {
        // The same order swap as the cancel-first overload, but cancelable stays at AlertDialog's
        // default.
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
        // A plain Dialog has no AlertDialog buttons to hook, so it is added to shown directly.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.setOnDismissListener(onDismiss);
        dialog.show();
        shown.add(dialog);
        // The window size is applied after show. -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so
        // width -1 with height -2 gives a full-width window as tall as the view.
        dialog.getWindow().setLayout(width, height);
        return dialog;
    }

    /**
     * Adds the dialog to shown and replaces the click handling of the chosen button, which must
     * exist, meaning it was given a text in the builder. Hooking two buttons adds the dialog once,
     * since shown is a set. The handler closes the dialog before it calls the listener, and a null
     * listener only closes it.
     */
    static void hook(AlertDialog dialog, int which, View.OnClickListener listener) {
        shown.add(dialog);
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
        // yesText goes on the positive button and noText on the negative, matching the two hook
        // calls below.
        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton(yesText, null).setNegativeButton(noText, null).create();
        // After show, the message TextView exists. Setting LinkMovementMethod on it lets
        // ClickableSpans in a spanned message react to taps.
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

    /** A dialog to edit the text (at most maxLength long, the hint when empty); confirm hands it over and closes. */
    public static com.sydevia.dialog.EditTextDialog showEditTextDialog(Context context, String title, String tip, String text, String hint,
                                                                       int maxLength, com.sydevia.dialog.EditTextDialog.OnConfirmListener listener,
                                                                       android.text.TextWatcher watcher) {
        // The confirm listener is called without a null check, so listener must be non-null. The
        // dialog closes before listener gets getInputText.
        com.sydevia.dialog.EditTextDialog dialog = new com.sydevia.dialog.EditTextDialog(context);
        dialog.setTitle(title);
        dialog.setTipText(tip);
        dialog.setMaxLength(maxLength);
        dialog.input.setText(text);
        dialog.input.setHint(hint);
        dialog.input.addTextChangedListener(watcher);
        dialog.confirm.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm(dialog.getInputText());
        });
        dialog.show();
        return dialog;
    }

    /** Told to send a request (msgId) again once the device's login was entered. */
    public interface OnSendMsgListener {
        void onSendMsg(int msgId);
    }

    /**
     * Asks for the device's login (mode 1: user and password; else the password only), caches it
     * and tells the listener to send the request (msgId) again.
     */
    public static AlertDialog showLoginDialog(Context context, com.lib.sdk.struct.SDBDeviceInfo devInfo, int msgId, String title, int mode,
                                              boolean cancelable, OnSendMsgListener listener, boolean showCancel) {
        android.widget.LinearLayout form = new android.widget.LinearLayout(context);
        form.setOrientation(android.widget.LinearLayout.VERTICAL);
        android.widget.EditText user = new android.widget.EditText(context);
        user.setText(FunSDK.DevGetLocalUserName(devInfo.getSN()));
        // Any mode other than 1 hides the user field with GONE, but it still holds the stored user
        // name, and that name is what gets saved on ok.
        user.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        android.widget.EditText password = new android.widget.EditText(context);
        password.setHint(FunSDK.TS("input_device_psd"));
        form.addView(user);
        form.addView(password);
        // With showCancel false the negative text is null and no negative button is added. When
        // that button is shown it is not hooked, so AlertDialog's own handling just closes the
        // dialog.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(form).setCancelable(cancelable)
                .setPositiveButton(FunSDK.TS("ok"), null).setNegativeButton(showCancel ? FunSDK.TS("cancel") : null, null).create();
        dialog.show();
        // On ok, the dialog closes, the typed user and password are stored for the SN through
        // DevSetLocalPwd, and listener, which must be non-null, is asked to send msgId again.
        hook(dialog, DialogInterface.BUTTON_POSITIVE, v -> {
            FunSDK.DevSetLocalPwd(devInfo.getSN(), user.getText().toString(), password.getText().toString());
            listener.onSendMsg(msgId);
        });
        return dialog;
    }

    /** A confirm dialog whose ok button counts the seconds down and is pressed when they run out. */
    public static AlertDialog showCountdownDialog(Context context, String message, String cancelText, String okText, long seconds,
                                                  View.OnClickListener cancel, View.OnClickListener ok) {
        AlertDialog dialog = showConfirmDialog(context, null, message, okText, cancelText, ok, cancel);
        android.widget.Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Counts down seconds*1000 ms and ticks every 1000 ms, relabelling the positive button
        // hooked by showConfirmDialog.
        android.os.CountDownTimer timer = new android.os.CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long left) {
                // (left + 999) / 1000 rounds up. For example, left 4200 shows "(5)" and left 300
                // shows "(1)", so "(0)" never shows before onFinish.
                button.setText(okText + " (" + (left + 999) / 1000 + ")");
            }

            @Override
            public void onFinish() {
                // The isShowing check keeps a closed dialog from being clicked. performClick runs
                // the hooked handler, which dismisses the dialog and calls ok as if the user had
                // pressed it.
                if (dialog.isShowing()) {
                    button.performClick();
                }
            }
        }.start();
        // Any close (either button, the back key or dismissAll) cancels the timer, so no tick or
        // auto click reaches a dismissed dialog.
        dialog.setOnDismissListener(d -> timer.cancel());
        return dialog;
    }

    /**
     * Asks for a new password for the device (its local password is the old one) and changes it
     * through the SDK: the listener gets it once the device took it, an error shows a tip.
     */
    public static AlertDialog showModifyPasswordDialog(Context context, com.lib.sdk.struct.SDBDeviceInfo devInfo,
                                                       core.app.listener.PasswordChangeListener listener, View.OnClickListener cancel) {
        String devId = devInfo.getSN();
        android.widget.EditText password = new android.widget.EditText(context);
        password.setHint(FunSDK.TS("input_device_psd"));
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(FunSDK.TS("modify_password")).setView(password)
                .setPositiveButton(FunSDK.TS("ok"), null).setNegativeButton(FunSDK.TS("cancel"), null).create();
        dialog.show();
        // Cancel closes the dialog and runs cancel. Ok runs the password change below after the
        // dialog has closed.
        hook(dialog, DialogInterface.BUTTON_NEGATIVE, cancel);
        hook(dialog, DialogInterface.BUTTON_POSITIVE, v -> {
            String newPwd = password.getText().toString();
            // The one-element array lets the result lambda read the id that GetId returns for it,
            // which a plain local assigned from the same call could not.
            int[] user = new int[1];
            // A fresh SDK user id for each attempt. The handler unregisters it first, so each id
            // serves a single DevModifyPassword reply; arg1 >= 0 counts as success.
            user[0] = FunSDK.GetId(0, (msg, content) -> {
                FunSDK.UnRegUser(user[0]);
                if (msg.arg1 >= 0) {
                    listener.onChanged(devId, newPwd);
                } else {
                    // The failure tip is a new dialog, because the edit dialog was already closed
                    // by hook.
                    showTipDialog(context, FunSDK.TS("modify_password_failed"), null);
                }
                return 0;
            });
            // The old credentials are the user name and password stored locally for the SN; the
            // new password is the typed text, sent as it is, even when empty.
            FunSDK.DevModifyPassword(user[0], devId, FunSDK.DevGetLocalUserName(devId), FunSDK.DevGetLocalPwd(devId), newPwd, 0);
        });
        return dialog;
    }
}
