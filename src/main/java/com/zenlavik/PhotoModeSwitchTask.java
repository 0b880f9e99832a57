package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class PhotoModeSwitchTask implements Runnable {
    final CameraControlListener controller;

    PhotoModeSwitchTask(CameraControlListener controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // When isModeTrackedOnly holds, only the local mode changes; otherwise the camera is asked
        // and a failure only shows a message.
        if (NetworkState.isModeTrackedOnly()) {
            CameraState.mode = "photo";
        }
        else {
            AppStateManager.showBusy();
            if (!AppInitializer.setParam("mode", "photo").get("error").equals(0)) {
                AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_setting_fail));
            }
        }

        AppStateManager.hideBusy();
                // The drawer is re-enabled on every path, including a failed request.
                SideMenuFragment.setDrawerEnabled(true);
    }
}
