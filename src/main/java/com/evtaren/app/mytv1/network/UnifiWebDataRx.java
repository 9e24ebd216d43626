/*
 * Fetches one day's TV listing by POSTing a form field date, formatted as yyyy-MM-dd, to URL with
 * a JSON Accept header. The blocking call runs inside the callable given to Single.fromCallable
 * and returns the raw body text. A non-success status throws an IOException.
 */
package com.evtaren.app.mytv1.network;

import com.evtaren.app.mytv1.OkHttpManager;
import com.evtaren.app.rx.Single;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class UnifiWebDataRx {

    private static final String TAG = UnifiWebDataRx.class.getSimpleName();

    public static final String URL = "https://unifi.com.my/tv/api/tv";

    public static Single<String> toSingle(final Date date) {
        return Single.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // A new SimpleDateFormat is made on each call because the class is not
                // thread-safe. It uses the device's default time zone, so the posted day follows
                // local time.
                final SimpleDateFormat dateFormatLocal = new SimpleDateFormat("yyyy-MM-dd");
                final FormBody reqBody = new FormBody.Builder()
                        .add("date", dateFormatLocal.format(date))
                        .build();
                Request request = new Request.Builder()
                        .url(URL)
                        .addHeader("Accept", "application/json")
                        .post(reqBody)
                        .build();

                // try-with-resources closes the response whether the body is returned or an
                // IOException is thrown.
                try (Response response = OkHttpManager.client().newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    return response.body().string();
                }
            }
        });
    }

}
