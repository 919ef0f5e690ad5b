/*
 * Matched to RequestCallback: onError takes the same arguments as onFailure, so a failure can be
 * passed straight on to the screen.
 */
package app.camera.ui.mvp;

import android.os.Message;

import com.lib.MsgContent;

/**
 * What a screen shows for its presenter M: the loading spinner and errors (msg null where the
 * error is only a text).
 */
public interface BaseView<M extends BaseModel> {
    void showLoading(boolean cancelable, String message);

    void hideLoading();

    void onError(Message msg, MsgContent ex, String message);
}
