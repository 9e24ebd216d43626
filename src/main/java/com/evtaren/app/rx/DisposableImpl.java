/*
 * A dispose flag that one thread sets and another reads; volatile makes the set visible.
 */
package com.evtaren.app.rx;

public class DisposableImpl implements Disposable {
    private volatile boolean disposed;

    @Override
    public void dispose() {
        disposed = true;
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }
}
