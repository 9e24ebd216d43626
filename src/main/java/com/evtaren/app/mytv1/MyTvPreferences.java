/*
 * Wraps the app's default shared preferences. Read accessors return typed values with built-in
 * defaults, and setters write through one shared editor and commit at once. A static instance is
 * set by init and read by get. The reminder lead time is stored as a string of seconds and turned
 * into a notification time. registerListenerAndInitDisplayTimezone applies the device time zone
 * setting once, then restarts the app whenever that setting changes.
 */
package com.evtaren.app.mytv1;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.evtaren.app.commons.AbstractPreferences;
import com.evtaren.app.mytv1.util.MyTvUtil;

public class MyTvPreferences extends AbstractPreferences {
	public static final String SOUND_PREF_KEY = "play_sound";
	public static final String REMINDER_TIME_PREF_KEY = "reminder_time";
	public static final String LIGHTS_PREF_KEY = "lights";
	public static final String VIBRATE_KEY = "vibrate";
	public static final String TARGET_TRANSLATION_LANGUAGE_KEY = "target_language";
	public static final String DOWNLOAD_LANGUAGE_ON_WIFI_ONLY_KEY = "download_language_on_wifi";
	public static final String DEVICE_TIMEZONE_KEY = "device_timezone";

	/**
	 * Assigned only by init, so get returns null until init has run.
	 */
	private static MyTvPreferences INSTANCE;
	private final SharedPreferences pref;
	/**
	 * One editor is shared by every setter, and each setter calls commit, which writes
	 * synchronously before returning.
	 */
	private final SharedPreferences.Editor editor;

	public MyTvPreferences(Context context) {
		super(context);
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		editor = pref.edit();
	}

	public static MyTvPreferences get() {
		return INSTANCE;
	}

	/**
	 * When init has not run, this builds a separate instance from the given context and leaves
	 * INSTANCE unset.
	 */
	public static MyTvPreferences getOrCreate(Context context) {
		return INSTANCE == null ? new MyTvPreferences(context) : INSTANCE;
	}

	private int getReminderTimeSeconds() {
		// Stored as a string and parsed on each call; the default "300" means five minutes, and a
		// non-numeric stored value makes parseInt throw NumberFormatException.
		return Integer.parseInt(pref.getString(REMINDER_TIME_PREF_KEY, "300"));
	}

	public static void init(Context context) {
		INSTANCE = new MyTvPreferences(context);
	}

	/**
	 * The setting is pushed to MyTvUtil only when it is true; a false value leaves the display
	 * zone as it was.
	 */
	private void initDisplayTimeZone() {
		boolean useDeviceTimezone = useDeviceTimezone();
		if (useDeviceTimezone) {
			MyTvUtil.setDisplayTimeZone(useDeviceTimezone);
		}
	}

	public boolean downloadLanguageOnWifiOnly() {
		return pref.getBoolean(DOWNLOAD_LANGUAGE_ON_WIFI_ONLY_KEY, true);
	}

	/**
	 * Subtracts the lead time in milliseconds, for example a start of 1,000,000 ms with the
	 * default 300 s gives 1,000,000 - 300,000 = 700,000 ms.
	 */
	public long getNotificationTimeMs(long startTime) {
		return startTime - (getReminderTimeSeconds() * 1000);
	}

	public boolean playSound() {
		return pref.getBoolean(SOUND_PREF_KEY, true);
	}

	/**
	 * The listener is returned so the caller can keep a reference and unregister it, since
	 * SharedPreferences does not hold listeners strongly.
	 */
	public SharedPreferences.OnSharedPreferenceChangeListener registerListenerAndInitDisplayTimezone(MyTvActivity context) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		initDisplayTimeZone();

		SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				// The display time zone is applied only at start, so a change takes effect
				// through a restart.
				if (DEVICE_TIMEZONE_KEY.equals(key)) {
					context.restartApp();
				}
			}
		};
		defaultSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
		return listener;
	}

	public void setDownloadLanguageOnWifiOnly(boolean value) {
		editor.putBoolean(DOWNLOAD_LANGUAGE_ON_WIFI_ONLY_KEY, value).commit();
	}

	public void setTargetTranslationLanguage(String value) {
		editor.putString(TARGET_TRANSLATION_LANGUAGE_KEY, value).commit();
	}

	public boolean showLights() {
		return pref.getBoolean(LIGHTS_PREF_KEY, false);
	}

	public String targetTranslationLanguage() {
		// A null result means no target language is set, and callers then show text untranslated.
		return pref.getString(TARGET_TRANSLATION_LANGUAGE_KEY, null);
	}

	public boolean useDeviceTimezone() {
		return pref.getBoolean(DEVICE_TIMEZONE_KEY, true);
	}

	public boolean vibrate() {
		return pref.getBoolean(VIBRATE_KEY, true);
	}
}
