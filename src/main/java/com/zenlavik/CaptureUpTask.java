/*
 * Finishes a held capture on a worker thread after the shutter is released, showing an error on
 * any non-zero result, then hides the busy indicator whatever the outcome.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

class CaptureUpTask implements Runnable {
    final CameraControlListener controller;

    CaptureUpTask(CameraControlListener controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!AppInitializer.finishPhoto().get("error").equals(0)) {
            AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_known_error));
        }
        AppStateManager.hideBusy();
    }
}
