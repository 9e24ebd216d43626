/*
 * A list preference that, each time its value is set, shows the label of the matching entry as its
 * summary.
 */
package com.evtaren.app.commons.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

public class AutoSummaryListPreference extends ListPreference {
    public AutoSummaryListPreference(Context context) {
        this(context, null);
    }

    public AutoSummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Walks entries and entryValues as parallel arrays, so both must be set and equally long. For
     * example, value "b" at index 1 sets the summary to entries[1]. With no match the summary is
     * left as it was. It always returns true.
     */
    private boolean updateSummary(Preference preference, Object newValue) {
        CharSequence[] entries = getEntries();
        CharSequence[] entryValues = getEntryValues();
        for (int i = 0; i < entries.length; i++) {
            if(entryValues[i].equals(newValue)) {
                preference.setSummary(entries[i].toString());
                break;
            }
        }
        return true;
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        updateSummary(this, value);
    }
}
