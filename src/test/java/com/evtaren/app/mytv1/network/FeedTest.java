/*
 * Checks how the app turns server responses into TvProgram lists and values: a one-day event list,
 * a seven-day per-channel schedule, a seven-day shows map, a synopsis reply, date and duration
 * text, channel names and raw HTTP bodies. Feeds are parsed through ChannelDateDataRx.parseData or
 * through the shared Gson builder in MyTvUtil.BUILDER into holder classes whose result lists are
 * inspected. Expected times come from the app's own date parser, so the assertions do not depend
 * on the test machine's time zone.
 */
package com.evtaren.app.mytv1.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.NetworkResponse;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.DataRequest;
import com.evtaren.app.mytv1.freetv.DateTimeWrapperFor1Day;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramsHolder;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor7Day;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private static long time(String dateTime) {
        // An empty duration is passed because only the start time is needed here.
        return new DateTimeWrapperFor1Day(dateTime, "").startTimeMs();
    }

    @Test
    public void oneDayFeedGivesSortedProgramsWithChannelAndDescriptionDroppingBrokenEntries() {
        // The Broken entry differs only in lacking shortSynopsis, and the entries are listed out
        // of time order.
        String body = "{\"getevent\":["
                + "{\"programmeTitle\":\"Late\",\"displayDateTime\":\"2026-12-17 21:00:00.0\",\"displayDuration\":\"00:30:00\",\"shortSynopsis\":\"Late one\"},"
                + "{\"programmeTitle\":\"Broken\",\"displayDateTime\":\"2026-12-17 19:00:00.0\",\"displayDuration\":\"00:30:00\"},"
                + "{\"programmeTitle\":\"Early\",\"displayDateTime\":\"2026-12-17 20:00:00.0\",\"displayDuration\":\"01:00:00\",\"shortSynopsis\":\"Early one\"}]}";
        List<TvProgram> programs = ChannelDateDataRx.parseData(body, ChannelData.TV3);

        // Broken is dropped and the other two are sorted by start, so Early at 20:00 comes before
        // Late at 21:00.
        assertEquals(2, programs.size());
        TvProgram early = programs.get(0);
        assertEquals("Early", early.name);
        assertEquals("Early one", early.desc);
        assertEquals(ChannelData.TV3, early.channelData);
        // The id joins the channel name and the start time in milliseconds.
        assertEquals("TV3-" + early.startTime, early.id);
        assertEquals(time("2026-12-17 20:00:00.0"), early.startTime);
        // The end is the start plus the one-hour duration, so 20:00 becomes 21:00.
        assertEquals(time("2026-12-17 21:00:00.0"), early.endTime);
        assertEquals("Late one", programs.get(1).desc);
    }

    @Test
    public void sevenDayFeedDropsBrokenEntriesAndSortsAllChannels() {
        // The second TV1 entry has no title and is dropped; the remaining entries from both
        // channels end up in one list sorted by start.
        String body = "{\"response\":{\"schedule\":{"
                + "\"TV1\":[{\"datetime\":\"2026-12-18 10:00:00.0\",\"duration\":\"01:00:00\",\"title\":\"B\",\"siTrafficKey\":\"k2\",\"detailUrl\":\"u2\"},"
                + "{\"datetime\":\"2026-12-18 08:00:00.0\",\"duration\":\"01:00:00\",\"siTrafficKey\":\"k0\",\"detailUrl\":\"u0\"}],"
                + "\"TV2\":[{\"datetime\":\"2026-12-18 09:00:00.0\",\"duration\":\"00:15:00\",\"title\":\"A\",\"siTrafficKey\":\"k1\",\"detailUrl\":\"u1\"}]}}}";
        List<TvProgram> programs = MyTvUtil.BUILDER.get().create().fromJson(body, TvProgramsHolderFor7Day.class).result;

        assertEquals(2, programs.size());
        assertEquals("A", programs.get(0).name);
        assertEquals("k1", programs.get(0).siTrafficKey);
        // A duration of 00:15:00 gives an end 900,000 ms after the start.
        assertEquals(15 * 60_000L, programs.get(0).endTime - programs.get(0).startTime);
        assertEquals("B", programs.get(1).name);
    }

    @Test
    public void showsFeedMergesSevenDaysSortedWithEndsFromTheNextStart() {
        // Builds keys day1 to day7, of which only day1 and day2 hold entries; the entries carry no
        // duration, and day1 lists its two entries in reverse order.
        StringBuilder body = new StringBuilder("{\"shows\":{");
        for (int day = 1; day <= 7; day++) {
            body.append(day > 1 ? "," : "").append("\"day").append(day).append("\":[");
            if (day == 1) {
                body.append("{\"displayDateTime\":\"2026-12-17 22:00:00.0\",\"shortSynopsis\":\"s2\",\"programmeTitle\":\"Second\"},")
                        .append("{\"displayDateTime\":\"2026-12-17 21:00:00.0\",\"shortSynopsis\":\"s1\",\"programmeTitle\":\"First\"}");
            } else if (day == 2) {
                body.append("{\"displayDateTime\":\"2026-12-18 06:00:00.0\",\"shortSynopsis\":\"s3\",\"programmeTitle\":\"Third\"}");
            }
            body.append("]");
        }
        List<TvProgram> programs = MyTvUtil.BUILDER.get().create()
                .fromJson(body.append("}}").toString(), TvProgramsHolder.class).result;

        // After sorting, each end is taken from the next program's start: First ends at 22:00 when
        // Second begins, Second ends at 06:00 the next day when Third begins, and Third, having no
        // successor, keeps an end of 0.
        assertEquals(3, programs.size());
        assertEquals("First", programs.get(0).name);
        assertEquals("s1", programs.get(0).desc);
        assertEquals(time("2026-12-17 21:00:00.0"), programs.get(0).startTime);
        assertEquals(time("2026-12-17 22:00:00.0"), programs.get(0).endTime);
        assertEquals(time("2026-12-18 06:00:00.0"), programs.get(1).endTime);
        assertEquals(0L, programs.get(2).endTime);
    }

    @Test
    public void synopsisIsTheResponsesShortSynopsis() {
        assertEquals("Plot", GetSynopsisRx.parseData("{\"response\":{\"shortSynopsis\":\"Plot\"}}"));
        // A response without shortSynopsis gives null.
        assertNull(GetSynopsisRx.parseData("{\"response\":{}}"));
    }

    @Test
    public void durationIsAddedAsHoursMinutesSecondsAndABadOneGivesNoEnd() {
        DateTimeWrapperFor1Day wrapper = new DateTimeWrapperFor1Day("2026-12-17 23:30:00.0", "01:45:30");
        // 01:45:30 is (60 + 45) * 60 + 30 = 6,330 seconds, so the end is 6,330,000 ms after the
        // start even though it passes midnight.
        assertEquals(((60 + 45) * 60 + 30) * 1000L, wrapper.endTimeMs() - wrapper.startTimeMs());
        // A duration that is not in hours:minutes:seconds form leaves the end at 0, and a date in
        // another form leaves the start at 0.
        assertEquals(0L, new DateTimeWrapperFor1Day("2026-12-17 23:30:00.0", "105").endTimeMs());
        assertEquals(0L, new DateTimeWrapperFor1Day("17/12/2026", "01:00:00").startTimeMs());
    }

    @Test
    public void unknownChannelNameGivesNull() {
        // Only the exact channel name matches; a different name or null gives null.
        assertEquals(ChannelData.TV8, ChannelData.get("TV8"));
        assertNull(ChannelData.get("8TV"));
        assertNull(ChannelData.get(null));
    }

    @Test
    public void dataRequestDecodesGzipAndPlainBodies() throws Exception {
        // No listeners are set and no request is sent; only the response parsing and the request
        // headers are used.
        DataRequest request = new DataRequest("https://example.invalid/", null, null, false) {
        };
        String text = "{\"title\":\"Berita Perdana\"}";
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so the bytes read below are a complete gzip
        // body.
        try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> headers = new HashMap<>();
        // The content type declares UTF-8, so the plain body decodes back to the same text.
        headers.put("Content-Type", "application/json; charset=UTF-8");
        Map<String, String> gzipHeaders = new HashMap<>(headers);
        // Only the Content-Encoding header marks the first body as gzip, and that is what makes
        // the request decompress it.
        gzipHeaders.put("Content-Encoding", "gzip");

        assertEquals(text, request.parseNetworkResponse(
                new NetworkResponse(200, zipped.toByteArray(), gzipHeaders, false)).result);
        assertEquals(text, request.parseNetworkResponse(
                new NetworkResponse(200, text.getBytes(StandardCharsets.UTF_8), headers, false)).result);
        // The request asks the server for gzip through its Accept-Encoding header.
        assertEquals("gzip", request.getHeaders().get("Accept-Encoding"));
    }
}
