/*
 * Gets a program's synopsis in two steps. toSingle performs a GET of the detail endpoint keyed by
 * the program's siTrafficKey and yields the raw JSON body. parseData then maps that body to a
 * Synopsis with a Gson from MyTvUtil.BUILDER and returns its value.
 */
package com.evtaren.app.mytv1.network;

import com.google.gson.Gson;
import com.evtaren.app.mytv1.OkHttpManager;
import com.evtaren.app.mytv1.freetv.Synopsis;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.util.MyTvUtil;
import com.evtaren.app.rx.Single;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class GetSynopsisRx {

    private static final String TAG = GetSynopsisRx.class.getSimpleName();

    /**
     * Null or empty text throws a RuntimeException; the result is whatever value Synopsis parsing
     * left set.
     */
    public static String parseData(String data) {
        if ((data == null) || (data.length() == 0)) {
            throw new RuntimeException("empty response");
        }

        Gson gson = MyTvUtil.BUILDER.get().create();
        Synopsis synopsis = gson.fromJson(data, Synopsis.class);
        return synopsis.value;
    }

    public static Single<String> toSingle(TvProgram tvProgram) {
        // The URL is formatted when toSingle is called, with siTrafficKey inserted as-is and not
        // URL-encoded.
        final String synopsisUrl = String.format("https://contenthub-api.eco.astro.com.my/api/v1/linear-detail?siTrafficKey=%s",
                tvProgram.siTrafficKey);

        return Single.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(synopsisUrl)
                    .addHeader("Accept", "application/json")
                    .build();

            try (Response response = OkHttpManager.client().newCall(request).execute()) {
                // A non-2xx status throws an IOException; the response is closed by
                // try-with-resources.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                return response.body().string();
            }
        });
    }

}
