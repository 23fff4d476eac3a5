/*
 * One lazily created, process-wide single-thread executor. Tasks passed to execute() run one at a
 * time, in the order they were submitted.
 */
package com.velvorix.support.components;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK后台任务线程池（单例），任务按提交顺序逐个执行
 */
public class GameThreadPoolManager {
    private static GameThreadPoolManager instance;
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private GameThreadPoolManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance and one executor.
     */
    public static synchronized GameThreadPoolManager getIntance() {
        if (instance == null) {
            instance = new GameThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        mExecutorService.execute(runnable);
    }
}
