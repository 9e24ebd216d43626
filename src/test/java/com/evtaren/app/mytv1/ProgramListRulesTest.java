/*
 * Checks which programs the activity hands each day page, when a day page asks the EPG service for
 * more, and how the reminder bell treats a program that has already started. Each test saves rows
 * into the database through the Epg helpers, or serves EPG entries, and only then launches the
 * activity through MyTvActivityTest.launch. The superclass clears what Epg serves before the class
 * and after each test, so whatever the activity downloads at start never adds rows.
 */
package com.evtaren.app.mytv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;

import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.FreeProgramListFragment;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramListAdapter;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgramListRulesTest extends NoScheduleAtStart {
    /**
     * Offsets the current time by whole days, so day 0 is now and day 2 is the same clock time two
     * days later, which matches how a day page is addressed.
     */
    private static Date pageDate(int day) {
        return new Date(System.currentTimeMillis() + day * Epg.DAY);
    }

    @Test
    public void getProgramsKeepsProgramsOverlappingTheDay() throws Exception {
        // Midnight of day 2 and of day 3 bound the day under test.
        long day = Epg.dayStart(2);
        long next = Epg.dayStart(3);
        // The first four programs cover every overlap case: fully inside, exactly the whole day,
        // starting the night before and running past the next midnight; the TV3 program has the
        // same times but must not leak into TV9's list.
        Epg.saveProgram(ChannelData.TV9, "Inside", day + Epg.HOUR, day + 2 * Epg.HOUR);
        Epg.saveProgram(ChannelData.TV9, "Whole day", day, next);
        Epg.saveProgram(ChannelData.TV9, "From the night before", day - Epg.HOUR / 2, day + Epg.HOUR / 2);
        Epg.saveProgram(ChannelData.TV9, "Into the next day", next - Epg.HOUR / 2, next + Epg.HOUR / 2);
        Epg.saveProgram(ChannelData.TV3, "Other channel", day + Epg.HOUR, day + 2 * Epg.HOUR);
        MyTvActivity activity = MyTvActivityTest.launch();

        List<String> names = new ArrayList<>();
        // The order of the returned list is not under test, so the names are collected and sorted
        // before comparing.
        for (TvProgram program : activity.getPrograms(ChannelData.TV9, pageDate(2))) names.add(program.name);
        names.sort(null);
        assertEquals(Arrays.asList("From the night before", "Inside", "Into the next day", "Whole day"), names);
        // A program that crosses midnight belongs to both days, so on day 3 it is the first entry.
        assertEquals("Into the next day", activity.getPrograms(ChannelData.TV9, pageDate(3)).get(0).name);
        // Day 6 has no saved rows, and the result is null, not an empty list.
        assertNull(activity.getPrograms(ChannelData.TV9, pageDate(6)));
    }

    @Test
    public void dayPageAsksEpgForEmptyThinAndNearDaysButNotForAFullDayFurtherOut() throws Exception {
        // Waits for the start-up downloads to finish first, so they cannot run into the rows saved
        // and the entries served below.
        Epg.awaitStartupDownloads();
        // Rows per day: day 0 gets 6, day 4 gets 5, day 5 gets 6 and day 6 gets none; each is
        // paired with the day offset in the same slot of days.
        int[] rows = {6, 5, 6, 0};
        int[] days = {0, 4, 5, 6};
        String[] served = new String[days.length];
        for (int i = 0; i < days.length; i++) {
            for (int h = 0; h < rows[i]; h++) {
                Epg.saveProgram(ChannelData.TV8, "db" + days[i], Epg.dayStart(days[i]) + h * Epg.HOUR);
            }
            // Each day also gets one served EPG entry at noon named epg plus the day, so any row
            // named that way shows the page asked the EPG.
            served[i] = Epg.entry("epg" + days[i], Epg.dayStart(days[i]) + 12 * Epg.HOUR, "", "");
        }
        Epg.serve(ChannelData.TV8, served);
        MyTvActivity activity = MyTvActivityTest.launch();

        // Day 5 has 6 rows and is far out, so its list stays at the 6 database rows.
        ListAdapter fullFarDay = show(activity, 5).getListAdapter();
        assertEquals(6, fullFarDay.getCount());
        List<FreeProgramListFragment> asking = Arrays.asList(show(activity, 0), show(activity, 4), show(activity, 6));
        for (int i = 0; i < asking.size(); i++) {
            FreeProgramListFragment page = asking.get(i);
            // Each expected count is the database rows plus the one served entry: day 0 gives 6 +
            // 1 = 7 even though it is full, because it is near; day 4 gives 5 + 1 = 6 because it
            // is thin; day 6 gives 0 + 1 = 1.
            int expected = new int[]{7, 6, 1}[i];
            Epg.idleUntil(() -> page.getListAdapter() != null && page.getListAdapter().getCount() == expected);
        }
        // show finds the existing day-5 fragment by its tag, and its adapter must still be the
        // same object after the other pages loaded.
        assertEquals(fullFarDay, show(activity, 5).getListAdapter());
        for (int i = 0; i < fullFarDay.getCount(); i++) {
            assertEquals("db5", ((TvProgram) fullFarDay.getItem(i)).name);
        }
    }

    /**
     * Shows TV8's page for the day (once) and waits for its list from the database.
     */
    private FreeProgramListFragment show(MyTvActivity activity, int day) throws InterruptedException {
        // One tag per day, so a repeated call returns the page already added instead of adding a
        // second one.
        String tag = "day" + day;
        FreeProgramListFragment page = (FreeProgramListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            page = new FreeProgramListFragment();
            Bundle args = new Bundle();
            args.putSerializable(FreeProgramListFragment.CHANNEL_PARAM, ChannelData.TV8);
            args.putSerializable(FreeProgramListFragment.DATE_PARAM, pageDate(day));
            page.setArguments(args);
            // commitNow attaches the fragment at once, so the lookup by tag works right after this
            // call.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, page, tag).commitNow();
            // Only the day-5 page is waited on here. For the other days the caller waits until the
            // count reaches the number that includes the EPG entry.
            if (day == 5) {
                FreeProgramListFragment loading = page;
                Epg.idleUntil(() -> loading.getListAdapter() != null);
            }
        }
        return page;
    }

    @Test
    public void bellIsHiddenForAStartedProgramAndAStartedOneCannotBeReminded() throws Exception {
        MyTvActivity activity = MyTvActivityTest.launch();
        long now = System.currentTimeMillis();
        // Started half an hour ago, so its bell is hidden.
        TvProgram started = new TvProgram("Started", now - Epg.HOUR / 2, now + Epg.HOUR / 2, "", "");
        // Starts 1.5 seconds from now, so its bell is still shown when the row is built.
        TvProgram soon = new TvProgram("Soon", now + 1500, now + Epg.HOUR, "", "");
        started.setChannel(ChannelData.TV1);
        soon.setChannel(ChannelData.TV1);
        TvProgramListAdapter adapter = new TvProgramListAdapter(activity, new ArrayList<>(Arrays.asList(started, soon)));

        assertEquals(View.INVISIBLE, adapter.getView(0, null, null).findViewById(R.id.reminder).getVisibility());
        View bell = adapter.getView(1, null, null).findViewById(R.id.reminder);
        assertEquals(View.VISIBLE, bell.getVisibility());

        // Sleeps until 10 ms past the start of the Soon program, so the bell that is still on
        // screen is clicked after that program has begun.
        Thread.sleep(soon.startTime - System.currentTimeMillis() + 10);
        bell.performClick();
        assertEquals(activity.getString(R.string.error_program_started), ShadowToast.getTextOfLatestToast());
        // The click only shows the error toast; no reminder is stored under the id generated for
        // the program.
        assertNull(DatabaseHelper.get().getReminderDao().queryForId(Reminder.generateId(soon)));
    }
}
