/*
 * Follows a reminder from its alarm to its notification and on into the activity, using
 * Robolectric's shadow AlarmManager and NotificationManager. ReminderHelper schedules an alarm
 * whose PendingIntent holds the broadcast. Firing that alarm, or passing its intent to
 * SendReminderPublisher, posts a notification for a reminder still found in the database, and
 * tapping the notification opens MyTvActivity on the reminder's channel. The file also checks the
 * lead-time setting, rescheduling after boot and the older SendReminderService. Reminders are
 * stored with Epg.saveReminder before they are scheduled, since the receivers look them up again.
 */
package com.evtaren.app.mytv1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.evtaren.app.mytv1.core.StartMyServiceAtBootReceiver;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.reminder.RescheduleReminderAtBootupService;
import com.evtaren.app.mytv1.reminder.SendReminderPublisher;
import com.evtaren.app.mytv1.reminder.SendReminderService;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.ReminderHelper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp for each test, because each test gets a new application and alarm service.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Makes the shadow report that exact alarms are allowed, so every test runs with that
        // permission granted.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The alarm's broadcast, as ReminderHelper schedules it for the reminder.
     */
    private Intent alarmIntent(Reminder reminder) {
        new ReminderHelper().scheduleReminder(app, MyTvPreferences.get(), reminder);
        // getNextScheduledAlarm also removes the alarm from the shadow's list, so repeated calls
        // in one test do not pile up alarms.
        return shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void alarmPostsNotificationWhoseTapOpensTheChannel() throws Exception {
        // The time passed in is ten minutes ahead; the test then compares the alarm against the
        // reminder's own reminderTime.
        Reminder reminder = Epg.saveReminder(ChannelData.TV2, "Quiz Night", System.currentTimeMillis() + 10 * 60_000L);
        new ReminderHelper().scheduleReminder(app, MyTvPreferences.get(), reminder);
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(reminder.reminderTime, alarm.getTriggerAtMs());
        // Firing sends the broadcast; idling the main looper lets the receiver run before
        // notifications are read.
        alarms.fireAlarm(alarm);
        shadowOf(app.getMainLooper()).idle();

        Notification notification = notifications().get(0);
        assertEquals("Quiz Night", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).startsWith("Showing at "));
        // The small icon is the channel's drawable, here TV2's.
        assertEquals(R.drawable.tv2, notification.getSmallIcon().getResId());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap's saved intent is used to start the activity through create, start and resume.
        ActivityController<MyTvActivity> controller = Robolectric.buildActivity(MyTvActivity.class, tap).setup();
        MyTvActivity activity = controller.get();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(ChannelData.TV2, MyTvActivityTest.pagerChannel(activity));
        assertTrue(MyTvActivityTest.indicatorShown(activity, R.id.tv2));

        // The tapped channel is applied once: the user's later choice survives a pause and resume.
        activity.findViewById(R.id.tv3).findViewById(R.id.image).performClick();
        // If the tapped channel were applied again on resume, the pager would go back to TV2 here.
        controller.pause().resume();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(ChannelData.TV3, MyTvActivityTest.pagerChannel(activity));
    }

    @Test
    public void publisherSkipsCancelledLateAndDuplicateReminders() throws Exception {
        long now = System.currentTimeMillis();
        SendReminderPublisher publisher = new SendReminderPublisher();

        // Its intent is captured while the reminder exists, then the reminder is deleted, so the
        // publisher gets an intent for a reminder it can no longer find.
        Reminder cancelled = Epg.saveReminder(ChannelData.TV1, "Cancelled", now + 60 * 60_000L);
        Intent cancelledIntent = alarmIntent(cancelled);
        DatabaseHelper.get().getReminderDao().delete(cancelled);
        publisher.onReceive(app, cancelledIntent);
        assertEquals(0, notifications().size());

        // A time one minute past is skipped while 50 seconds past still posts, so the cutoff lies
        // between those two.
        publisher.onReceive(app, alarmIntent(Epg.saveReminder(ChannelData.TV1, "Late", now - 60_000L)));
        assertEquals(0, notifications().size());

        publisher.onReceive(app, alarmIntent(Epg.saveReminder(ChannelData.TV1, "Just started", now - 50_000L)));
        assertEquals(1, notifications().size());

        Intent due = alarmIntent(Epg.saveReminder(ChannelData.TV3, "Due", now + 5 * 60_000L));
        // The same intent delivered twice adds only one notification, so the total goes from 1 to
        // 2.
        publisher.onReceive(app, due);
        publisher.onReceive(app, due);
        assertEquals(2, notifications().size());
    }

    @Test
    public void reminderTimeSettingSetsHowLongBeforeTheStart() {
        MyTvPreferences pref = new MyTvPreferences(app);
        // The default lead is 300 seconds, so a start at 10,000,000 ms gives a notification at
        // 9,700,000 ms.
        assertEquals(10_000_000L - 300_000L, pref.getNotificationTimeMs(10_000_000L));
        // The setting is stored as a string of seconds: "900" moves the notification 900,000 ms
        // before the start.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("reminder_time", "900").commit();
        assertEquals(10_000_000L - 900_000L, pref.getNotificationTimeMs(10_000_000L));
    }

    @Test
    public void bootReschedulesFutureRemindersAndTheServiceStopsItself() throws Exception {
        long now = System.currentTimeMillis();
        Reminder future = Epg.saveReminder(ChannelData.TV9, "Tomorrow", now + 24 * 60 * 60_000L);
        // A reminder from yesterday must not get an alarm after boot.
        Epg.saveReminder(ChannelData.TV9, "Yesterday", now - 24 * 60 * 60_000L);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        // Only the future reminder is scheduled, at its own reminderTime.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(future.reminderTime, alarms.getNextScheduledAlarm().getTriggerAtMs());

        // Starting the rescheduling service again still leaves one alarm, so scheduling the same
        // reminder again replaces its alarm instead of adding another.
        ServiceController<RescheduleReminderAtBootupService> service =
                Robolectric.buildService(RescheduleReminderAtBootupService.class).create().startCommand(0, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(future.reminderTime, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The service stops itself once its work is done.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void deprecatedServicePostsTheNotificationUnderId1() throws Exception {
        Reminder reminder = Epg.saveReminder(ChannelData.OKEY, "Cartoons", System.currentTimeMillis() + 10 * 60_000L);
        // The service is started with the same intent the alarm would carry.
        Robolectric.buildService(SendReminderService.class, alarmIntent(reminder)).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertEquals("Cartoons", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
