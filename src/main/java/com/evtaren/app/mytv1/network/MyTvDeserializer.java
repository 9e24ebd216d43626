/*
 * Gson deserializer that flattens the arrays shows.day1 to shows.day7 into one TvProgram list,
 * sorts it, and derives each end time from the following program's start. Each program gets its
 * start from displayDateTime and its desc from shortSynopsis. Nothing here catches errors, so a
 * missing day key or field fails the whole parse.
 */
package com.evtaren.app.mytv1.network;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.mytv1.freetv.DateTimeWrapper;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramsHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class MyTvDeserializer implements JsonDeserializer<TvProgramsHolder> {

    private TvProgram handleOneProgram(TvProgramsHolder result, JsonObject jsonObject) {
        // The end time is set to 0 here and filled in later by populateEndTime; the last two
        // constructor arguments are empty strings.
        final DateTimeWrapper wrapper = new DateTimeWrapper(jsonObject.get("displayDateTime").getAsString());
        final String synopsis = jsonObject.get("shortSynopsis").getAsString();
        TvProgram p = new TvProgram(jsonObject.get("programmeTitle").getAsString(),
                wrapper.toMilliseconds(), 0L, "", "");
        p.desc = synopsis;
        return p;
    }

    /**
     * Example: sorted starts of 08:00, 09:00 and 10:30 give ends of 09:00 and 10:30, and the last
     * program keeps 0. A null list is a no-op.
     */
    private void populateEndTime(ArrayList<TvProgram> list) {
        if (list == null) {
            return;
        }
        TvProgram prev = null;
        for (TvProgram cur : list) {
            if (prev != null) {
                prev.endTime = cur.startTime;
            }
            prev = cur;
        }
    }

    @Override
    public TvProgramsHolder deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TvProgramsHolder result = new TvProgramsHolder();
        JsonElement jsonElement = json.getAsJsonObject().get("shows");
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        // Exactly seven keys, day1 to day7, are read, and a missing one throws.
        for (int i = 1; i <= 7; i++) {
            String day = "day" + i;
            JsonArray arr = jsonObject.get(day).getAsJsonArray();
            for (JsonElement element : arr) {
                JsonObject tvpObj = element.getAsJsonObject();
                TvProgram tp = handleOneProgram(result, tvpObj);
                result.result.add(tp);
            }
        }
        // The sort must run before populateEndTime, because each end is taken from the next entry
        // in list order.
        Collections.sort(result.result);
        populateEndTime(result.result);
        return result;
    }

}
