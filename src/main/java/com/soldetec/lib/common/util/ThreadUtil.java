/*
 * Lazily creates one process-wide worker pool on first use and hands tasks to it. execute passes
 * each non-null task to getExecutorService, which builds the pool under a class lock at most once.
 */
package com.soldetec.lib.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The shared background thread pool. */
public final class ThreadUtil {

    /**
     * Volatile, so a thread that reads it as non-null also sees the fully built pool without
     * taking the lock.
     */
    private static volatile ExecutorService executor;

    private ThreadUtil() {
    }

    /** A cached pool of daemon worker threads (idle threads end after 60 s). */
    public static ExecutorService getExecutorService() {
        if (executor == null) {
            synchronized (ThreadUtil.class) {
                if (executor == null) {
                    // There are always at least two threads: 8 processors give 8, and a
                    // single-processor device gives 2.
                    int core = Math.max(2, Runtime.getRuntime().availableProcessors());
                    // Core and maximum sizes match and the queue is unbounded, so the pool never
                    // grows past core and extra tasks wait in the queue.
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(core, core, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "lib-worker-" + count.incrementAndGet());
                            t.setDaemon(true);
                            return t;
                        }
                    });
                    // Lets even core threads end after 60 s idle; later tasks start new threads,
                    // whose names keep counting up.
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
            }
        }
        return executor;
    }

    /** Runs {@code task} on the background pool. */
    public static void execute(Runnable task) {
        if (task != null) {
            getExecutorService().execute(task);
        }
    }
}
