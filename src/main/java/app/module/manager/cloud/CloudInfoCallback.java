/*
 * Delivers one typed answer per query through onResult.
 */
package app.module.manager.cloud;

/** The answer of a cloud-service query; null when it failed. */
public interface CloudInfoCallback<T> {
    void onResult(T result);
}
