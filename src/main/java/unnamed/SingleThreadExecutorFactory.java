/*
 * Builds an executor that runs tasks one at a time, in submission order, on a single thread that
 * exits after sixty idle seconds.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class SingleThreadExecutorFactory implements ExecutorFactory {
    @Override
    public final ExecutorService create(ThreadFactory threadFactory, int i) {
        // With core and maximum size both 1 and an unbounded queue, extra tasks wait in line
        // instead of starting more threads.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets even the single core thread stop when idle, so a later submit starts a fresh
        // thread.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }
}
