package com.evtaren.app.commons;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.view.View;

import com.evtaren.app.commons.functional.Consumer;

public final class AppHelper {
    private static final String MY_APPS_URL = "https://play.google.com/store/apps/developer?id=Evtaren";

    private AppHelper() {
    }

    /**
     * Finishes the activity, then kills this process; nothing after this call runs.
     */
    public static void finishActivityAndKillProcess(Activity activity) {
        activity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * Opens the app store's page listing this maker's apps.
     */
    public static void gotoMyApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MY_APPS_URL)));
    }

    public static Intent noAnimationActivityIntent(Context context, Class<?> activityClass) {
        return new Intent(context, activityClass).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    }

    public static void runOnMainThreadDelayed(Context context, long delayMs, Runnable task) {
        new Handler(context.getMainLooper()).postDelayed(task, delayMs);
    }

    /**
     * Where Android has notification channels and none has this id, creates one named after its
     * id, configured by the consumer first.
     */
    public static void createNotificationChannelIfAbsent(NotificationManager manager, String id,
                                                         Consumer<NotificationChannel> configure) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || manager.getNotificationChannel(id) != null) {
            return;
        }
        NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
        configure.accept(channel);
        manager.createNotificationChannel(channel);
    }

    public static View findById(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * The name of the file behind PreferenceManager.getDefaultSharedPreferences.
     */
    public static String getDefaultSharedPreferencesName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
