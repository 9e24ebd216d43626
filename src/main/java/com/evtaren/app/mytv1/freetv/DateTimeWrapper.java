package com.evtaren.app.mytv1.freetv;

import android.util.Log;

import java.util.Date;

/**
 * One point in time, parsed from a displayDateTime as DateTimeWrapperFor1Day parses its start.
 */
public class DateTimeWrapper {
    private static final String TAG = "dtw";

    private Date date;

    public DateTimeWrapper(String dateTimeStr) {
        try {
            date = DateTimeWrapperFor1Day.DATE_FORMAT.get().parse(dateTimeStr);
        } catch (Throwable t) {
            // A parse failure is only logged; the null date makes toMilliseconds return 0.
            Log.i(TAG, "dt: ", t);
        }
    }

    public DateTimeWrapper(long timeMs) {
        date = new Date(timeMs);
    }

    public long toMilliseconds() {
        return (date == null) ? 0 : date.getTime();
    }
}
