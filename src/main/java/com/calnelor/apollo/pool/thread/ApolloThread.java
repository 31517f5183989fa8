package com.calnelor.apollo.pool.thread;

/**
 * Base for pool tasks: holds the thread name and whether the task is dead.
 */
public abstract class ApolloThread implements ApolloThreadInterface {

    private volatile String threadName = "";

    private volatile boolean dead = false;

    public String getThreadName() {
        return threadName;
    }

    @Override
    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public boolean isDead() {
        return dead;
    }
}
