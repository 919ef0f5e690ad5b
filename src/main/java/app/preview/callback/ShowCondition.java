/*
 * A single check that AlarmPresenter answers with its alarm and PTZ conditions.
 */
package app.preview.callback;

public interface ShowCondition {
    boolean isAvailable();
}
