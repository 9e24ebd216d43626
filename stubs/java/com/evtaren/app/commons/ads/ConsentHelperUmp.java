// Stand-in for the maker's ad-consent wrapper (ads are not rebuilt here): consent is answered as
// granted, so the code behind it runs.
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.content.Context;

import com.evtaren.app.commons.functional.Consumer;

public class ConsentHelperUmp {
    private static ConsentHelperUmp instance;

    public static synchronized ConsentHelperUmp getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentHelperUmp();
        }
        return instance;
    }

    public void onCreate(Activity activity, Consumer<Boolean> onConsentResult) {
        onConsentResult.accept(true);
    }

    public boolean canRequestAds() {
        return true;
    }
}
