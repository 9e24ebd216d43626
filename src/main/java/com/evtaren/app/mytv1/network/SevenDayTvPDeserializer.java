/*
 * Gson deserializer for response.schedule, an object keyed by channel whose values are arrays of
 * program entries. Every channel's entries are merged into one list and then sorted. Each
 * TvProgram gets its start and end from datetime and duration, plus the siTrafficKey and detailUrl
 * the entry carries; GetSynopsisRx uses siTrafficKey to fetch the synopsis. A bad entry is logged
 * and skipped, while a missing response or schedule throws.
 */
package com.evtaren.app.mytv1.network;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.mytv1.freetv.DateTimeWrapperFor1Day;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor7Day;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Map;

public class SevenDayTvPDeserializer implements JsonDeserializer<TvProgramsHolderFor7Day> {

    private static final String TAG = SevenDayTvPDeserializer.class.getSimpleName();

    private void handleOneProgram(TvProgramsHolderFor7Day result, JsonObject jsonObject) {
        try {
            // The same wrapper as the one-day feed is used, fed from the keys datetime and
            // duration.
            final DateTimeWrapperFor1Day wrapper = new DateTimeWrapperFor1Day(
                    jsonObject.get("datetime").getAsString(),
                    jsonObject.get("duration").getAsString());
            TvProgram tp = new TvProgram(jsonObject.get("title").getAsString(),
                    wrapper.startTimeMs(), wrapper.endTimeMs(),
                    jsonObject.get("siTrafficKey").getAsString(),
                    jsonObject.get("detailUrl").getAsString());
            result.result.add(tp);
        } catch (Throwable e) {
            Log.e(TAG, "error", e);
        }
    }

    @Override
    public TvProgramsHolderFor7Day deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TvProgramsHolderFor7Day result = new TvProgramsHolderFor7Day();

        JsonElement jsonElement = json.getAsJsonObject()
                .get("response")
                .getAsJsonObject()
                .get("schedule");

        // Each entry's value must be a JSON array, or the whole deserialization throws.
        for (Map.Entry<String, JsonElement> channel : jsonElement.getAsJsonObject().entrySet()) {
            String channelDisplayName = channel.getKey();
            JsonArray jsonArray = channel.getValue().getAsJsonArray();
            for (JsonElement element : jsonArray) {
                JsonObject tvpObj = element.getAsJsonObject();
                handleOneProgram(result, tvpObj);
            }
        }

        // The sort runs after all channels are merged, so one sorted list holds every channel's
        // entries.
        Collections.sort(result.result);
        return result;
    }

}
