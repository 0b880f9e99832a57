package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;


/**
 * Starts a hold-to-capture photo and finishes it right away if the button was already released.
 */
class CaptureDownTask implements Runnable {
	final CameraControlListener controller;

	CaptureDownTask(CameraControlListener controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		AppStateManager.showBusy();

		Object error = AppInitializer.takePhoto().get("error");

		// On -9 the capture is marked in progress too and the busy indicator stays up, so the
		// release finishes it and hides the indicator.
		if (error.equals(0)) {
			controller.fragment.captureInProgress = true;
		}
		else if (error.equals(-9)) {
			controller.fragment.captureInProgress = true;
			AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_no_more_space));
		}
		else {
			controller.fragment.captureInProgress = false;
			AppStateManager.hideBusy();
			AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
			return;
		}

		// Covers a release that arrived before takePhoto returned, when ACTION_UP found no capture
		// in progress. Whoever clears the flag finishes the photo, so it is finished once.
		if (!controller.fragment.shutterButton.isPressed()) {
            synchronized (controller.fragment) {
                if (!controller.fragment.captureInProgress) {
                    return;
                }
                controller.fragment.captureInProgress = false;
            }
            if (!AppInitializer.finishPhoto().get("error").equals(0)) {
                AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
            }
            AppStateManager.hideBusy();
        }
    }
}
