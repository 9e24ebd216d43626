package com.evtaren.app.commons;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * doInBackground runs on a background thread, then onPostExecute gets its result on the main
 * thread.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    @SuppressWarnings("unchecked")
    public abstract Result doInBackground(Params... params);

    public abstract void onPostExecute(Result result);

    @SuppressWarnings("unchecked")
    public abstract void onProgressUpdate(Progress... values);

    @SafeVarargs
    public final void execute(Params... params) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Result result = doInBackground(params);
            main.post(() -> onPostExecute(result));
        });
    }
}
