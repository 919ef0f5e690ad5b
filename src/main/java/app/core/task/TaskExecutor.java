/*
 * A single shared executor with one thread: tasks run in the order given, never in parallel, and a
 * slow task holds up those behind it.
 */
package app.core.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's worker thread: background work runs there one task after another. */
public class TaskExecutor {

    public static final TaskExecutor instance = new TaskExecutor();

    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
