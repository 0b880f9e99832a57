package com.zenlavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fusionnextov.nv.camera.R;

import java.util.ArrayList;

/**
 * A row of image tabs over a background, with a highlight behind the selected tab. Each tab image
 * carries its index as its tag and reports clicks to the listener set with setOnTabClickListener.
 */
public class FNTabLayout extends FrameLayout {
    private FrameLayout background;
    private ImageView highlight;
    private LinearLayout row;
    private ArrayList tabs = new ArrayList();
    private View.OnClickListener tabListener;
    private int selected;
    private float offset;

    public FNTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        background = new FrameLayout(context);
        highlight = new ImageView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        background.addView(highlight, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        background.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getBackgroundLayout() {
        return background;
    }

    public ImageView getTabBackgroundImage() {
        return highlight;
    }

    public void setTabCount(int count) {
        row.removeAllViews();
        tabs.clear();
        for (int i = 0; i < count; i++) {
            ImageView tab = new ImageView(getContext());
            tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tab.setTag(i);
            tab.setOnClickListener(tabListener);
            row.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        placeHighlight();
    }

    public ImageView getTabImage(int index) {
        return (ImageView) tabs.get(index);
    }

    public void setOnTabClickListener(View.OnClickListener listener) {
        tabListener = listener;
        for (Object tab : tabs) {
            ((ImageView) tab).setOnClickListener(listener);
        }
    }

    /**
     * Moves the highlight to tab position, offset of the way to the next one (0 to 1).
     */
    public void moveIndicator(int position, float offset) {
        this.selected = position;
        this.offset = offset;
        placeHighlight();
    }

    /**
     * The highlight is one tab wide and placed by hand, so moving it needs no new layout pass.
     */
    private void placeHighlight() {
        if (tabs.isEmpty()) {
            return;
        }
        int width = getWidth() / tabs.size();
        int left = Math.round((selected + offset) * width);
        highlight.layout(left, 0, left + width, getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeHighlight();
    }

    public void setVisible(boolean visible, boolean animated) {
        if (animated) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), visible ? R.anim.alpha_in : R.anim.alpha_out));
        }
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
