package com.evtaren.app.commons;

import com.evtaren.app.rx.scheduler.Schedulers;

/**
 * doInBackground runs on a background thread, then onPostExecute gets its result on the main
 * thread.
 */
public abstract class AbstractAsyncTask<Params, Progress, Result> {
    @SuppressWarnings("unchecked")
    public abstract Result doInBackground(Params... params);

    public abstract void onPostExecute(Result result);

    @SuppressWarnings("unchecked")
    public abstract void onProgressUpdate(Progress... values);

    @SafeVarargs
    public final void execute(Params... params) {
        Schedulers.IO.schedule(() -> {
            final Result result = doInBackground(params);
            Schedulers.MAIN.schedule(() -> onPostExecute(result));
        });
    }
}
