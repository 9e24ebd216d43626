/*
 * Receives a broadcast carrying a marshalled ReminderList and posts a notification for each
 * reminder in it. onReceive stores the context, notification manager and preferences in fields and
 * creates a ReminderDao if none exists. It then unmarshalls the intent's byte array and passes the
 * list through processReminders to showNotification. A reminder is dropped when its row is gone,
 * when its program started a minute or more ago, or when this instance sent it within the last two
 * minutes. Tapping a notification opens MyTvActivity on the reminder's channel.
 */
package com.evtaren.app.mytv1.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Parcel;
import android.util.Log;

import androidx.collection.LruCache;
import androidx.core.app.NotificationCompat;

import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.MyTvApp;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class SendReminderPublisher extends BroadcastReceiver {
	public final static String TAG = SendReminderPublisher.class.getSimpleName();

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private static final long DUPLICATE_THRESHOLD = 2 * 60 * 1000;
	// Reminders handled more than 1 minute after the program start are dropped
	private static final long DELAY_THRESHOLD = 1 * 60 * 1000;
	/**
	 * Last send time per reminder id, capped at 50 ids; held per receiver instance, so duplicates
	 * are caught only by the instance that sent them.
	 */
	private final LruCache<String, Long> lastSentTime = new LruCache<String, Long>(50);
	public static final String PARAM_REMINDERS = "reminders";

	/**
	 * Seeded from the clock truncated to int and incremented for every notification, so each post
	 * gets a fresh id and does not replace an earlier one.
	 */
	private static final AtomicInteger notificationId = new AtomicInteger((int) System.currentTimeMillis());
	/**
	 * SimpleDateFormat is not thread-safe, so each thread gets its own; the pattern gives 12-hour
	 * time with AM/PM, then day, abbreviated month and two-digit year.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		public SimpleDateFormat initialValue() {

			return new SimpleDateFormat("hh:mm aa (dd MMM yy)", Locale.US);
		}
	};

	private Context context;
	private NotificationManager notificationManager;
	private MyTvPreferences pref;
	private ReminderDao dao;

	private boolean duplicateReminder(Reminder reminder) {
		Long lastTimeSent = lastSentTime.get(reminder.id);
		// Example: sent at t and checked at t+120000 still counts as a duplicate because of <=; at
		// t+120001 it is shown again.
		return lastTimeSent != null && (MyTvUtil.getCurrentTimeMillis() - lastTimeSent) <= DUPLICATE_THRESHOLD;
	}

	/**
	 * Falls back to the launcher icon when the channel data string does not resolve to a
	 * ChannelData.
	 */
	private static int getIconInt(String channelDataStr) {
		ChannelData channel = ChannelData.get(channelDataStr);
		if (channel != null) {
			return channel.getIconViewInt();
		}
		return R.drawable.ic_launcher;
	}

	private void processReminders(List<Reminder> list) {
		if (list == null)
			return;
		for (Reminder reminder : list) {
			showNotification(reminder);
		}
	}

	/**
	 * Example: 59999 ms after the start passes, 60000 ms is dropped; a reminder handled before the
	 * start gives a negative difference and passes.
	 */
	private static boolean reminderTooDelayed(Reminder reminder) {
		// If the reminder arrives too long after the program start, skip it
		return (MyTvUtil.getCurrentTimeMillis() - reminder.startTime) >= DELAY_THRESHOLD;
	}

	private boolean reminderWasCancelled(Reminder reminder) {
		// The user cancels the reminder
		return !dao.hasReminder(reminder);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        pref = new MyTvPreferences(context);
		if(dao==null){
			dao = new ReminderDao(context);
		}
		// A missing extra means nothing is shown, but the obtained Parcel is still recycled below.
		byte[] params = intent.getByteArrayExtra(PARAM_REMINDERS);
		Parcel returnParcel = Parcel.obtain();		
		if (params!=null) {
			returnParcel.unmarshall(params, 0, params.length);
			// Rewinds after unmarshall so that reading starts from the first byte.
			returnParcel.setDataPosition(0);
			List<Reminder> list = ReminderList.CREATOR.createFromParcel(returnParcel).list;
			processReminders(list);
		}
		returnParcel.recycle();
	}

	public void showNotification(Reminder reminder) {
		// Checked in this order, so the database query runs for every reminder, even one that
		// would then fail the cheaper time checks.
		if (reminderWasCancelled(reminder)
				|| reminderTooDelayed(reminder)
				|| duplicateReminder(reminder)) {
			return;
		}
		
		NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(context, MyTvApp.CHANNEL_ID)
		.setSmallIcon(getIconInt(reminder.channelData))
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setCategory(NotificationCompat.CATEGORY_MESSAGE);

		Intent intent = new Intent(context, MyTvActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MyTvUtil.CHANNEL_INTENT_EXTRA, reminder.channelData);
		// Each reminder id has its own request code, so FLAG_CANCEL_CURRENT leaves the
		// PendingIntent of an earlier notification for another reminder in place.
		PendingIntent pIntent = PendingIntent.getActivity(context, reminder.id.hashCode(), intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationBuilder.setContentTitle(reminder.programName)
		.setContentText(context.getString(R.string.showing_at, DATE_FORMAT.get().format(new Date(reminder.startTime))))
		.setContentIntent(pIntent)
		.setGroup("group_noti").setAutoCancel(true);
		// Sound, lights and vibration each apply only when their preference is on; a failure to
		// set the default sound is logged and the notification is still posted.
		if (pref.playSound()) {
			try {
				notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			} catch (Exception e) {
				Log.e(TAG, "Error:", e);
			}
		}

		Notification notification = notificationBuilder.build();

		if (pref.showLights()) {
			// LED blinks yellow, 1000 ms on and 300 ms off.
			notification.ledARGB = Color.YELLOW;
			notification.ledOnMS = 1000;
			notification.ledOffMS = 300;
			notification.flags |= NotificationCompat.FLAG_SHOW_LIGHTS;
		}

		// Pattern values alternate off and on: a 1000 ms wait, 1000 ms of vibration, then 1000 ms
		// off.
		if (pref.vibrate())
			notification.vibrate = new long[] { 1000, 1000, 1000 };

		// Recorded before notify, so a repeat of this id within two minutes is suppressed.
		lastSentTime.put(reminder.id, MyTvUtil.getCurrentTimeMillis());

		notificationManager.notify(notificationId.addAndGet(1), notification);
	}

	

}
