package com.xm.xmcommon.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The executor the library's background work and HTTP calls run on. The host app may hand in its
 * own (XMCommonConfig.setExecutorService, applied by XMGlobal.init); until then, or when it hands
 * in null, a cached pool of daemon threads is used.
 */
public class XMThreadManager {
    private static volatile ExecutorService sExecutorService;
    private static ExecutorService sDefaultExecutor;

    public static synchronized ExecutorService getExecutorService() {
        if (sExecutorService != null) {
            return sExecutorService;
        }
        if (sDefaultExecutor == null) {
            final AtomicInteger count = new AtomicInteger();
            sDefaultExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "xm-common-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return sDefaultExecutor;
    }

    /**
     * null is ignored, so the current executor stays.
     */
    public static synchronized void setExecutorService(ExecutorService executorService) {
        if (executorService != null) {
            sExecutorService = executorService;
        }
    }

    /**
     * A null runnable is ignored.
     */
    public static void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getExecutorService().execute(runnable);
    }
}
