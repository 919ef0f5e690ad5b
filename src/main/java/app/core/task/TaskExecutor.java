package app.core.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's worker thread for work that must stay off the main thread. */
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
