/*
 * SettingsRepository calls exactly one of these per request, and removes the request before it
 * calls.
 */
package app.camera.ui.mvp;

import android.os.Message;

import com.lib.MsgContent;

/**
 * The answer to one device request: the value read (null for a save), or the failure with the
 * SDK's message (msg.arg1 the error code) or a text.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailure(Message msg, MsgContent ex, String message);
}
