/*
 * Both callbacks name the config or command concerned, so one listener can serve several requests.
 */
package app.listener;

/**
 * Outcome of a ConfigManager request by config or command name; the flag tells its kind: 0 a
 * fetch, 1 a save, 2 a command.
 */
public interface SdkResultListener {
    void onResult(String sdkApi, int retryFlag);

    void onFailed(String sdkApi, int retryFlag);
}
