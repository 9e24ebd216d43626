package com.evtaren.app.rx.function;

/**
 * Receives a value; it may throw, and the throw then goes to the subscriber's error consumer.
 */
public interface Consumer<T> {
    void accept(T t) throws Exception;
}
