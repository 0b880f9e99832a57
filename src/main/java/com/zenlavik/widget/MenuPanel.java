package com.zenlavik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fusionnextov.nv.camera.R;

/**
 * A row of image buttons that shows and hides over the panel beneath it. isShown() is View's: true
 * while the panel is visible on screen. It also routes the buttons bound by setButtonListener to
 * the ButtonListener: clicks to onImageClicked, touches to setImagePressed and onTouch.
 */
public class MenuPanel extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
	private ButtonListener listener;

	public MenuPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The buttons need not be inside this panel; each one reports to the listener.
	 */
	public void setButtonListener(ButtonListener listener, ImageView... buttons) {
		this.listener = listener;
		for (ImageView button : buttons) {
			button.setOnClickListener(this);
			button.setOnTouchListener(this);
		}
	}

	/**
	 * INVISIBLE rather than GONE, so hiding does not move the views around it. The listener hears
	 * of every change: the panel beneath may show only while this one is hidden.
	 */
	public void setShown(boolean shown, boolean animated) {
		setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
		if (animated) {
			startAnimation(AnimationUtils.loadAnimation(getContext(), shown ? R.anim.alpha_in : R.anim.alpha_out));
		}
		else {
			setAnimation(null);
		}
		listener.setPanelVisible(!shown);
	}

	@Override
	public void onClick(View view) {
		listener.onImageClicked((ImageView) view);
	}

	/**
	 * Returns what the listener returns, so with false the button still gets its pressed state and
	 * its click.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				listener.setImagePressed((ImageView) view, true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				listener.setImagePressed((ImageView) view, false);
				break;
		}
		return listener.onTouch(view, event);
	}
}
