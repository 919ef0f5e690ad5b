package app.config;

/**
 * Outcome of a config request by name: ret 0 a fetch, 1 a save, 2 a command.
 */
public interface ConfigListener {
    void onConfigResult(String type, int ret);
}
