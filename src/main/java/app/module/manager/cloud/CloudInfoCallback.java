package app.module.manager.cloud;

/** Answers a cloud-service query: the result, or null when the query failed. */
public interface CloudInfoCallback<T> {
    void onResult(T result);
}
