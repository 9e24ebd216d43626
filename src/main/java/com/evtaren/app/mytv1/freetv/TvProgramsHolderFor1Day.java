/*
 * Holds the one-day program list that OneDayTvPDeserializer fills and ChannelDateDataRx reads;
 * toString uses the TvProgramsHolder label.
 */
package com.evtaren.app.mytv1.freetv;

import java.util.ArrayList;

public class TvProgramsHolderFor1Day {

    public final ArrayList<TvProgram> result;

    public TvProgramsHolderFor1Day() {
        this.result = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "TvProgramsHolder{" +
                "result=" + result +
                '}';
    }

}
