package com.evtaren.app.commons.view;

/**
 * An adapter that drops what it holds when its screen is destroyed.
 */
public interface AdapterDestroySupport {
    void onDestroyAdapter();
}
