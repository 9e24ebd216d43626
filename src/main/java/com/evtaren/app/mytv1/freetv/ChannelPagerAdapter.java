/*
 * Supplies a ViewPager with seven day pages for one channel, starting today. The constructor
 * builds all fragments and their date-formatted titles up front, so getItem and getPageTitle only
 * index into arrays filled once. Each fragment receives the channel and its day's date as
 * arguments, which FreeProgramListFragment reads when its view is created. The page-change
 * callbacks do nothing.
 */
package com.evtaren.app.mytv1.freetv;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.mytv1.MyTvActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
    public static final int DAYS = 7;

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance; titles show day,
     * month and year followed by the weekday abbreviation.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT =
            new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    return new SimpleDateFormat("dd-MMM-yyy, E", Locale.US);
                }
            };

    private final MyTvActivity activity;
    private final FreeProgramListFragment[] tabFragments;
    private final String[] titles = new String[DAYS];

    /**
     * Datasource provider for day specific ListViews
     * @param activity
     * @param channel
     */
    public ChannelPagerAdapter(MyTvActivity activity, ChannelData channel) {
        super(activity.getSupportFragmentManager());

        this.activity = activity;
        this.tabFragments = new FreeProgramListFragment[DAYS];

        // uses today's date as the first date and subsequent fragments
        // are the following 6 days
        Calendar cal = Calendar.getInstance();
        // Each pass stamps the current calendar time and then advances one day, so page i holds
        // today plus i days at the current time of day; for example, page 2 is two days ahead.
        for (int i = 0; i < DAYS; i++) {
            // tab title is in date format
            titles[i] = DATE_FORMAT.get().format(cal.getTime());

            Bundle args = new Bundle();
            args.putSerializable(FreeProgramListFragment.CHANNEL_PARAM, channel);
            args.putSerializable(FreeProgramListFragment.DATE_PARAM, cal.getTime());

            // create a new fragment to manage this page/tab
            tabFragments[i] = new FreeProgramListFragment();
            tabFragments[i].setArguments(args);

            cal.add(Calendar.DATE, 1);
        }
    }

    @Override
    public Fragment getItem(int pos) { return tabFragments[pos]; }

    /**
     * Title of tab UI
     * @param pos
     * @return
     */
    @Override
    public CharSequence getPageTitle(int pos) { return titles[pos]; }

    public int getCount() { return DAYS; }

    public void onPageSelected(int position) {}

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public void onPageScrollStateChanged(int state) {}
}
