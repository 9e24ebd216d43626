package com.evtaren.app.commons;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * System bar appearance and insets for edge-to-edge screens.
 */
public final class ImmersiveHelper {
    private ImmersiveHelper() {
    }

    /**
     * Hides or shows each system bar, and gives it dark icons (for a light background) or light
     * ones.
     */
    public static void updateAppearance(Activity activity, View view, boolean hideStatusBar,
                                        boolean lightStatusBar, boolean hideNavigationBar,
                                        boolean lightNavigationBar) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), view);
        controller.setAppearanceLightStatusBars(lightStatusBar);
        controller.setAppearanceLightNavigationBars(lightNavigationBar);
        if (hideStatusBar) {
            controller.hide(WindowInsetsCompat.Type.statusBars());
        } else {
            controller.show(WindowInsetsCompat.Type.statusBars());
        }
        if (hideNavigationBar) {
            controller.hide(WindowInsetsCompat.Type.navigationBars());
        } else {
            controller.show(WindowInsetsCompat.Type.navigationBars());
        }
    }

    /**
     * Pads the view by the system bars and the display cutout, so no bar hides its content.
     */
    public static void applyInsetsHidingStatusBar(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                    | WindowInsetsCompat.Type.displayCutout());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
