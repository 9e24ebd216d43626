// Stand-in for the maker's banner-ad wrapper (ads are not rebuilt here): shows no banner; before
// exit it shows the exit dialog.
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.view.View;

import com.evtaren.app.commons.AbstractPreferences;

public class AdsHelper {
    private final ExitDialog exitDialog;

    private AdsHelper(ExitDialog exitDialog) {
        this.exitDialog = exitDialog;
    }

    public static void initAppUnit() {
    }

    public static AdsHelper create(Activity activity, AbstractPreferences pref, boolean showAds,
                                   boolean testMode, AdmobExitDialog exitDialog) {
        return new AdsHelper(exitDialog);
    }

    public void init2(View adsContainer, String adUnitId) {
    }

    public void showAdsBeforeExit() {
        exitDialog.show();
    }

    public void onDestroy() {
    }
}
