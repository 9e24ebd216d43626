package com.evtaren.app.mytv1;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Base of tests whose app start finds no schedule, so its download fails for every channel; each
 * test serves what it needs.
 */
public abstract class NoScheduleAtStart {
    @BeforeClass
    public static void serveNothing() {
        Epg.clear();
    }

    @After
    public void stopServing() {
        Epg.clear();
    }
}
