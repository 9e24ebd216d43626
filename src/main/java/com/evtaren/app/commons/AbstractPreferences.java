package com.evtaren.app.commons;

import android.content.Context;

/**
 * Base of an app's preferences; the ad wrappers take it.
 */
public abstract class AbstractPreferences {
    protected final Context context;

    public AbstractPreferences(Context context) {
        this.context = context;
    }
}
