/*
 * After boot completes, loads every reminder whose start time is still in the future and schedules
 * each one again through ReminderHelper with the current preferences. rescheduleReminders opens a
 * DatabaseHelper when none is held and closes and clears it in finally, so each call works with
 * its own connection. Intents other than boot completed are ignored.
 */
package com.evtaren.app.mytv1.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.ReminderHelper;

import java.sql.SQLException;
import java.util.List;

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
	private static final String TAG = "StartMyServiceAtBootReceiver";
	private DatabaseHelper databaseHelper;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			rescheduleReminders(context);
		}
	}

	public void rescheduleReminders(Context context) {
		if (databaseHelper == null) {
			// Opened for this call and closed at its end.
			databaseHelper = new DatabaseHelper(context);
		}

		// The query uses strictly greater than, so a reminder starting exactly now, or in the
		// past, is not scheduled again.
		long currentTimeMillis = System.currentTimeMillis();
		try {
			List<Reminder> reminders = databaseHelper.getReminderDao().queryBuilder().where()
					.gt(Reminder.START_TIME_COLNAME, currentTimeMillis).query();
			ReminderHelper reminderHelper = new ReminderHelper();
			// getOrCreate returns preferences even when init has not run in this process.
			MyTvPreferences myPreferences = MyTvPreferences.getOrCreate(context);
			for (Reminder reminder : reminders) {
				reminderHelper.scheduleReminder(context, myPreferences, reminder);
			}

		} catch (SQLException e) {
			Log.e(TAG, "Unable to get reminders", e);
		} finally {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
}
