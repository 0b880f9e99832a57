package com.zenlavik.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales layouts drawn for a width x height design screen to the real one. Mode 0 follows the
 * screen's width; mode 1 fits the design into both width and height.
 */
public class ScreenScaler {
    private final float factor;

    public ScreenScaler(Context context, int width, int height, int mode) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        float byWidth = (float) screenWidth / width;
        factor = mode == 1 ? Math.min(byWidth, (float) screenHeight / height) : byWidth;
    }

    /**
     * Fixed sizes, margins, paddings and text sizes of the view and all its children are
     * multiplied by the factor; match_parent and wrap_content stay.
     */
    public void scale(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) params.width = Math.round(params.width * factor);
            if (params.height > 0) params.height = Math.round(params.height * factor);
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.setMargins(Math.round(margins.leftMargin * factor), Math.round(margins.topMargin * factor),
                        Math.round(margins.rightMargin * factor), Math.round(margins.bottomMargin * factor));
            }
        }
        view.setPadding(Math.round(view.getPaddingLeft() * factor), Math.round(view.getPaddingTop() * factor),
                Math.round(view.getPaddingRight() * factor), Math.round(view.getPaddingBottom() * factor));
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * factor);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i));
            }
        }
    }
}
