// Stand-in for the maker's app-open-ad wrapper (ads are not rebuilt here): shows no ad.
package com.evtaren.app.commons.ads;

import android.app.Application;

import com.evtaren.app.commons.AbstractPreferences;

public class AppOpenManager {
    private AppOpenManager() {
    }

    public static AppOpenManager create(Application application, String adUnitId, AbstractPreferences pref) {
        return new AppOpenManager();
    }
}
