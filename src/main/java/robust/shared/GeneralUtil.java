/*
 * Null-or-empty checks for collections and arrays, and a background runner that sends every task
 * to one shared cached thread pool.
 */
package robust.shared;

import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GeneralUtil {
    /**
     * A cached pool reuses idle threads and creates new ones on demand. Daemon threads keep queued
     * tasks from holding the JVM open at exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "runAsync");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Runs the task on a background thread; a failure is logged, not thrown.
     */
    public static void runAsync(final Runnable task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Throwable is caught, not only Exception, so an Error from the task also ends
                // here and does not escape to the worker thread.
                try {
                    task.run();
                } catch (Throwable e) {
                    XLog.w(e);
                }
            }
        });
    }
}
