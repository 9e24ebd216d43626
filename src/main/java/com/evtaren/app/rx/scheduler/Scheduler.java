package com.evtaren.app.rx.scheduler;

/**
 * Runs a task on the threads it stands for.
 */
public interface Scheduler {
    void schedule(Runnable task);
}
