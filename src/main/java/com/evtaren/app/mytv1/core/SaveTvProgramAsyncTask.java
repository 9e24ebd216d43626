/*
 * Saves a list of TV programs to the database off the main thread. doInBackground takes the first
 * list argument, gets the program DAO and inserts every program in one batch through
 * createIfNotExists, so existing rows are kept. Failures are logged and the task returns null
 * without progress or results.
 */
package com.evtaren.app.mytv1.core;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.commons.AbstractAsyncTask;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.util.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class SaveTvProgramAsyncTask extends AbstractAsyncTask<List<TvProgram>, Void, Void> {
	private static final String TAG = "SaveTvProgramAsyncTask";
	private final MyTvActivity activity;

	public SaveTvProgramAsyncTask(MyTvActivity context) {
		this.activity = context;
	}

	/**
	 * A failed insert is logged and the loop moves on to the next program.
	 */
	private void createIfNotExists(final Dao<TvProgram, String> dao, final TvProgram program) {
		try {
			dao.createIfNotExists(program);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to save to database", e);
		}

	}

	@Override
	public void onPostExecute(Void aVoid) {
	}

	@Override
	public void onProgressUpdate(Void... values) {
	}

	@Override
	@SafeVarargs
	public final Void doInBackground(List<TvProgram>... listOfResults) {
		// Only the first varargs element is read, and calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		final List<TvProgram> results = listOfResults[0];
		DatabaseHelper databaseHelper = DatabaseHelper.get();
		final Dao<TvProgram, String> dao;
		try {
			// If the DAO cannot be obtained, nothing is saved.
			dao = databaseHelper.getTvProgramDao();
		} catch (SQLException e) {
			Log.e(TAG, "Unable to save results", e);
			return null;
		}
		try {
			// callBatchTasks lets ORMLite run all the inserts as one batch instead of one by one.
			dao.callBatchTasks(new Callable<Void>() {
				@Override
				public Void call() {
					for (final TvProgram program : results) {
						createIfNotExists(dao, program);
					}
					return null;
				}
			});
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
}
