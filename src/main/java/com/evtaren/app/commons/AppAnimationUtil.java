package com.evtaren.app.commons;

import android.widget.ImageView;

public final class AppAnimationUtil {
    private static final long DURATION_MS = 300L;

    private AppAnimationUtil() {
    }

    /**
     * Shows the drawable tinted with the colour, growing it from half size.
     */
    public static void animateImage(ImageView imageView, int drawable, int colour) {
        imageView.setImageResource(drawable);
        imageView.setColorFilter(colour);
        imageView.setScaleX(0.5f);
        imageView.setScaleY(0.5f);
        imageView.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
    }
}
