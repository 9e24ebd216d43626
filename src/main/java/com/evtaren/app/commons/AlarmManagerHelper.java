package com.evtaren.app.commons;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

public final class AlarmManagerHelper {
    private AlarmManagerHelper() {
    }

    private static boolean canScheduleExact(AlarmManager alarmManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
    }

    /**
     * An exact wake-up alarm at timeMs, or an inexact one where exact alarms are not allowed.
     */
    public static void scheduleExact(Context context, PendingIntent operation, long timeMs) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (canScheduleExact(alarmManager)) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMs, operation);
        } else {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeMs, operation);
        }
    }

    /**
     * Where exact alarms are not allowed, shows the message and opens the system's exact-alarm
     * setting for the package.
     */
    public static void scheduleExactAlarmsCheck(Activity activity, String packageName, String message) {
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        if (canScheduleExact(alarmManager)) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + packageName)));
    }
}
