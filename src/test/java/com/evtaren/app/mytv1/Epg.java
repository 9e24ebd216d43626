package com.evtaren.app.mytv1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.reminder.Reminder;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyTvDebugUtil;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/**
 * Test helper: writes schedule files for the EPG stand-in (the folder in the epg.data property),
 * makes programs at times around now, and runs the main looper until a condition holds.
 */
final class Epg {
    static final long HOUR = 3600_000L;
    static final long DAY = 24 * HOUR;
    private static final File DATA = new File(System.getProperty("epg.data"));

    private Epg() {
    }

    /**
     * Midnight in the app's time zone of the day shown on pager page i (0 is today).
     */
    static long dayStart(int i) {
        return MyTvUtil.getTimeMillis(new Date(System.currentTimeMillis() + i * DAY), 0);
    }

    static void clear() {
        File[] files = DATA.listFiles();
        if (files != null) {
            for (File file : files) {
                assertTrue(file.delete());
            }
        }
    }

    /**
     * One entry of a 7-day schedule file, an hour long.
     */
    static String entry(String title, long startMs, String siTrafficKey, String synopsis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.0", Locale.US);
        format.setTimeZone(MyTvUtil.TIMEZONE);
        return String.format("{\"datetime\":\"%s\",\"duration\":\"01:00:00\",\"title\":\"%s\","
                        + "\"siTrafficKey\":\"%s\",\"detailUrl\":\"\",\"shortSynopsis\":\"%s\"}",
                format.format(new Date(startMs)), title, siTrafficKey, synopsis);
    }

    static void serve(ChannelData channel, String... entries) throws IOException {
        DATA.mkdirs();
        String body = "{\"response\":{\"schedule\":{\"" + channel.name + "\":["
                + String.join(",", entries) + "]}}}";
        Files.write(new File(DATA, channel.linearServiceID + ".json").toPath(),
                body.getBytes(StandardCharsets.UTF_8));
    }

    static TvProgram saveProgram(ChannelData channel, String name, long startMs) throws Exception {
        return saveProgram(channel, name, startMs, startMs + HOUR);
    }

    static TvProgram saveProgram(ChannelData channel, String name, long startMs, long endMs) throws Exception {
        TvProgram program = new TvProgram(name, startMs, endMs, "", "");
        program.setChannel(channel);
        DatabaseHelper.get().getTvProgramDao().create(program);
        return program;
    }

    /**
     * A stored reminder, five minutes ahead, of a program on the channel starting at startMs.
     */
    static Reminder saveReminder(ChannelData channel, String name, long startMs) throws Exception {
        Reminder reminder = new Reminder(MyTvDebugUtil.tv(channel, name, startMs), startMs - 300_000L);
        DatabaseHelper.get().getReminderDao().create(reminder);
        return reminder;
    }

    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the app start's download has failed for all eight channels, when the folder
     * held no schedules at the start.
     */
    static void awaitStartupDownloads() throws InterruptedException {
        idleUntil(() -> ShadowLog.getLogsForTag("EPGManager").size() >= ChannelData.values().length);
    }
}
