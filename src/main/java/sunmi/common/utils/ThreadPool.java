/*
 * Hands out two shared executors, each created lazily on first request. The synchronized getters
 * make sure each one is created only once, even when several threads ask for it at the same time.
 * Tasks on the single-thread executor run one at a time, in submission order.
 */
package sunmi.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共享线程池: 缓存线程池用于音视频解码, 单线程池用于按顺序执行的设备命令
 */
public class ThreadPool {

    private static ExecutorService cachedThreadPool;
    private static ExecutorService singleThreadPool;

    public static synchronized ExecutorService getCachedThreadPool() {
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        return cachedThreadPool;
    }

    public static synchronized ExecutorService getSingleThreadPool() {
        if (singleThreadPool == null) {
            singleThreadPool = Executors.newSingleThreadExecutor();
        }
        return singleThreadPool;
    }
}
