/*
 * Turns a start timestamp string and an hours:minutes:seconds duration into start and end
 * instants. Both formats parse in the app's fixed time zone. A parse failure is logged and leaves
 * the affected dates null, which the getters report as 0.
 */
package com.evtaren.app.mytv1.freetv;

import android.util.Log;

import com.evtaren.app.mytv1.util.MyTvUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeWrapperFor1Day {
    private Date startDate;
    private Date endDate;

    public DateTimeWrapperFor1Day(String startDateStr, String duration) {
        try {
            startDate = DATE_FORMAT.get().parse(startDateStr);

            // add duration
            final String delims = ":";
            // The end date is set only when the duration splits into exactly three parts; for
            // example, "01:30:00" adds one hour and thirty minutes, so a 20:00:00 start ends at
            // 21:30:00, while "90:00" leaves endDate null.
            final String[] tokens = duration.split(delims);
            if (tokens!=null && tokens.length==3) {
                Calendar c = Calendar.getInstance();
                c.setTime(startDate);
                c.add(Calendar.HOUR_OF_DAY, Integer.parseInt(tokens[0]));
                c.add(Calendar.MINUTE, Integer.parseInt(tokens[1]));
                c.add(Calendar.SECOND, Integer.parseInt(tokens[2]));
                endDate = c.getTime();
            }

        } catch (Throwable t) {
            Log.i(TAG, "dt 1 day: ", t);
        }

    }

    /**
     * End time in units of milliseconds
     * @return
     */
    public long endTimeMs() {
        return (endDate==null) ? 0 : endDate.getTime();
    }

    /**
     * Start time in units of milliseconds
     * @return
     */
    public long startTimeMs() {
        return (startDate==null) ? 0 : startDate.getTime();
    }


    // --------------------------------------------------------------------------------------------
    // Static data members

    private static final String TAG = "dtw";

    protected static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            // The pattern expects a literal ".0" after the seconds, so input must end that way to
            // parse.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.US);
            sdf.setTimeZone(MyTvUtil.TIMEZONE);
            return sdf;
        }
    };

    /**
     * Time-only counterpart of DATE_FORMAT, in the same zone, for subclasses and package code.
     */
    protected static final ThreadLocal<SimpleDateFormat> TIME_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.US);
            sdf.setTimeZone(MyTvUtil.TIMEZONE);
            return sdf;
        }
    };
}
