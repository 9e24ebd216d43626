// Stand-in for the maker's interstitial-ad wrapper (ads are not rebuilt here): shows no ad and
// runs the task at once.
package com.evtaren.app.commons.ads;

import android.app.Activity;

import com.evtaren.app.commons.AbstractPreferences;

public class IntervalInterstitial {
    public IntervalInterstitial(Activity activity, AbstractPreferences pref, boolean showAds) {
    }

    public void show(Runnable task) {
        task.run();
    }
}
