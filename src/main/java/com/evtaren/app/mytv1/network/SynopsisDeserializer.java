/*
 * Gson deserializer that copies response.shortSynopsis into a new Synopsis. When shortSynopsis is
 * absent, the value keeps its default. A missing or non-object response throws.
 */
package com.evtaren.app.mytv1.network;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evtaren.app.mytv1.freetv.Synopsis;

import java.lang.reflect.Type;

public class SynopsisDeserializer implements JsonDeserializer<Synopsis> {

    private static final String TAG = SynopsisDeserializer.class.getSimpleName();

    @Override
    public Synopsis deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Synopsis result = new Synopsis();

        JsonElement jsonElement = json.getAsJsonObject().get("response");
        JsonObject jsonObject = jsonElement.getAsJsonObject();
        if (jsonObject != null) {
            JsonElement shortSynopsis = jsonObject.get("shortSynopsis");
            // An absent key leaves result.value untouched, so callers may get the Synopsis
            // default.
            if (shortSynopsis != null) {
                result.value = shortSynopsis.getAsString();
            }
        }
        return result;
    }

}
