/*
 * An abstract base for dialogs that receive SDK results. prepareView gives back the content view
 * as the ViewGroup whose texts get translated.
 */
package app.core.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.lib.IFunSDKResult;

/**
 * The base of the app's hand-built dialogs: they hear SDK results and have their content view's
 * texts translated.
 */
public abstract class BaseDialog implements IFunSDKResult {

    /** The content view as the group whose texts get translated. */
    public ViewGroup prepareView(View contentView) {
        // The cast throws ClassCastException when the content view is not a ViewGroup.
        return (ViewGroup) contentView;
    }
}
