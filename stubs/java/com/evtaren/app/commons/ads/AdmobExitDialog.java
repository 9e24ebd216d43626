// Stand-in for the maker's exit dialog with an ad (ads are not rebuilt here): the plain exit
// dialog, showing no ad.
package com.evtaren.app.commons.ads;

import android.app.Activity;

public class AdmobExitDialog extends ExitDialog {
    private AdmobExitDialog(Activity activity) {
        super(activity);
    }

    public static AdmobExitDialog create(Activity activity, boolean showAds, String adUnitId) {
        return new AdmobExitDialog(activity);
    }
}
