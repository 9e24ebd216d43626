/*
 * Sets up process-wide services when the app starts: the database, preferences, the Volley request
 * queue and the program-data manager. It then starts downloading program data for every channel.
 * The database and preferences are set up first because the download saves into the database. The
 * reminder notification channel is created half a second later on the main thread.
 */
package com.evtaren.app.mytv1;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.android.volley.VolleyLog;
import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.ads.AppOpenManager;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyVolley;

public final class MyTvApp extends MultiDexApplication {

    public static final String CHANNEL_ID = "TV program reminder";

    private AppOpenManager appOpenManager;

    public MyTvApp() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init database
        DatabaseHelper.init(this);

        MyTvPreferences.init(this);

        // EPG download (7 day program data)
        // Logging for volley is verbose, traces every single request.
        VolleyLog.DEBUG = BuildConfig.DEBUG;
        MyVolley.init(this);
        EPGManager.init(this);
        EPGManager.getInstance().bulkDownload();

        initNotificationChannel();
    }

    /**
     * Create the reminder NotificationChannel if it does not exist yet,
     * configured from the preferences on API 26+
     */
    private void initNotificationChannel() {
        // Runs 500 ms later on the main thread. Lights and vibration follow the preferences as
        // they are at that moment, and the pattern waits 1 s, vibrates 1 s, then pauses 1 s.
        AppHelper.runOnMainThreadDelayed(this, 500L, () -> {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            AppHelper.createNotificationChannelIfAbsent(mNotificationManager, CHANNEL_ID, channel -> {
                MyTvPreferences pref = MyTvPreferences.get();
                // Configure the notification channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    channel.enableLights(pref.showLights());
                    channel.enableVibration(pref.vibrate());
                    channel.setVibrationPattern(new long[]{1000L, 1000L, 1000L});
                }
            });
        });
    }
}
