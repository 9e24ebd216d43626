/*
 * Looks up and deletes reminder rows through a DatabaseHelper, keyed by the id Reminder.generateId
 * builds from a program. SQLExceptions are logged, not thrown. After onDestroy nulls the helper,
 * the object must not be used again.
 */
package com.evtaren.app.mytv1.reminder;

import android.content.Context;
import android.util.Log;

import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.util.DatabaseHelper;

import java.sql.SQLException;

public class ReminderDao{
	private final static String TAG = ReminderDao.class.getSimpleName();
	private DatabaseHelper databaseHelper;
	
	public ReminderDao() {
		this(DatabaseHelper.get());
	}
	
	public ReminderDao(Context context) {
		this(new DatabaseHelper(context));
	}
	
	private ReminderDao(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	public void onDestroy() {
		if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
	}

	public void cancelReminder(TvProgram program) {
		try {
			databaseHelper.getReminderDao().deleteById(Reminder.generateId(program));
		} catch (SQLException e) {
			Log.e(TAG, "Unable to delete from database", e);
		}
	}

	public Reminder getReminder(TvProgram program){
		return getReminder(Reminder.generateId(program));
	}
	
	/**
	 * Returns null both when no row has this id and when the query throws, so callers cannot tell
	 * the two apart.
	 */
	public Reminder getReminder(String id){
		try {
			return databaseHelper.getReminderDao().queryForId(id);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to save to database", e);
		}
		return null;
	}
	
	/**
	 * True only while a row with this id exists, which is how the notifiers detect a reminder the
	 * user has cancelled.
	 */
	public boolean hasReminder(Reminder reminder){
		return getReminder(reminder.id)!=null;
	}
	
}
