// Stand-in for the maker's exit dialog (ads are not rebuilt here): asks whether to exit and, on
// yes, finishes the activity.
package com.evtaren.app.commons.ads;

import android.app.Activity;
import android.app.AlertDialog;

public class ExitDialog {
    protected final Activity activity;

    protected ExitDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
