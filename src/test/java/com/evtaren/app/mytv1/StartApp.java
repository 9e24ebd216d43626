/*
 * Resolves the manifest's launcher activity through the package manager, drives it through setup
 * and prints a plain-text summary of the main screen to standard output. It asserts nothing: if
 * the wait for programs times out, it prints a note and still prints the pager details.
 */
package com.evtaren.app.mytv1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.mytv1.freetv.TvProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host here (the README's start command; not one of the tests): Robolectric
 * creates MyTvApp and the manifest's launcher activity, and this prints the main screen once TV1's
 * programs for today have arrived from the EPG stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher component, so no activity class is hard-coded here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        View noData = activity.findViewById(R.id.no_data);
        try {
            // Stops waiting when either the no-data view appears or the list has rows; idleUntil
            // signals a timeout with an AssertionError, which is caught below.
            Epg.idleUntil(() -> noData.getVisibility() == View.VISIBLE || rows(activity) > 0);
        } catch (AssertionError timedOut) {
            System.out.println("No programs arrived for today.");
        }

        ViewPager pager = activity.findViewById(R.id.pager);
        // Reports how many day tabs the pager has and the title of the first one.
        System.out.println("Started " + activity.getClass().getSimpleName() + ", channel TV1, "
                + pager.getAdapter().getCount() + " day tabs, first: " + pager.getAdapter().getPageTitle(0));
        if (noData.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) noData).getText());
        }
        ListView list = activity.findViewById(android.R.id.list);
        // rows is read again on every loop, so the count always matches the adapter currently on
        // screen.
        for (int i = 0; i < rows(activity); i++) {
            TvProgram program = (TvProgram) list.getAdapter().getItem(i);
            System.out.println(program.getShowTimeStr() + "  " + program.name);
        }
    }

    private static int rows(Activity activity) {
        ListView list = activity.findViewById(android.R.id.list);
        // Before the page's fragment is attached the list or its adapter can be missing, and both
        // cases count as zero rows.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }
}
