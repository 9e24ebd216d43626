package com.evtaren.app.rx;

/**
 * Stops a subscription: once disposed, its consumers are no longer called.
 */
public interface Disposable {
    void dispose();

    boolean isDisposed();
}
