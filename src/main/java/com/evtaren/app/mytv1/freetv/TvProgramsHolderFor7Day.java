/*
 * Holds the merged multi-channel list filled by SevenDayTvPDeserializer; toString prints the list
 * under the TvProgramsHolder label.
 */
package com.evtaren.app.mytv1.freetv;

import java.util.ArrayList;

public class TvProgramsHolderFor7Day {

    public final ArrayList<TvProgram> result;

    public TvProgramsHolderFor7Day() {
        this.result = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "TvProgramsHolder{" +
                "result=" + result +
                '}';
    }

}
