package com.calnelor.apollo.pool.thread;

import java.util.concurrent.Callable;

/**
 * A named task that ApolloThreadPool runs.
 */
public interface ApolloThreadInterface extends Callable<Object> {

    void setThreadName(String threadName);
}
