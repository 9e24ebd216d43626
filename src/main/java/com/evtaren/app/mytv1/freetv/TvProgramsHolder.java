/*
 * Mutable container whose list is filled in place by MyTvDeserializer, and whose toString prints
 * the list.
 */
package com.evtaren.app.mytv1.freetv;

import java.util.ArrayList;

public class TvProgramsHolder {

    public final ArrayList<TvProgram> result;

    public TvProgramsHolder() {
        this.result = new ArrayList<>();
    }

    @Override
    public String toString() {
        return "TvProgramsHolder{" +
                "result=" + result +
                '}';
    }

}
