package com.zenlavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fusionnextov.nv.camera.R;

/**
 * The app's action bar (activity_main's action_bar): a title with the current folder's path under
 * it, and three icons on the right that each screen sets up after reset().
 */
public class FNActionBar extends LinearLayout {
    private static FNActionBar instance;
    private TextView title;
    private TextView subtitle;
    private ImageView right1;
    private ImageView right2;
    private ImageView right3;

    public FNActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        instance = this;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = dp(48);
        setMinimumHeight(size);
        LinearLayout titles = new LinearLayout(context);
        titles.setOrientation(VERTICAL);
        titles.setPadding(dp(16), 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        subtitle = new TextView(context);
        subtitle.setTextColor(0xFFB0BEC5);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        titles.addView(title);
        titles.addView(subtitle);
        addView(titles, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right1 = new ImageView(context);
        right2 = new ImageView(context);
        right3 = new ImageView(context);
        addView(right1, new LayoutParams(size, size));
        addView(right2, new LayoutParams(size, size));
        addView(right3, new LayoutParams(size, size));
        setCoverMode(false);
        reset();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The action bar of the activity created last.
     */
    public static FNActionBar getInstance() {
        return instance;
    }

    /**
     * Cover mode lets the screen below show through (the live view); otherwise the bar is solid.
     */
    public void setCoverMode(boolean cover) {
        setBackgroundResource(cover ? R.color.actionbar_cover : R.color.actionbar_bg);
    }

    /**
     * Clears the title and hides the right icons, dropping their listeners.
     */
    public void reset() {
        setTitle(null, null);
        for (ImageView image : new ImageView[] {right1, right2, right3}) {
            image.setImageDrawable(null);
            image.setOnClickListener(null);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * The path line is hidden when path is null.
     */
    public void setTitle(String text, String path) {
        title.setText(text);
        subtitle.setText(path);
        subtitle.setVisibility(path == null ? View.GONE : View.VISIBLE);
    }

    public ImageView getRight1Image() {
        return right1;
    }

    public ImageView getRight2Image() {
        return right2;
    }

    public ImageView getRight3Image() {
        return right3;
    }
}
