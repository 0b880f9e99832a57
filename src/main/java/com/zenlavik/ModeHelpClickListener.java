/*
 * When the camera reports ready, opens camera settings dialog 10 in video mode or 22 in photo
 * mode; a null or other mode, or not ready, opens nothing.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.CameraSettingsDialog;

class ModeHelpClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	ModeHelpClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {
		if (NetworkState.isReady(true)) {
			if (CameraState.mode != null && CameraState.mode.equals("video")) {
				CameraSettingsDialog.show(fragment.activity, 10, null);
			}
			else if (CameraState.mode != null && CameraState.mode.equals("photo")) {
				CameraSettingsDialog.show(fragment.activity, 22, null);
			}
		}
	}
}
