package app.config;

/**
 * Outcome of a config request by name: ret 0 a fetch, 1 a save, 2 a command; or, once the device's
 * login was entered, the request (msgId) to send again.
 */
public interface ConfigListener {
    default void onConfigResult(String type, int ret) {
    }

    default void onSendMsg(int msgId) {
    }
}
