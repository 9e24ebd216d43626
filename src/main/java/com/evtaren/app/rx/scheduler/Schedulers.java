package com.evtaren.app.rx.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Schedulers {
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Background threads, for network and database work.
     */
    public static final Scheduler IO = IO_EXECUTOR::execute;

    /**
     * The main looper, for touching views.
     */
    public static final Scheduler MAIN = task -> new Handler(Looper.getMainLooper()).post(task);

    private Schedulers() {
    }
}
