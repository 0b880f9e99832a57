package com.zenlavik.widget;

import android.view.View;
import android.widget.ImageView;

/**
 * What a MenuPanel reports about the image buttons bound to it: a click, a press or release (so
 * the listener can swap the button's image), and whether the panel it covers may show (false
 * while the menu panel is shown). Touches reach onTouch as well.
 */
public interface ButtonListener extends View.OnTouchListener {
	void onImageClicked(ImageView view);

	void setImagePressed(ImageView view, boolean pressed);

	void setPanelVisible(boolean visible);
}
