package app.listener;

import android.os.Message;

import com.lib.MsgContent;

/**
 * Hears the outcome of a request: a result code, a named result, or the SDK's answer itself.
 */
public interface ResultListener {
    void onResultCode(int code);

    void onResult(String name, int result);

    void onSdkResult(Message msg, MsgContent msgContent);
}
