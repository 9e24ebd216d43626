/*
 * Event payload that carries a list of programs in a final field.
 */
package com.evtaren.app.mytv1.freetv;

import java.util.ArrayList;

public class TvProgramAvailableEvent {
    public final ArrayList<TvProgram> programs;

    public TvProgramAvailableEvent(ArrayList<TvProgram> programs) {
        this.programs = programs;
    }
}
