package com.evtaren.app.rx.function;

/**
 * Maps a value to another; a throw goes to the subscriber's error consumer.
 */
public interface Function<T, R> {
    R apply(T t) throws Exception;
}
