/*
 * Shared helpers for the TV guide: URL encoding of request parameters, per-thread time and JSON
 * tools, day-start timestamps in Kuala Lumpur time, and small Android tasks such as Wi-Fi checks,
 * edge-to-edge layout and service start. Time handling centres on the fixed Asia/Kuala_Lumpur
 * zone, and display can be switched per thread to the device zone. The two Wi-Fi methods are
 * instance methods, so they need a MyTvUtil object.
 */
package com.evtaren.app.mytv1.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.GsonBuilder;
import com.evtaren.app.commons.ImmersiveHelper;
import com.evtaren.app.commons.TimeZoneHelper;
import com.evtaren.app.mytv1.freetv.Synopsis;
import com.evtaren.app.mytv1.freetv.TvProgramsHolder;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor1Day;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor7Day;
import com.evtaren.app.mytv1.network.MyTvDeserializer;
import com.evtaren.app.mytv1.network.OneDayTvPDeserializer;
import com.evtaren.app.mytv1.network.SevenDayTvPDeserializer;
import com.evtaren.app.mytv1.network.SynopsisDeserializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

public class MyTvUtil
{
    public static final TimeZone TIMEZONE = TimeZone.getTimeZone("Asia/Kuala_Lumpur");
    /**
     * Read once when the class loads, so a later change of the device zone is not seen here.
     */
    public static final TimeZone TIMEZONE_DEFAULT = TimeZone.getDefault();

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own copy. hh with aa gives a
     * 12-hour clock, so 13:05 in the zone formats as 01:05PM, and Locale.US fixes the AM/PM text.
     */
    private static final ThreadLocal<SimpleDateFormat> START_TIME_FORMAT = new ThreadLocal<SimpleDateFormat>()
    {
        @Override
        public SimpleDateFormat initialValue()
        {
            SimpleDateFormat df = new SimpleDateFormat("hh:mmaa", Locale.US);
            df.setTimeZone(TIMEZONE);
            return df;
        }
    };
    /**
     * Each thread gets its own builder with custom deserializers for the synopsis and for the
     * 7-day, 1-day and generic program holders, so callers can create Gson from it without sharing
     * builder state.
     */
    public static final ThreadLocal<GsonBuilder> BUILDER = new ThreadLocal<GsonBuilder>()
    {
        @Override
        public GsonBuilder initialValue() {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Synopsis.class, new SynopsisDeserializer());
            builder.registerTypeAdapter(TvProgramsHolderFor7Day.class, new SevenDayTvPDeserializer());
            builder.registerTypeAdapter(TvProgramsHolderFor1Day.class, new OneDayTvPDeserializer());
            builder.registerTypeAdapter(TvProgramsHolder.class, new MyTvDeserializer());
            return builder;
        }
    };

    public static String encodeParam( String param) {
        try {
            param = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("error", "error.", e);
        }
        return param;
    }

    public static String formatStartTimeForDisplay(long timeMs) {
        return START_TIME_FORMAT.get().format(new Date(timeMs));
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    private static long getSeconds(long timeMs) {
        return timeMs / 1000;
    }

    /**
     * Returns the Kuala Lumpur midnight that starts the day holding date, moved by offsetDays
     * whole days. A date at 02:30 with an offset of 1 gives the next day's 00:00. Calendar.add
     * rolls over months and years, and negative offsets go back.
     */
    public static long getTimeMillis(Date date, int offsetDays) {
        Calendar calendar = new GregorianCalendar(MyTvUtil.TIMEZONE);
        updateCalendar(calendar, date);
        if (offsetDays != 0) {
            calendar.add(Calendar.DATE, offsetDays);
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Midnight values have zero milliseconds, so dividing by 1000 loses nothing.
     */
    public static long getTimeSeconds(Date date, int offsetDays) {
        return getSeconds(getTimeMillis(date, offsetDays));
    }

    private static void updateCalendar(Calendar calendar, Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    public boolean isWifiEnabledOrConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean isWifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
        // True when the Wi-Fi radio is on even with no Wi-Fi link, or when the active network is a
        // connected Wi-Fi network.
        return isWifiEnabled || isWifiConnected;
    }

    public void promptToEnableWifi(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        boolean isWifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
        // The dialog appears only when the active network is not connected Wi-Fi. Yes opens the
        // system Wi-Fi settings and No just closes the dialog. The context must be able to host a
        // dialog.
        if (!isWifiConnected) {
            new AlertDialog.Builder(context)
                    .setTitle("Wi-Fi is not connected")
                    .setMessage("Do you want to enable Wi-Fi?")
                    .setPositiveButton("Yes", (dialog, which) -> {
                        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    })
                    .setNegativeButton("No", null)
                    .show();
        }

    }

    /**
     * Changes only the calling thread's formatter, because START_TIME_FORMAT is per thread. True
     * shows device-local time; false shows Kuala Lumpur time.
     */
    public static void setDisplayTimeZone(boolean useDeviceTimezone) {
        START_TIME_FORMAT.get().setTimeZone(useDeviceTimezone ? TIMEZONE_DEFAULT : TIMEZONE);
    }

    public static final String CHANNEL_INTENT_EXTRA = "channel";

    public static final long programStartTimeMsOffset = TimeZoneHelper.getTimeMsOffset(TimeZone.getDefault());

    public static void enableEdgeToEdge(final ComponentActivity activity, View view) {
        EdgeToEdge.enable(activity);
        // Runs after EdgeToEdge.enable so that appearance and insets apply to a window already set
        // to draw behind the system bars.
        ImmersiveHelper.updateAppearance(activity, view, false, true, false, true);
        ImmersiveHelper.applyInsetsHidingStatusBar(view);
    }

    public static <T extends Service> void startService(final Context context, final Class<T> service) {
        final Intent i = new Intent(context, service);
        // From Android 8.0 the service must be started in the foreground, and it must then call
        // startForeground soon after or the system stops it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.startForegroundService(i);
        } else context.startService(i);
    }
}
