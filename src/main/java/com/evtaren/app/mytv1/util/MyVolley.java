/*
 * Holds one Volley request queue and a five-thread pool for background parsing. init must run
 * before addRequestToQueue, which otherwise throws IllegalStateException. Both parse methods
 * submit to the same pool, so at most five runnables run at once and the rest wait in its queue.
 */
package com.evtaren.app.mytv1.util;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyVolley {

    private static final int MY_SOCKET_TIMEOUT_MS = 10000;

    private static RequestQueue mRequestQueue;

    private static final ExecutorService urlParserService = Executors.newFixedThreadPool( 5);

    private MyVolley() {
    }

    public static void init(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryClass();
    }

    private static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        }
        else throw new IllegalStateException("RequestQueue not initialized");
    }

    public static void addRequestToQueue(Request request) {
        // Sets a 10 s timeout with one retry. The 1.0 multiplier doubles the timeout to 20 s for
        // that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 1, 1.0f));
        getRequestQueue().add(request);    }

    public static void parse4dResult(Runnable runnable) {
        urlParserService.submit(runnable);
    }
    public static void parseUrl(Runnable runnable) {
        urlParserService.submit(runnable);
    }

}
