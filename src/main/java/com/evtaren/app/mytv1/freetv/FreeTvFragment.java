/*
 * Hosts the day pager and its tab strip for the free channels. Creating the view styles the tab
 * strip and shows TV1. update can be called later to switch channels, and it builds a new
 * ChannelPagerAdapter each time. No state is saved or restored.
 */
package com.evtaren.app.mytv1.freetv;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.evtaren.app.commons.view.AbstractFragment;
import com.evtaren.app.mytv1.MyTvActivity;
import com.evtaren.app.mytv1.R;

public class FreeTvFragment extends AbstractFragment<MyTvActivity> {
    private static final String TAG = "FreeTvFragment";

    private ViewPager pager;
    private PagerTabStrip titles;
    private ChannelPagerAdapter pagerAdapter;
    private ChannelData channelData;

    @Override
    public int getViewInt() {
        return R.layout.free_tv;
    }

    @Override
    public void doCreateView(Bundle savedInstanceState, ViewGroup container) {
        pager = container.findViewById(R.id.pager);
        titles = container.findViewById(R.id.pager_title_strip);
        titles.setDrawFullUnderline(false);
        titles.setTabIndicatorColorResource(R.color.toolbar_accent);

        titles.setTextColor(activity.getResources().getColor(R.color.toolbar_fg));

        update(ChannelData.TV1);
    }

    @Override
    public void doRestoreState(Bundle savedInstanceState) {}

    @Override
    public void doSaveState(Bundle savedInstanceState) {}

    public void update(ChannelData channel) {
        // show the 7-day pager for the given channel
        channelData = channel;
        // The old adapter is removed as a listener before it is replaced, so listeners do not pile
        // up across channel switches; on the first call pagerAdapter is still null.
        pager.removeOnPageChangeListener(pagerAdapter);
        pagerAdapter = new ChannelPagerAdapter(activity, channel);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(pagerAdapter);
        // Each switch returns to the first page, which is today.
        pager.setCurrentItem(0);
        pager.setVisibility(View.VISIBLE);
    }

}
