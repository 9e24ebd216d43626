/*
 * Re-registers alarms for stored reminders whose programs have not started yet, then stops itself.
 * onStartCommand acquires the shared ORMLite helper and queries rows whose startTime is after the
 * current time. It passes each row to ReminderHelper.scheduleReminder together with freshly read
 * preferences. onDestroy releases the helper again.
 */
package com.evtaren.app.mytv1.reminder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyTvUtil;
import com.evtaren.app.mytv1.util.ReminderHelper;

import java.sql.SQLException;
import java.util.List;

public class RescheduleReminderAtBootupService extends Service {

	private static final String TAG = RescheduleReminderAtBootupService.class.getSimpleName();

	private DatabaseHelper databaseHelper;
	private final IBinder mBinder = new ServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Acquired once per instance and paired with the single releaseHelper call in onDestroy.
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}

		long currentTime = MyTvUtil.getCurrentTimeMillis();

		try {
			// Strict greater-than: a program starting at exactly the current millisecond is not
			// rescheduled.
			List<Reminder> reminderList = databaseHelper.getReminderDao().queryBuilder().where().gt(Reminder.START_TIME_COLNAME, currentTime).query();
			ReminderHelper reminderHelper = new ReminderHelper();
			MyTvPreferences pref = new MyTvPreferences(this);
			for (Reminder r : reminderList) {
				reminderHelper.scheduleReminder(this, pref, r);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Unable to get reminders", e);
		} finally {
			// Placed in finally so the service stops even when the query throws.
			stopSelf();
		}
		// Not sticky: once killed, the system does not recreate it without a new start request.
		return Service.START_NOT_STICKY;
	}

	public class ServiceBinder extends Binder {

		public RescheduleReminderAtBootupService getService() {

			return RescheduleReminderAtBootupService.this;
		}
	}

}
