/*
 * Bounds the presenter type that BaseView takes; cancelRequests is the single call it guarantees.
 */
package app.camera.ui.mvp;

/**
 * A presenter that sends device requests: its view goes away, it drops their answers.
 */
public interface BaseModel {
    void cancelRequests();
}
