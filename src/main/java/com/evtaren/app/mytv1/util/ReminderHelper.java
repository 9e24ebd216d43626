/*
 * Turns a TV program into a stored reminder and an exact alarm that later broadcasts it to
 * SendReminderPublisher. The program overload works out the reminder time from preferences, saves
 * the reminder through DatabaseHelper, then calls the Context overload, which only schedules. A
 * failed save is logged and the alarm is still set. DatabaseHelper.init must have run first.
 */
package com.evtaren.app.mytv1.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.evtaren.app.commons.AlarmManagerHelper;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.reminder.ReminderList;
import com.evtaren.app.mytv1.reminder.SendReminderPublisher;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class ReminderHelper {
    private static final String TAG = ReminderHelper.class.getSimpleName();
    /**
     * Incremented for each alarm so that every PendingIntent gets its own request code. With
     * FLAG_UPDATE_CURRENT, a repeated code would replace an earlier alarm instead of adding a new
     * one.
     */
    private static final AtomicInteger pendingIntentId = new AtomicInteger((int) System.currentTimeMillis());

    private void saveReminder(MyTvActivity activity, Reminder reminder) {
        try {
            // createOrUpdate inserts a new row, or updates the row with the same id.
            DatabaseHelper.get().getReminderDao().createOrUpdate(reminder);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to save to database", e);
        }

    }

    public Reminder scheduleReminder(MyTvActivity activity, TvProgram program) {
        MyTvPreferences pref = activity.getPref();
        long reminderTime = activity.getPref().getNotificationTimeMs(program.startTime);
        Reminder reminder = new Reminder(program, reminderTime);
        saveReminder(activity, reminder);

        scheduleReminder(activity, pref, reminder);
        return reminder;
    }

    public Reminder scheduleReminder(Context context, MyTvPreferences pref, Reminder reminder) {
        Intent intent = new Intent();
        intent.setClass(context, SendReminderPublisher.class);

        ArrayList<Reminder> reminders = new ArrayList<>();
        reminders.add(reminder);
        ReminderList reminderList = new ReminderList(reminders);
        Parcel parcel = Parcel.obtain();
        reminderList.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        // The reminder travels as marshalled Parcel bytes, so the receiver must read them back
        // with the same ReminderList layout. The parcel can be recycled once the bytes are taken.
        intent.putExtra(SendReminderPublisher.PARAM_REMINDERS, parcel.marshall());
        parcel.recycle();
        AlarmManagerHelper.scheduleExact(
                context,
                PendingIntent.getBroadcast(
                        context,
                        pendingIntentId.addAndGet(1),
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE),
                reminder.reminderTime);

        return reminder;

    }
}
