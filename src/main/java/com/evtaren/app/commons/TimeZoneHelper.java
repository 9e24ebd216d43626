package com.evtaren.app.commons;

import java.util.TimeZone;

public final class TimeZoneHelper {
    private TimeZoneHelper() {
    }

    /**
     * The zone's offset from UTC in milliseconds at the current time, daylight saving included.
     */
    public static long getTimeMsOffset(TimeZone timeZone) {
        return timeZone.getOffset(System.currentTimeMillis());
    }
}
