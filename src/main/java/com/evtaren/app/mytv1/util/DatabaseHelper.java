/*
 * Opens the app's SQLite database through OrmLite and hands out cached DAOs for programs and
 * reminders, both keyed by String. init builds the shared helper that get returns, and get returns
 * null until init has run. Each DAO is created on first request and dropped by close, so a later
 * request builds a fresh one. Raising DATABASE_VERSION makes Android call onUpgrade, which
 * rebuilds the program table and leaves reminders in place.
 */
package com.evtaren.app.mytv1.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.reminder.Reminder;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    public static final String DATABASE_NAME = "mytv.db";
    /**
     * Android compares this with the stored version, and a higher value here leads to onUpgrade on
     * the next open.
     */
    private static final int DATABASE_VERSION = 9;


    private static DatabaseHelper INSTANCE = null;
    private Dao<TvProgram, String> tvProgramDao;
    private Dao<Reminder, String> reminderDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        INSTANCE = new DatabaseHelper(context);
    }

    public static DatabaseHelper get() {
        return INSTANCE;
    }


    @Override
    public void close() {
        super.close();
        // Cleared after the connection closes so the getters fetch new DAOs rather than reuse ones
        // tied to the closed source.
        reminderDao = null;
        tvProgramDao = null;
    }


    public Dao<Reminder, String> getReminderDao() throws SQLException {
        if (reminderDao == null) {
            reminderDao = getDao(Reminder.class);
        }
        return reminderDao;
    }

    public Dao<TvProgram, String> getTvProgramDao() throws SQLException {
        if (tvProgramDao == null) {
            tvProgramDao = getDao(TvProgram.class);
        }
        return tvProgramDao;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            Log.i(TAG, "onCreate");
            TableUtils.createTable(connectionSource, TvProgram.class);
            // Because creation is conditional, the existing reminder table and its rows are kept
            // when onUpgrade calls this method.
            TableUtils.createTableIfNotExists(connectionSource, Reminder.class);
        } catch (SQLException e) {
            Log.e(TAG, "Can't create database", e);
            // Rethrown unchecked because the override cannot throw SQLException, so opening the
            // database fails.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(TAG, "onUpgrade");
            // The true flag ignores errors such as a missing table, so the upgrade still goes on
            // to recreate it.
            TableUtils.dropTable(connectionSource, TvProgram.class, true);
            // after we drop the old databases, we create the new ones
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "Unable to drop databases", e);
            throw new RuntimeException(e);
        }
    }
}
