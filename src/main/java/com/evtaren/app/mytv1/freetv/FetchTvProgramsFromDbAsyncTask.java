/*
 * Loads one channel's stored programs for one date off the main thread and hands them to the list
 * fragment. doInBackground asks the activity for the programs. onPostExecute passes the result,
 * which may be null or empty, to handleDbResponse, and that method decides whether a network fetch
 * is also needed.
 */
package com.evtaren.app.mytv1.freetv;

import android.util.Log;

import com.evtaren.app.commons.AbstractAsyncTask;
import com.evtaren.app.mytv1.MyTvActivity;

import java.util.ArrayList;
import java.util.Date;

public class FetchTvProgramsFromDbAsyncTask extends AbstractAsyncTask<Void, Void, ArrayList<TvProgram>> {
    private static final String TAG = "FetchTvProgramsFromDbAsyncTask";

    private final MyTvActivity activity;
    private final FreeProgramListFragment fragment;
    private final ChannelData channelData;
    private final Date date;

    public FetchTvProgramsFromDbAsyncTask(MyTvActivity activity, FreeProgramListFragment fragment,
            ChannelData channelData, Date date) {
        this.activity = activity;
        this.fragment = fragment;
        this.channelData = channelData;
        this.date = date;
    }

    @Override
    public void onProgressUpdate(Void... values) {}

    @Override
    public ArrayList<TvProgram> doInBackground(Void... params) {
        return activity.getPrograms(channelData, date);
    }

    @Override
    public void onPostExecute(ArrayList<TvProgram> tvPrograms) {
        // Errors raised while updating the fragment are logged rather than thrown back into the
        // task framework.
        try {
            fragment.handleDbResponse(tvPrograms);
        } catch (Throwable t) {
            Log.e(TAG, "error", t);
        }
    }

}
