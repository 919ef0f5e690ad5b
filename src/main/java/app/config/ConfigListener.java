package app.config;

/**
 * Hears a ConfigManager's answers: the config's name and 0, or the error code.
 */
public interface ConfigListener {
    void onConfigResult(String type, int ret);
}
