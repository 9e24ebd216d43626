/*
 * Robolectric tests of wiring that runs for the whole app: the start-up download of TV1's schedule
 * into the database and its event-bus announcement, the reminder notification channel, the
 * time-zone test screen and the backup agent's preferences helper. serveTv1 writes the schedule
 * file once before any test, and onEvent collects each channel announced on the event bus, so the
 * first test can wait until TV1 has arrived.
 */
package com.evtaren.app.mytv1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.evtaren.app.mytv1.core.ChannelDataAvailableEvent;
import com.evtaren.app.mytv1.core.MyTvBackupAgent;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.util.DatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final List<ChannelData> available = new ArrayList<>();

    /**
     * Runs once for the class; clearing the folder first leaves TV1's file as the only schedule,
     * with hour-long entries at 8:00 today and 22:00 tomorrow.
     */
    @BeforeClass
    public static void serveTv1() throws Exception {
        Epg.clear();
        Epg.serve(ChannelData.TV1,
                Epg.entry("Morning News", Epg.dayStart(0) + 8 * Epg.HOUR, "a1", ""),
                Epg.entry("Late Movie", Epg.dayStart(1) + 22 * Epg.HOUR, "a2", ""));
    }

    @Subscribe
    public void onEvent(ChannelDataAvailableEvent event) {
        available.add(event.channelData);
    }

    @Test
    public void appStartDownloadsSavesAndAnnouncesEpgAndCreatesReminderChannel() throws Exception {
        assertNotNull(MyTvPreferences.get());
        // Unregistering in finally keeps a timed-out wait from leaving this test object subscribed
        // during later tests.
        EventBus.getDefault().register(this);
        try {
            Epg.idleUntil(() -> available.contains(ChannelData.TV1));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Both served entries are stored; the first starts at 8:00 today and its 01:00:00 duration
        // gives an end of dayStart(0) + 9 hours.
        List<TvProgram> saved = DatabaseHelper.get().getTvProgramDao().queryForEq("channel", ChannelData.TV1);
        assertEquals(2, saved.size());
        assertEquals("Morning News", saved.get(0).name);
        assertEquals(Epg.dayStart(0) + 9 * Epg.HOUR, saved.get(0).endTime);

        // Runs main-looper tasks posted with a delay of up to half a second, so they have run
        // before the notification channel is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = manager.getNotificationChannel(MyTvApp.CHANNEL_ID);
        assertTrue(channel.shouldVibrate());
        // The reminder channel vibrates with a pattern of three one-second steps.
        assertArrayEquals(new long[]{1000L, 1000L, 1000L}, channel.getVibrationPattern());
    }

    @Test
    public void timeZoneTestScreenShowsDeviceAndAppZones() {
        TimeZoneTestActivity activity = Robolectric.buildActivity(TimeZoneTestActivity.class).setup().get();
        String device = ((TextView) activity.findViewById(R.id.default_timezone)).getText().toString();
        String app = ((TextView) activity.findViewById(R.id.app_timezone)).getText().toString();
        // The device label must begin with the default zone's id, while the app label is pinned to
        // Asia/Kuala_Lumpur whatever the device zone, a zone of UTC+8 with no daylight saving.
        assertTrue(device, device.startsWith(TimeZone.getDefault().getID() + " | "));
        assertTrue(app, app.startsWith("Asia/Kuala_Lumpur | ") && app.contains(" | 8 | dst: 0"));
    }

    @Test
    public void backupAgentBacksUpTheDefaultPreferencesUnderPrefs() {
        MyTvBackupAgent agent = Robolectric.buildBackupAgent(MyTvBackupAgent.class).create().get();
        // The helpers are read by reflection from the framework's private fields, so this test
        // depends on those field names.
        Object dispatcher = ReflectionHelpers.getField(agent, "mDispatcher");
        Map<String, Object> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
        SharedPreferencesBackupHelper helper = (SharedPreferencesBackupHelper) helpers.get("prefs");
        String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
        // The only file backed up under the "prefs" key must be the default shared-preferences
        // file.
        assertArrayEquals(new String[]{android.preference.PreferenceManager
                .getDefaultSharedPreferencesName(RuntimeEnvironment.getApplication())}, files);
    }
}
