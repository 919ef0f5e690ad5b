/*
 * Every job shares one background thread, so jobs run in the order submitted and a slow job delays
 * the ones behind it.
 */
package app.support.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs off the main thread, one after another.
 */
public class TaskRunner {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void run(Runnable task) {
        executor.execute(task);
    }
}
