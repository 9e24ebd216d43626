package com.evtaren.app.commons.gesture;

/**
 * Callbacks for the four swipe directions.
 */
public interface SwipeListener {
    void onRightToLeft();

    void onLeftToRight();

    void onUpToDown();

    void onDownToUp();
}
