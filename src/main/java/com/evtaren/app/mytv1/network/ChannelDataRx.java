/*
 * Fetches a channel's bulk schedule by building and running a blocking OkHttp GET of
 * channelData.bulkURL() inside the callable given to Single.fromCallable. The raw body text is
 * returned for parsing elsewhere.
 */
package com.evtaren.app.mytv1.network;

import com.evtaren.app.mytv1.OkHttpManager;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.rx.Single;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class ChannelDataRx {

    private static final String TAG = ChannelDataRx.class.getSimpleName();

    public static Single<String> toSingle(ChannelData channelData) {
        return Single.fromCallable(() -> {
            Request request = new Request.Builder()
                    .url(channelData.bulkURL())
                    .build();

            try (Response response = OkHttpManager.client().newCall(request).execute()) {
                // A non-2xx status becomes an IOException rather than a body; try-with-resources
                // closes the response on both paths.
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response);
                }
                return response.body().string();
            }
        });
    }

}
