/*
 * Parses a one-day schedule JSON string into TvProgram objects with a Gson built from
 * MyTvUtil.BUILDER, then tags each program with its channel.
 */
package com.evtaren.app.mytv1.network;

import com.google.gson.Gson;
import com.evtaren.app.mytv1.freetv.ChannelData;
import com.evtaren.app.mytv1.freetv.TvProgram;
import com.evtaren.app.mytv1.freetv.TvProgramsHolderFor1Day;
import com.evtaren.app.mytv1.util.MyTvUtil;

import java.util.ArrayList;

public class ChannelDateDataRx {

    private static final String TAG = ChannelDateDataRx.class.getSimpleName();

    public static ArrayList<TvProgram> parseData(String data, ChannelData channelData) {
        // Null or empty input throws before Gson runs.
        if ((data == null) || (data.length() == 0)) {
            throw new RuntimeException("empty response");
        }

        Gson gson = MyTvUtil.BUILDER.get().create();
        TvProgramsHolderFor1Day tvProgramsHolder = gson.fromJson(data, TvProgramsHolderFor1Day.class);
        ArrayList<TvProgram> tvPrograms = tvProgramsHolder.result;
        // The returned list is the holder's own list, with each program's channel set in place.
        for (TvProgram tvp : tvPrograms) {
            tvp.setChannel(channelData);
        }
        return tvPrograms;
    }

}
