/*
 * Builds the settings screen from the preferences XML and gives two entries click intents. The
 * privacy entry opens a web page, and the app info entry opens the system details screen for this
 * package in a new task. Both keys must exist in the XML, or setIntent is called on null.
 */
package com.evtaren.app.mytv1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragment;

public class MyPreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preferences);

        Preference privacy = getPreferenceManager().findPreference("privacyStatement");
        privacy.setIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app-privacy.example/2025/01/privacy-policy-for-android-app.html")));

        Preference info = getPreferenceManager().findPreference("appInfo");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        info.setIntent(intent);
    }
}
