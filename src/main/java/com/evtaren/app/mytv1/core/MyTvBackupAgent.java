/*
 * Registers the app's default shared preferences file with Android backup, so those preferences
 * are saved and restored under the key "prefs".
 */
package com.evtaren.app.mytv1.core;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

import com.evtaren.app.commons.AppHelper;

public final class MyTvBackupAgent extends BackupAgentHelper {
    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "prefs";

    @Override
    public void onCreate() {
        // The file name comes from AppHelper, so backup covers the same file that
        // PreferenceManager's default preferences use.
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this,
                AppHelper.getDefaultSharedPreferencesName(getApplicationContext()));
        addHelper(PREFS_BACKUP_KEY, helper);
    }
}
