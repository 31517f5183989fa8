/*
 * Keeps one lazily built, process-wide executor and passes tasks to it; callers reach it only
 * through getInstance, and submit hands back the executor's Future for the task's result.
 */
package com.calnelor.apollo.pool.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApolloThreadPool {

    /**
     * Volatile, so the unlocked first check in getInstance never sees a half-built pool.
     */
    private static volatile ApolloThreadPool apolloThreadPool = null;

    /**
     * Daemon threads, so a long-running task such as the config refresh does not keep the JVM alive.
     */
    private ExecutorService executorService = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    });

    public static ApolloThreadPool getInstance(){
        if(null == apolloThreadPool){
            // The second check inside the lock stops two racing callers from both creating a pool.
            synchronized (ApolloThreadPool.class){
                if(null == apolloThreadPool){
                    apolloThreadPool = new ApolloThreadPool();
                }
            }
        }
        return apolloThreadPool;
    }

    private ApolloThreadPool(){}

    public Future<Object> submit(ApolloThreadInterface apolloThreadInterface){
        return executorService.submit(apolloThreadInterface);
    }
}
