/*
 * Runs a callable once for each subscribe and hands its value or error to consumers stored in a
 * shared RxContext. subscribeOn and observeOn write schedulers into that context and return this
 * same object, and map builds a new Single whose context comes from RxContext.map and whose
 * callable wraps the old one. subscribe stores the two consumers, runs the callable on the
 * subscribe scheduler, and then passes the result or the throw to the observer scheduler, where
 * deliver and fail check the disposable before calling out.
 */
package com.evtaren.app.rx;

import android.util.Log;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

import java.util.concurrent.Callable;

/**
 * One value computed by a callable. The callable and the maps run on the subscribeOn scheduler,
 * the consumers on the observeOn scheduler (each on the calling thread when none is set), and a
 * throw anywhere goes to the error consumer.
 */
public class Single<T> {
    private static final String TAG = "Single";

    private final RxContext<T> context;
    private final Callable<T> source;

    private Single(RxContext<T> context, Callable<T> source) {
        this.context = context;
        this.source = source;
    }

    public static <T> Single<T> fromCallable(Callable<T> callable) {
        return new Single<>(new RxContext<>(), callable);
    }

    public Single<T> subscribeOn(Scheduler scheduler) {
        context.onSubscribeScheduler = scheduler;
        return this;
    }

    public Single<T> observeOn(Scheduler scheduler) {
        context.onObserverScheduler = scheduler;
        return this;
    }

    public <R> Single<R> map(Function<T, R> mapper) {
        final Callable<T> upstream = source;
        // The upstream callable is read now but only called at subscribe time, so a mapper's throw
        // reaches the same catch as a source throw.
        return new Single<>(RxContext.map(context, mapper), () -> mapper.apply(upstream.call()));
    }

    public Disposable subscribe(Consumer<T> onSuccess, Consumer<Throwable> onError) {
        context.onComplete = onSuccess;
        context.onError = onError;
        // With no subscribe scheduler the source runs inside subscribe, and the consumers can run
        // before the disposable is returned.
        run(context.onSubscribeScheduler, () -> {
            try {
                final T result = source.call();
                run(context.onObserverScheduler, () -> deliver(result));
            } catch (Throwable t) {
                run(context.onObserverScheduler, () -> fail(t));
            }
        });
        return context.disposable;
    }

    private void deliver(T result) {
        if (context.disposable.isDisposed()) return;
        try {
            context.onComplete.accept(result);
        } catch (Throwable t) {
            // A success consumer that throws has its throw routed to the error consumer.
            fail(t);
        }
    }

    private void fail(Throwable error) {
        if (context.disposable.isDisposed()) return;
        try {
            context.onError.accept(error);
        } catch (Throwable t) {
            // A throw from the error consumer itself is only logged, so fail never calls itself
            // again.
            Log.e(TAG, "error consumer failed", t);
        }
    }

    private static void run(Scheduler scheduler, Runnable task) {
        if (scheduler == null) {
            task.run();
        } else {
            scheduler.schedule(task);
        }
    }
}
