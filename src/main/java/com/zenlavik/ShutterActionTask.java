/*
 * Carries out a shutter tap on a worker thread under the busy indicator. In video mode it starts
 * recording unless state is record, and otherwise stops it. In photo mode without hold-to-shoot it
 * takes a photo unless state is capture, and otherwise finishes the pending one. Success is sent
 * to the fragment as uiHandler message 2, 3 or 4, and failure as a message, with error -9 getting
 * the no-space text.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class ShutterActionTask implements Runnable {
	final CameraControlListener controller;

	ShutterActionTask(CameraControlListener controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (CameraState.mode != null && CameraState.mode.equals("video")) {
			AppStateManager.showBusy();
			// A null state fails this test and takes the else branch, so it calls stopRecording
			// rather than startRecording.
			if (CameraState.state != null && !CameraState.state.equals("record")) {
				Object error = AppInitializer.startRecording().get("error");
				if (error.equals(0)) {
					controller.fragment.uiHandler.sendEmptyMessage(2);
				}
				else if (error.equals(-9)) {
                                AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_no_more_space));
				}
				else {
					AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
				}
			}
			else {
				// Any non-zero stop result shows the generic error; -9 gets no special text on
				// this path.
				if (AppInitializer.stopRecording().get("error").equals(0)) {
					controller.fragment.uiHandler.sendEmptyMessage(3);
				}
				else {
					AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
				}
			}
			// Runs on every video path, failures included, closing the showBusy opened above.
			AppStateManager.hideBusy();
		}
		else if (CameraState.mode != null && CameraState.mode.equals("photo") && !NetworkState.isHoldToShoot()) {
			AppStateManager.showBusy();
			// As in video mode, a null state falls to the else branch and calls finishPhoto.
			if (CameraState.state != null && !CameraState.state.equals("capture")) {
				Object error = AppInitializer.takePhoto().get("error");
				if (error.equals(0)) {
					// isHoldToShoot is read again after takePhoto, and the message sent depends on
					// it.
					if (!NetworkState.isHoldToShoot()) {
                            controller.fragment.uiHandler.sendEmptyMessage(4);
					}
					else {
						controller.fragment.uiHandler.sendEmptyMessage(2);
					}
				}
				else if (error.equals(-9)) {
					AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_no_more_space));
				}
				else {
					AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
				}
			}
			else {
				if (AppInitializer.finishPhoto().get("error").equals(0)) {
                    controller.fragment.uiHandler.sendEmptyMessage(3);
				}
				else {
					AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
				}
			}
			AppStateManager.hideBusy();
		}
	}
}
