/*
 * debug schedules three sample reminders through ReminderHelper, each for a made-up program
 * starting now, so notification behaviour can be checked by hand. debugLog writes tagged info
 * lines.
 */
package com.evtaren.app.mytv1.util;

import android.util.Log;

import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.TvProgram;

public class MyTvDebugUtil {
    private static final String TAG = MyTvDebugUtil.class.getSimpleName();
    private static final long MS_30_MINUTES = 30*60*1000L;


    public static void debug(MyTvActivity activity) {
        showNotifications(activity);
    }


    public static void debugLog( String message) {
        Log.i(TAG, TAG + ":: 123456:: " + message);
    }

    private static void showNotifications(MyTvActivity activity) {

        long startAt1 = System.currentTimeMillis();  // ms
        new ReminderHelper().scheduleReminder(activity, tv(ChannelData.TV1, "Nasional 12", startAt1));
        new ReminderHelper().scheduleReminder(activity, tv(ChannelData.TV1, "World Cup", startAt1));
        new ReminderHelper().scheduleReminder(activity, tv(ChannelData.NTV7, "NTV7 program", startAt1));
    }

    public static TvProgram tv(ChannelData channelData, String name, long atTime) {
        // The program ends 30 minutes after it starts: an atTime of T gives an end of T +
        // 1,800,000 ms. The last two fields are left empty.
        TvProgram program = new TvProgram(name, atTime, atTime + MS_30_MINUTES, "", "");
        program.setChannel(channelData);
        return program;
    }



}
