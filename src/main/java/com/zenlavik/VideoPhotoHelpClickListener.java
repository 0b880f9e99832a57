/*
 * When the camera reports ready, opens settings dialog 8 in video mode or 20 in photo mode, the
 * same ids HdrHelpClickListener uses for an hdr effect; other cases open nothing.
 */
package com.zenlavik;

import android.view.View;

import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.CameraSettingsDialog;

class VideoPhotoHelpClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	VideoPhotoHelpClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {
		if (NetworkState.isReady(true)) {
			if (CameraState.mode != null && CameraState.mode.equals("video")) {
				CameraSettingsDialog.show(fragment.activity, 8, null);
			}
			else if (CameraState.mode != null && CameraState.mode.equals("photo")) {
				CameraSettingsDialog.show(fragment.activity, 20, null);
			}
		}
	}
}
