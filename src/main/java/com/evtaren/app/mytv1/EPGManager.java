/*
 * Fetches each channel's seven-day program list, turns the JSON into TvProgram rows tagged with
 * their channel, and writes them to the database on the IO scheduler. bulkDownload starts one
 * independent download per channel and posts a ChannelDataAvailableEvent on the main thread for
 * each one that succeeds. request1ChannelDateData runs the same pipeline for one channel, then
 * reads one day's programs back through MyTvActivity.getPrograms for a fragment. The database
 * helper must be set up before any download reaches saveData.
 */
package com.evtaren.app.mytv1;

import android.app.Application;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.evtaren.app.mytv1.core.ChannelDataAvailableEvent;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.FreeProgramListFragment;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor7Day;
import com.evtaren.app.mytv1.network.ChannelDataRx;
import com.evtaren.app.mytv1.util.DatabaseHelper;
import com.evtaren.app.mytv1.util.MyTvUtil;
import com.evtaren.app.rx.Single;
import com.evtaren.app.rx.scheduler.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads the 7 day program data with one request per channel and caches it in the database.
 */
public class EPGManager {
    private final static String TAG = "EPGManager";

    /**
     * The one instance handed out by getInstance; the private constructor prevents others.
     */
    private static final EPGManager INSTANCE = new EPGManager();
    private static Application app;

    private EPGManager() {
    }

    public static EPGManager getInstance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        app = application;
    }

    /**
     * A null or empty body throws a RuntimeException, which fails the Single so the subscriber's
     * error handler logs it. Every parsed program gets its channel set, because day queries filter
     * on the channel column.
     */
    private ArrayList<TvProgram> parseData(String json, ChannelData channel) {
        if (json == null || json.length() == 0) {
            throw new RuntimeException("empty response");
        }

        ArrayList<TvProgram> results = MyTvUtil.BUILDER.get().create().fromJson(json, TvProgramsHolderFor7Day.class).result;
        for (TvProgram data : results) {
            data.setChannel(channel);
        }

        return results;
    }

    /**
     * Writes all programs inside one callBatchTasks call. createOrUpdate keys on the String id, so
     * downloading a program again replaces its row instead of adding a second one. Failures are
     * only logged or printed and the list is returned either way, so subscribers still see
     * success.
     */
    private ArrayList<TvProgram> saveData(ArrayList<TvProgram> results) {
        try {
            final Dao<TvProgram, String> dao = DatabaseHelper.get().getTvProgramDao();
            try {
                dao.callBatchTasks(new Callable<Void>() {
                    public Void call() throws SQLException {
                        for (TvProgram res : results) {
                            dao.createOrUpdate(res);
                        }
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Unable to save results", e);
        }
        return results;
    }

    /**
     * Downloads one channel's data, then parses and saves it, all on the IO scheduler.
     */
    private Single<ArrayList<TvProgram>> downloadAndSave(ChannelData channel) {
        return ChannelDataRx.toSingle(channel)
                .subscribeOn(Schedulers.IO)
                .map(rs -> parseData(rs, channel))
                .map(this::saveData);
    }

    /**
     * Load data for free channels to cache
     */
    public void bulkDownload() {
        // Each channel gets its own pipeline, all started together in no set order, so one channel
        // failing does not stop the others.
        for (ChannelData channel : ChannelData.values()) {
            downloadAndSave(channel)
                    .observeOn(Schedulers.MAIN)
                    .subscribe(rs -> {
                        EventBus.getDefault().post(new ChannelDataAvailableEvent(channel));
                    }, err -> {
                        Log.e(TAG, "epg, unable to get data: ", err);
                    });
        }
    }

    /**
     * Downloads, parses and saves one channel's data as bulkDownload does, then hands the receiver
     * that date's programs from the database. No ChannelDataAvailableEvent is posted: the fragment
     * answers it by asking again.
     */
    public void request1ChannelDateData(ChannelData channel, Date date, FreeProgramListFragment receiver) {
        // The day query runs before observeOn, so it runs off the main thread. It casts the
        // fragment's activity, so the receiver must still be attached to a MyTvActivity when the
        // data arrives. handleResponse gets null when the day has no programs.
        downloadAndSave(channel)
                .map(rs -> ((MyTvActivity) receiver.getActivity()).getPrograms(channel, date))
                .observeOn(Schedulers.MAIN)
                .subscribe(receiver::handleResponse, err -> {
                    Log.e(TAG, "epg, unable to get data: ", err);
                });
    }
}
