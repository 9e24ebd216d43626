/*
 * Robolectric tests of the main screen, built on NoScheduleAtStart. launch, pager, page,
 * pagerChannel and indicatorShown are shared helpers that build the activity and read its pager,
 * its day lists and its channel buttons. Each test seeds the database or the schedule files
 * through Epg before launching, then drives clicks, back presses and preference changes, and
 * checks the views, stored rows, alarms, toasts and started intents that follow. Lists fill off
 * the main thread, so tests wait with Epg.idleUntil instead of reading the views at once.
 */
package com.evtaren.app.mytv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.ads.ConsentHelperUmp;
import com.evtaren.app.mytv1.core.ChannelDataAvailableEvent;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.ChannelPagerAdapter;
import com.evtaren.app.mytv1.freetv.FreeProgramListFragment;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.view.IconView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTvActivityTest extends NoScheduleAtStart {
    /**
     * Exact alarms are allowed before each test, so the bell test sees an exact window; the
     * reminder-cleanup test turns them off again for itself.
     */
    @Before
    public void allowExactAlarms() {
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
    }

    static MyTvActivity launch() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // when it is returned.
        return Robolectric.buildActivity(MyTvActivity.class).setup().get();
    }

    static ViewPager pager(MyTvActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    /**
     * Shows pager page i and waits until its list has at least min rows.
     */
    static ListView page(MyTvActivity activity, int i, int min) throws InterruptedException {
        ViewPager pager = pager(activity);
        // false switches page at once, without the smooth-scroll animation.
        pager.setCurrentItem(i, false);
        // The cast assumes every page of this adapter is a FreeProgramListFragment.
        FreeProgramListFragment fragment = (FreeProgramListFragment) ((ChannelPagerAdapter) pager.getAdapter()).getItem(i);
        // The list fills after a delay, so the wait needs a view, an adapter and at least min
        // rows; with min 6 it returns only once six programs are shown.
        Epg.idleUntil(() -> fragment.getView() != null && fragment.getListAdapter() != null
                && fragment.getListAdapter().getCount() >= min);
        return fragment.getListView();
    }

    static ChannelData pagerChannel(MyTvActivity activity) {
        // The channel the pager shows is read back from the CHANNEL_PARAM argument of its first
        // page's fragment.
        return (ChannelData) ((ChannelPagerAdapter) pager(activity).getAdapter()).getItem(0)
                .getArguments().getSerializable(FreeProgramListFragment.CHANNEL_PARAM);
    }

    static boolean indicatorShown(MyTvActivity activity, int button) {
        // Each channel button holds an indicator view, and VISIBLE marks the selected channel.
        return activity.findViewById(button).findViewById(R.id.indicator).getVisibility() == View.VISIBLE;
    }

    @Test
    public void mainScreenShowsChannelBarDayTabsAndTodaysProgramsFromDb() throws Exception {
        // Six TV1 programs, one each hour from 0:00 to 5:00 today, plus a TV2 program at 7:00 that
        // page 0 must leave out.
        for (int h = 0; h < 6; h++) {
            Epg.saveProgram(ChannelData.TV1, "Show " + h, Epg.dayStart(0) + h * Epg.HOUR);
        }
        Epg.saveProgram(ChannelData.TV2, "Other channel", Epg.dayStart(0) + 7 * Epg.HOUR);
        MyTvActivity activity = launch();

        IconView tv1 = activity.findViewById(R.id.tv1);
        assertEquals(R.drawable.tv1, shadowOf(((android.widget.ImageView) tv1.findViewById(R.id.image))
                .getDrawable()).getCreatedFromResId());
        // TV1 is the selected channel at launch, so only its indicator shows.
        assertTrue(indicatorShown(activity, R.id.tv1));
        assertFalse(indicatorShown(activity, R.id.tv2));

        // Seven day pages, and page 0's title is today's date and weekday formatted in the US
        // locale.
        assertEquals(7, pager(activity).getAdapter().getCount());
        assertEquals(new SimpleDateFormat("dd-MMM-yyy, E", Locale.US).format(new Date()),
                pager(activity).getAdapter().getPageTitle(0));

        // Only the six TV1 rows appear, so the TV2 program is left out of TV1's list.
        ListView list = page(activity, 0, 6);
        assertEquals(6, list.getAdapter().getCount());
        TvProgram first = (TvProgram) list.getAdapter().getItem(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(first.getShowTimeStr(), ((TextView) row.findViewById(R.id.start_time)).getText().toString());
        assertEquals("Show 0", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // The bell is hidden for a program that has already started and shown for one still ahead,
        // so the expected state depends on the hour the test runs.
        assertEquals(first.startTime <= System.currentTimeMillis() ? View.INVISIBLE : View.VISIBLE,
                row.findViewById(R.id.reminder).getVisibility());
    }

    @Test
    public void emptyDayPageIsFilledFromEpgOrShowsNoData() throws Exception {
        // All start-up downloads have failed on an empty folder before the file is written, so the
        // day-two entries can only arrive through the page's own fill.
        Epg.awaitStartupDownloads();
        Epg.serve(ChannelData.TV1,
                Epg.entry("Day two A", Epg.dayStart(2) + 9 * Epg.HOUR, "b1", ""),
                Epg.entry("Day two B", Epg.dayStart(2) + 10 * Epg.HOUR, "b2", ""));
        MyTvActivity activity = launch();

        // Page 2 has no stored programs, so both of its rows come from the schedule file.
        ListView list = page(activity, 2, 2);
        assertEquals("Day two A", ((TvProgram) list.getAdapter().getItem(0)).name);
        assertEquals("Day two B", ((TvProgram) list.getAdapter().getItem(1)).name);

        pager(activity).setCurrentItem(6, false);
        View sixthDay = ((ChannelPagerAdapter) pager(activity).getAdapter()).getItem(6).getView();
        // Page 6 has nothing in the database or the file, so it ends up showing the no-data text
        // with the data view invisible.
        Epg.idleUntil(() -> sixthDay.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, sixthDay.findViewById(R.id.data).getVisibility());

        // Programs that arrive later replace the no-data text.
        Epg.saveProgram(ChannelData.TV1, "Late arrival", Epg.dayStart(6) + 9 * Epg.HOUR);
        // The event makes the page load TV1 again from the database; no_data then becomes GONE
        // rather than INVISIBLE.
        EventBus.getDefault().post(new ChannelDataAvailableEvent(ChannelData.TV1));
        Epg.idleUntil(() -> sixthDay.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sixthDay.findViewById(R.id.no_data).getVisibility());
    }

    @Test
    public void channelButtonSwitchesPagerAndIndicator() {
        MyTvActivity activity = launch();
        // The click goes to the button's inner image, and idle runs the work it queued on the main
        // looper before the pager is checked.
        activity.findViewById(R.id.tv2).findViewById(R.id.image).performClick();
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(ChannelData.TV2, pagerChannel(activity));
        assertTrue(indicatorShown(activity, R.id.tv2));
        assertFalse(indicatorShown(activity, R.id.tv1));
    }

    @Test
    public void programRowShowsDetailsWithSynopsisFetchedOnce() throws Exception {
        // Film at 20:00 on day 5, after five one-hour shows from midnight, so page 5 holds six
        // rows.
        long start = Epg.dayStart(5) + 20 * Epg.HOUR;
        TvProgram program = new TvProgram("Film", start, start + Epg.HOUR, "syn-7", "");
        program.setChannel(ChannelData.TV1);
        DatabaseHelper.get().getTvProgramDao().create(program);
        for (int h = 0; h < 5; h++) {
            Epg.saveProgram(ChannelData.TV1, "Show " + h, Epg.dayStart(5) + h * Epg.HOUR);
        }
        // In the Java literal the backslashes leave escaped quotes in the JSON, so the decoded
        // synopsis holds plain quotes: A "long" story.
        Epg.serve(ChannelData.TV3, Epg.entry("Film", start, "syn-7", "A \\\"long\\\" story"));
        MyTvActivity activity = launch();
        ListView list = page(activity, 5, 6);
        // The row is found by name, so the test does not depend on the list's order.
        int position = 0;
        while (!"Film".equals(((TvProgram) list.getAdapter().getItem(position)).name)) position++;

        // A null view and id 0 are enough to fire the list's item click for that position.
        list.performItemClick(null, position, 0);
        // The dialog only appears after the synopsis has been fetched, so the test waits for the
        // fragment tagged "desc".
        Epg.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("desc") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("desc")).getDialog();
        assertEquals("A \"long\" story", ((TextView) dialog.findViewById(R.id.description)).getText().toString());
        assertEquals("Film", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(program.getShowTimeStr(), ((TextView) dialog.findViewById(R.id.show_time)).getText().toString());
        // The fetched synopsis is also written back to the program's stored row.
        assertEquals("A \"long\" story", DatabaseHelper.get().getTvProgramDao().queryForId(program.id).desc);

        // With the synopsis stored, a second tap shows it without the EPG host.
        dialog.dismiss();
        // With the schedule files deleted, the second tap can only show the stored synopsis, and
        // one idle is enough since nothing is fetched.
        Epg.clear();
        list.performItemClick(null, position, 0);
        shadowOf(activity.getMainLooper()).idle();
        Dialog again = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("desc")).getDialog();
        // The second tap builds a new dialog, not the dismissed one, and it is showing.
        assertTrue(again != dialog && again.isShowing());
        assertEquals("A \"long\" story", ((TextView) again.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void bellTogglesReminderAndItsExactAlarm() throws Exception {
        for (int h = 0; h < 6; h++) {
            Epg.saveProgram(ChannelData.TV1, "Show " + h, Epg.dayStart(5) + h * Epg.HOUR);
        }
        MyTvActivity activity = launch();
        ListView list = page(activity, 5, 6);
        TvProgram program = (TvProgram) list.getAdapter().getItem(0);
        // A freshly built row for position 0; its bell is visible because day 5's shows lie in the
        // future.
        View bell = list.getAdapter().getView(0, null, list).findViewById(R.id.reminder);
        assertEquals(View.VISIBLE, bell.getVisibility());

        // The first tap stores a reminder 300000 ms, five minutes, before the program starts and
        // sets an alarm for that time.
        bell.performClick();
        Reminder reminder = DatabaseHelper.get().getReminderDao().queryForId(Reminder.generateId(program));
        assertEquals(program.startTime - 300_000L, reminder.reminderTime);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(reminder.reminderTime, alarm.getTriggerAtMs());
        // The window is exact, as the exact path of AlarmManagerHelper.scheduleExact gives when
        // exact alarms are allowed, and the alarm wakes the device on wall-clock time.
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, alarm.getWindowLengthMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

        // A second tap on the same bell deletes the stored reminder.
        bell.performClick();
        assertNull(DatabaseHelper.get().getReminderDao().queryForId(Reminder.generateId(program)));
    }

    @Test
    public void settingsIconOpensSettingsAndTimeZoneChangeRestartsApp() {
        MyTvActivity activity = launch();
        activity.findViewById(R.id.settings).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        // The settings screen is built from the very intent the settings icon started.
        SettingsActivity settingsActivity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        MyPreferenceFragment fragment = (MyPreferenceFragment) settingsActivity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The default reminder lead time is shown as five minutes.
        assertEquals("5 minutes before", fragment.findPreference("reminder_time").getSummary().toString());
        for (String key : new String[]{"play_sound", "lights", "vibrate"}) {
            assertNotNull(key, fragment.findPreference(key));
        }
        Preference info = fragment.findPreference("appInfo");
        // appInfo opens the system details page for this package.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getIntent().getAction());
        assertEquals("package:com.evtaren.app.mytv1", info.getIntent().getData().toString());
        assertEquals(Intent.ACTION_VIEW, fragment.findPreference("privacyStatement").getIntent().getAction());

        // The device time zone option starts checked; unchecking it must restart the app, so a new
        // MyTvActivity is started, the current one finishes and the process is killed.
        CheckBoxPreference deviceTimeZone = (CheckBoxPreference) fragment.findPreference("device_timezone");
        assertTrue(deviceTimeZone.isChecked());
        deviceTimeZone.setChecked(false);

        assertEquals(MyTvActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backAsksToExitAndConfirmFinishes() throws Exception {
        MyTvActivity activity = launch();
        // Back goes through the dispatcher, as a real back press would, and first shows a dialog
        // without finishing.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Confirming with the positive button finishes the activity once the main looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // Without consent to request ads there is no exit dialog, and back finishes at once.
        Field instance = ConsentHelperUmp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The private static instance is replaced with a ConsentHelperUmp that refuses ads, so a
        // launch made now takes the no-ads path.
        instance.set(null, new ConsentHelperUmp() {
            @Override
            public boolean canRequestAds() {
                return false;
            }
        });
        try {
            MyTvActivity withoutAds = launch();
            withoutAds.getOnBackPressedDispatcher().onBackPressed();
            assertTrue(withoutAds.isFinishing());
        } finally {
            // Setting the field back to null in finally keeps the refusing helper out of later
            // tests, even when an assertion fails.
            instance.set(null, null);
        }
    }

    @Test
    public void moreAppsOpensTheStorePage() {
        MyTvActivity activity = launch();
        activity.findViewById(R.id.more_apps).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the store's developer-page prefix is checked.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void launchDeletesLongStartedRemindersAndAsksForExactAlarms() throws Exception {
        // Exact alarms are refused here, so launch has to ask for them.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        long now = System.currentTimeMillis();
        // Reminders for programs that started six and four minutes ago and one starting in an
        // hour; only the six-minute one is deleted, leaving two, so the cut-off lies between four
        // and six minutes after a program starts.
        String[] ids = {Epg.saveReminder(ChannelData.TV1, "Old", now - 6 * 60_000L).id,
                Epg.saveReminder(ChannelData.TV1, "Recent", now - 4 * 60_000L).id,
                Epg.saveReminder(ChannelData.TV1, "Future", now + Epg.HOUR).id};
        MyTvActivity activity = launch();

        // The count is polled until the deletion has happened.
        Epg.idleUntil(() -> count() == 2);
        assertNull(DatabaseHelper.get().getReminderDao().queryForId(ids[0]));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, intent.getAction());
        assertEquals("package:" + RuntimeEnvironment.getApplication().getPackageName(), intent.getDataString());
        // A toast with this message comes with the request to open the exact-alarm setting.
        assertEquals("SCHEDULE_EXACT_ALARM permission is required for notification", ShadowToast.getTextOfLatestToast());
    }

    private static long count() {
        try {
            // countOf throws a checked exception, which cannot leave the BooleanSupplier lambda,
            // so it is rethrown as an AssertionError.
            return DatabaseHelper.get().getReminderDao().countOf();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
