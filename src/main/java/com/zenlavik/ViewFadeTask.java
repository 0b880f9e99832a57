/*
 * Shows or hides the fragment's overlayView, with an alpha fade when animated is true, and does
 * nothing once isAlive is false.
 */
package com.zenlavik;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.fusionnextov.nv.camera.R;

class ViewFadeTask implements Runnable {
	final AppStateManager fragment;
	final boolean visible;
	final boolean animated;

	ViewFadeTask(AppStateManager fragment, boolean visible, boolean animated) {
		this.fragment = fragment;
		this.visible = visible;
		this.animated = animated;
	}

	@Override
	public void run() {
		if (fragment.isAlive()) {
			if (visible) {
                                // Acts only when the visibility actually changes, so a repeated
                                // request does not restart the fade; a GONE overlay also becomes
                                // VISIBLE here.
                                if (fragment.overlayView.getVisibility() != View.VISIBLE) {
                                    fragment.overlayView.setVisibility(View.VISIBLE);
                                    if (animated) fragment.overlayView.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.alpha_in));
				}
			}
			else {
                            // A GONE overlay counts as not invisible too, so it is switched to
                            // INVISIBLE.
                            if (fragment.overlayView.getVisibility() != View.INVISIBLE) {
                                // The fade-out is started before the view turns invisible; Android
                                // still draws a child that has an animation attached, so the fade
                                // remains visible.
                                if (animated) fragment.overlayView.startAnimation(AnimationUtils.loadAnimation(fragment.activity, R.anim.alpha_out));
                                fragment.overlayView.setVisibility(View.INVISIBLE);
                            }
			}
		}
	}
}
