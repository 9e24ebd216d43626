/*
 * Shows one channel's programs for one day as a list. When its view is created it reads the
 * channel and date arguments and starts a database load. handleDbResponse shows the stored rows
 * and asks EPGManager for network data when rows are missing, few, or the day is near. While the
 * fragment is resumed, a ChannelDataAvailableEvent for the same channel triggers a reload. The
 * loaded list and scroll position survive recreation through the saved state bundle, and tapping a
 * row shows its description, fetching and storing it first when absent.
 */
package com.evtaren.app.mytv1.freetv;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evtaren.app.commons.view.AbstractListFragment;
import com.evtaren.app.mytv1.EPGManager;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.core.ChannelDataAvailableEvent;
import com.evtaren.app.mytv1.core.ProgramDescriptionDialogFragment;
import com.evtaren.app.mytv1.network.GetSynopsisRx;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyTvUtil;
import com.evtaren.app.rx.scheduler.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FreeProgramListFragment extends AbstractListFragment<MyTvActivity> {
    private static final String TAG = "FreeProgramListFragment";

    public static final String CHANNEL_PARAM = "channel";
    public static final String DATE_PARAM = "date";
    public static final String PROGRAM_STATE = "prog";
    public static final String POSITION_PARAM = "pos";
    /**
     * Three days in milliseconds: 3 × 24 × 3600 × 1000.
     */
    private static final long MS_3_DAYS = 259200000L;
    /**
     * A stored day with fewer rows than this is treated as incomplete and fetched again.
     */
    private static final int MIN_THRESHOLD = 6;

    private TextView noDataText;
    private View dataSection;

    private ChannelData channelData;
    private Date date;

    private TvProgramListAdapter adapter;
    private ArrayList<TvProgram> programs;
    /**
     * -1 means there is no saved scroll position; any other value is the first visible row to
     * restore.
     */
    private int position = -1;

    @Override
    public int getViewInt() {
        return R.layout.tv_program_list;
    }

    /**
     * Restore instance state variables before views are drawn
     * @param savedInstanceState
     */
    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup container) {
        restoreState(savedInstanceState);

        noDataText = container.findViewById(R.id.no_data);
        dataSection = container.findViewById(R.id.data);
    }

    private void restoreState(Bundle savedInstanceState) {
        doRestoreState(savedInstanceState);
    }

    /**
     * Actually does the restoring
     */
    @Override
    public void doRestoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ArrayList<TvProgram> data = savedInstanceState.getParcelableArrayList(PROGRAM_STATE);
            if (data != null) programs = data;

            // A position this instance already holds takes precedence over the one in the bundle.
            if (position == -1)
                position = savedInstanceState.getInt(POSITION_PARAM, -1);
        }
    }

    /**
     * Actually does the saving
     * @param outState
     */
    @Override
    public void doSaveState(Bundle outState) {
        outState.putParcelableArrayList(PROGRAM_STATE, programs);

        // getListView throws when the content view is absent, so the position is saved only when a
        // list exists and the fragment is attached.
        if (safeGetListView() != null && isAdded())
            outState.putInt(POSITION_PARAM, getListView().getFirstVisiblePosition());
    }

    /**
     * Initialize display properly
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            channelData = (ChannelData) bundle.getSerializable(CHANNEL_PARAM);
            date = (Date) bundle.getSerializable(DATE_PARAM);

            // The arguments are set by ChannelPagerAdapter; without them no load starts.
            refresh(); // also refresh
        }

        if (position != -1 && safeGetListView() != null)
            getListView().setSelection(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the resumed state, so events posted while the fragment is paused
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ChannelDataAvailableEvent event) {
        // An identity comparison is enough because ChannelData values are enum constants.
        if (event.channelData == channelData) {
            refresh();
        }
    }

    private ListView safeGetListView() {
        try {
            return getListView();
        } catch (IllegalStateException ex) {
            return null;
        }
    }

    private void requestIndividualDateData() {
        EPGManager.getInstance().request1ChannelDateData(channelData, date, this);
    }

    public void handleDbResponse(ArrayList<TvProgram> tvPrograms) {
        // A null or empty database result skips display and goes straight to the network request.
        if (tvPrograms==null || tvPrograms.size()<=0) {
            requestIndividualDateData();

        } else {
            handleResponse(tvPrograms);

            // Stored rows are shown at once and then refreshed from the network when there are
            // fewer than 6 or the day is close; for example, 20 rows for a date 5 days out need no
            // request, but 20 rows for tomorrow do.
            if (tvPrograms.size()<MIN_THRESHOLD || dateIsWithin3Days()) {
                requestIndividualDateData();
            }
        }
    }

    public void handleResponse(ArrayList<TvProgram> tvPrograms) {
        if (tvPrograms==null || tvPrograms.size()==0) {
            noDataText.setVisibility(View.VISIBLE);
            dataSection.setVisibility(View.INVISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
            dataSection.setVisibility(View.VISIBLE);
            adapter = new TvProgramListAdapter(activity, tvPrograms);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();

            jumpToCurrentShowingIfPossible(tvPrograms);
        }
    }

    private void jumpToCurrentShowingIfPossible(ArrayList<TvProgram> tvPrograms) {
        // if looking at Today
        Calendar now = Calendar.getInstance();
        Date today = now.getTime();
        // Only day, month and year are compared, so any time on the same calendar day counts as
        // today.
        if (today.getDate() == date.getDate() &&
                today.getMonth() == date.getMonth() &&
                today.getYear() == date.getYear() ) {

            final long nowMs = MyTvUtil.getCurrentTimeMillis();
            int pos = 0;
            // This relies on the list being in start-time order: pos stops at the first program
            // that has not yet ended, so end times of 9:00, 10:00 and 11:00 checked at 9:30 give
            // pos 1.
            for (TvProgram program : tvPrograms) {
                if (program.endTime > nowMs) break;
                pos++;
            }

            if (safeGetListView() != null)
                getListView().setSelection(pos);
        }
    }

    private boolean dateIsWithin3Days() {
        if (date == null) return true;

        // A date in the past gives a negative difference and so also counts as within three days.
        long diff = date.getTime() - System.currentTimeMillis();

        if (diff > MS_3_DAYS)
            return false;
        else
            return true;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        handleListItemClicked(position);
    }

    private void handleListItemClicked(int position) {
        final TvProgram program = adapter.getItem(position);
        // A missing description is fetched and parsed on the IO scheduler. Then, on the main
        // thread, it is stored on the program, shown, and written back to the database so the next
        // tap needs no fetch.
        if (program.desc==null || program.desc.length()==0) {
            // fetch the synopsis, then cache it in the database
            GetSynopsisRx.toSingle(program)
                    .subscribeOn(Schedulers.IO)
                    .map(GetSynopsisRx::parseData)
                    .observeOn(Schedulers.MAIN)
                    .subscribe(desc -> {
                        program.desc = desc;
                        showProgramDialog(program);
                        DatabaseHelper.get().getTvProgramDao().update(program);
                    }, throwable -> Log.e(TAG, "unable to get data: ", throwable));
        } else {
            showProgramDialog(program);
        }

    }

    private void refresh() {
        if (channelData!=null && date!=null) {
            new FetchTvProgramsFromDbAsyncTask(activity, this, channelData, date).execute();
        }
    }

    private void showProgramDialog(TvProgram program) {
        ProgramDescriptionDialogFragment fragment = new ProgramDescriptionDialogFragment();
        fragment.setData(program.name, program.getShowTimeStr(), program.desc);
        try {
            // show can throw once the fragment manager has saved its state; in that case the
            // dialog is dropped with a warning.
            fragment.show(activity.getSupportFragmentManager(), "desc");
        } catch (Throwable t) {
            Log.w(TAG, "error: ", t);
        }
    }

}
