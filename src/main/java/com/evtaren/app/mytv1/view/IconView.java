/*
 * Compound view that inflates a layout holding an image and an indicator, then applies the
 * optional XML attributes for selected state and icon. Clicks go to the inner image rather than
 * the whole layout, and selection is shown only through the indicator's visibility. Every public
 * constructor leads into onCreateView, which assigns both children before setSelected can use the
 * indicator.
 */
package com.evtaren.app.mytv1.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.mytv1.R;

public class IconView extends LinearLayout {

    private static final String TAG = "IconView";

    private ImageView image;
    private View indicator;

    public IconView(@NonNull Context context) {
        this(context, null);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreateView(context, attrs);
    }

    private void onCreateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Because attachToRoot is true, the inflated children become children of this LinearLayout
        // and the returned view is this view itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.icon_view, this, true);
        image = (ImageView) AppHelper.findById(contentView, R.id.image);
        indicator = AppHelper.findById(contentView, R.id.indicator);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            // With both default style arguments 0, values come only from the XML attributes and
            // the current theme.
            TypedArray a = theme.obtainStyledAttributes(attrs, R.styleable.IconView, 0, 0);
            try {
                // A missing selected attribute counts as false, so the indicator starts invisible.
                setSelected(a.getBoolean(R.styleable.IconView_selected, false));
                Drawable icon = a.getDrawable(R.styleable.IconView_icon);
                // Without an icon attribute the image keeps whatever drawable the inflated layout
                // gives it.
                if (icon != null) {
                    image.setImageDrawable(icon);
                }
            } finally {
                // Recycling in finally returns the TypedArray even when reading an attribute
                // throws.
                a.recycle();
            }
        }
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // If image has not been assigned yet, the listener is dropped rather than stored.
        if (image != null) {
            image.setOnClickListener(listener);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not shift
        // when selection toggles.
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }
}
