/*
 * Adds onMessage, which gets the raw SDK Message and its MsgContent alongside the summarized
 * callbacks.
 */
package app.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * An SdkResultListener that also sees each SDK answer as it came (errors included).
 */
public interface ResultListener extends SdkResultListener {
    void onMessage(Message msg, MsgContent ex);
}
