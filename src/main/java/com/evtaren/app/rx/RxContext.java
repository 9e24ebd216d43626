/*
 * Holds the schedulers, disposable and callbacks for one step of a reactive chain.
 */
package com.evtaren.app.rx;

import com.evtaren.app.rx.function.Consumer;
import com.evtaren.app.rx.function.Function;
import com.evtaren.app.rx.scheduler.Scheduler;

public class RxContext<T> {
    protected Scheduler onSubscribeScheduler;
    protected Scheduler onObserverScheduler;
    protected Disposable disposable = new DisposableImpl();
    protected Consumer<T> onComplete;
    protected Consumer<Throwable> onError;

    /**
     * Builds a context for the new element type that reuses the source's schedulers.
     */
    public static <T, R> RxContext<R> map(RxContext context, Function<T, R> mapper){
        RxContext<R> mapping = new RxContext<>();
        mapping.onSubscribeScheduler = context.onSubscribeScheduler;
        mapping.onObserverScheduler = context.onObserverScheduler;
        // Both contexts share one Disposable, so disposing either affects both; callbacks are not
        // copied.
        mapping.disposable = context.disposable;
        return mapping;
    }
}
