/*
 * When the camera reports ready, opens a camera settings dialog. For an effect containing hdr in
 * any letter case it uses id 8 in video mode or 20 in photo mode, and otherwise id 13 when
 * modeInfo is set.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.CameraSettingsDialog;

class HdrHelpClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	HdrHelpClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {
		if (NetworkState.isReady(true)) {
			// effect must be non-null here, since toLowerCase is called on it directly; an hdr
			// effect with a mode that is neither video nor photo opens nothing.
			if (CameraState.effect.toLowerCase().contains("hdr")) {
				if (CameraState.mode != null && CameraState.mode.equals("video")) {
					CameraSettingsDialog.show(fragment.activity, 8, null);
				}
				else if (CameraState.mode != null && CameraState.mode.equals("photo")) {
					CameraSettingsDialog.show(fragment.activity, 20, null);
				}
			}
			else if (CameraState.modeInfo != null) {
				CameraSettingsDialog.show(fragment.activity, 13, null);
			}
		}
	}
}
