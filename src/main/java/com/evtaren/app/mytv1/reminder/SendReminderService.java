/*
 * Service form of the reminder notifier. onStartCommand unmarshalls a ReminderList from the
 * intent's byte-array extra and posts a notification for each reminder that passes three checks:
 * it still exists in the database, its program started less than a minute ago, and this instance
 * has not sent it within two minutes. onCreate must run before any start, because showNotification
 * relies on the notification manager and preferences it sets. The ReminderDao is created on the
 * first start and closed in onDestroy.
 */
package com.evtaren.app.mytv1.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import androidx.collection.LruCache;
import androidx.core.app.NotificationCompat;

import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.MyTvPreferences;
import com.evtaren.app.mytv1.R;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

@Deprecated
public class SendReminderService extends Service {
	public final static String TAG = SendReminderService.class.getSimpleName();

	/**
	 * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
	 */
	private static final long DUPLICATE_THRESHOLD = 2 * 60 * 1000;
	// Reminders handled more than 1 minute after the program start are dropped
	private static final long DELAY_THRESHOLD = 1 * 60 * 1000;
	/**
	 * Kept for as long as the service instance lives, so it can suppress repeats across several
	 * start requests; holds at most 50 ids.
	 */
	private final LruCache<String, Long> lastSentTime = new LruCache<String, Long>(50);
	public static final String PARAM_REMINDERS = "reminders";

	private static final AtomicInteger notificationId = new AtomicInteger((int) System.currentTimeMillis());
	/**
	 * Each thread gets its own SimpleDateFormat because the class is not thread-safe.
	 */
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
		public SimpleDateFormat initialValue() {

			return new SimpleDateFormat("hh:mm aa (dd MMM yy)", Locale.US);
		}
	};

	private final IBinder mBinder = new ServiceBinder();
	private NotificationManager notificationManager;
	private MyTvPreferences pref;
	private ReminderDao dao;

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	@Override
	public void onCreate() {
		// Fields set here are read by showNotification, so they exist before any start request is
		// handled.
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		pref = new MyTvPreferences(this);
	}

	@Override
	public void onDestroy() {
		// Closes the DatabaseHelper that the dao created for this service.
		if(dao!=null){
			dao.onDestroy();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Created on the first start and reused by later starts.
		if(dao==null){
			dao = new ReminderDao(this);
		}
		byte[] params = intent.getByteArrayExtra(PARAM_REMINDERS);
		// Obtained even when the extra is missing, and recycled in both cases.
		Parcel returnParcel = Parcel.obtain();		
		if (params!=null) {
			returnParcel.unmarshall(params, 0, params.length);
			// Rewinds after unmarshall so that reading starts from the first byte.
			returnParcel.setDataPosition(0);
			List<Reminder> list = ReminderList.CREATOR.createFromParcel(returnParcel).list;
			processReminders(list);
		}
		returnParcel.recycle();
		// Redeliver: if the process dies before this returns, the system restarts the service with
		// the same intent; the in-memory send cache starts empty then, so those reminders can be
		// shown again.
		return Service.START_REDELIVER_INTENT;
	}

	public void showNotification(Reminder reminder) {
		// The database lookup runs first, once for every reminder.
		if (reminderWasCancelled(reminder)
				|| reminderTooDelayed(reminder)
				|| duplicateReminder(reminder)) {
			return;
		}
		
		NotificationCompat.Builder notificationBuilder =  new NotificationCompat.Builder(this)
		.setSmallIcon(getIconInt(reminder.channelData))
		.setPriority(NotificationCompat.PRIORITY_DEFAULT)
		.setCategory(NotificationCompat.CATEGORY_MESSAGE);

		Intent intent = new Intent(this, MyTvActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(MyTvUtil.CHANNEL_INTENT_EXTRA, reminder.channelData);
		// Request code 0 with FLAG_CANCEL_CURRENT means each new PendingIntent cancels the one
		// held by the previously posted notification.
		PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		notificationBuilder.setContentTitle(reminder.programName)
		.setContentText(getString(R.string.showing_at, DATE_FORMAT.get().format(new Date(reminder.startTime))))
		.setContentIntent(pIntent)
		.setGroup("group_noti").setAutoCancel(true);
		// A failure to set the default sound is logged and the notification is still posted.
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

		// Pattern values alternate off and on: 1000 ms wait, 1000 ms vibrate, 1000 ms off.
		if (pref.vibrate())
			notification.vibrate = new long[] { 1000, 1000, 1000 };

		// Recorded before notify, so a repeat within two minutes is suppressed.
		lastSentTime.put(reminder.id, MyTvUtil.getCurrentTimeMillis());

		// Fixed id 1: each new notification replaces whichever one this service posted last.
		notificationManager.notify(1, notification);
	}

	private boolean duplicateReminder(Reminder reminder) {
		Long lastTimeSent = lastSentTime.get(reminder.id);
		// Example: sent at t, a check at t+120000 still counts as a duplicate; at t+120001 it does
		// not.
		return lastTimeSent != null && (MyTvUtil.getCurrentTimeMillis() - lastTimeSent) <= DUPLICATE_THRESHOLD;
	}

	/**
	 * Uses the launcher icon when the channel data string does not resolve to a ChannelData.
	 */
	private static int getIconInt(String channelDataStr) {
		ChannelData channel = ChannelData.get(channelDataStr);
		if (channel != null) {
			return channel.getIconViewInt();
		}
		return R.drawable.ic_launcher;
	}

	/**
	 * A null list is ignored; otherwise reminders are checked and shown one by one in list order.
	 */
	private void processReminders(List<Reminder> list) {
		if (list == null)
			return;
		for (Reminder reminder : list) {
			showNotification(reminder);
		}
	}

	/**
	 * Example: handled 90000 ms after the start, 90000 >= 60000, so the reminder is dropped.
	 */
	private static boolean reminderTooDelayed(Reminder reminder) {
		// If the reminder arrives too long after the program start, skip it
		return (MyTvUtil.getCurrentTimeMillis() - reminder.startTime) >= DELAY_THRESHOLD;
	}

	/**
	 * A missing row means the reminder was deleted, and so nothing is shown.
	 */
	private boolean reminderWasCancelled(Reminder reminder) {
		// The user cancels the reminder
		return !dao.hasReminder(reminder);
	}

	public class ServiceBinder extends Binder {

		public SendReminderService getService() {

			return SendReminderService.this;
		}
	}
}
