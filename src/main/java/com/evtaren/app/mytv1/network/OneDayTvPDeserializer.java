/*
 * Gson deserializer that turns the getevent array into TvPrograms for one day and sorts them.
 * DateTimeWrapperFor1Day derives start and end times from displayDateTime and displayDuration, and
 * the short synopsis is stored in desc. Each entry is parsed on its own, so a bad entry is logged
 * and skipped and the rest are kept. A missing or non-array getevent is not caught and throws.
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
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor1Day;

import java.lang.reflect.Type;
import java.util.Collections;

public class OneDayTvPDeserializer implements JsonDeserializer<TvProgramsHolderFor1Day> {

    private static final String TAG = OneDayTvPDeserializer.class.getSimpleName();

    /**
     * Catching Throwable also covers the NullPointerException raised when a key is absent and get
     * returns null.
     */
    private void handleOneProgram(TvProgramsHolderFor1Day result, JsonObject jsonObject) {
        try {
            final String title = jsonObject.get("programmeTitle").getAsString();
            final DateTimeWrapperFor1Day wrapper = new DateTimeWrapperFor1Day(
                    jsonObject.get("displayDateTime").getAsString(),
                    jsonObject.get("displayDuration").getAsString());
            final String synopsis = jsonObject.get("shortSynopsis").getAsString();
            TvProgram tp = new TvProgram(title,
                    wrapper.startTimeMs(), wrapper.endTimeMs(), "", "");
            // The feed carries no siTrafficKey to fetch the synopsis later, so it is kept here.
            tp.desc = synopsis;
            // An entry is added only after every field has parsed, so no half-built program
            // reaches the list.
            result.result.add(tp);
        } catch (Throwable e) {
            Log.e(TAG, "error", e);
        }
    }

    @Override
    public TvProgramsHolderFor1Day deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        TvProgramsHolderFor1Day result = new TvProgramsHolderFor1Day();
        JsonElement jsonElement = json.getAsJsonObject().get("getevent");
        JsonArray jsonArray = jsonElement.getAsJsonArray();
        for (JsonElement element : jsonArray) {
            JsonObject tvpObj = element.getAsJsonObject();
            handleOneProgram(result, tvpObj);
        }
        Collections.sort(result.result);
        return result;
    }

}
