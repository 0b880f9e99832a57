package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.CameraState;
import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

class VideoModeSwitchTask implements Runnable {
	final CameraControlListener controller;

	VideoModeSwitchTask(CameraControlListener controller) {
		this.controller = controller;
	}

        @Override
        public void run() {
		// When isModeTrackedOnly holds, only the local mode is set and no request is sent, yet
		// hideBusy below still runs.
		if (NetworkState.isModeTrackedOnly()) {
			CameraState.mode = "video";
		}
		else {
			AppStateManager.showBusy();
			if (!AppInitializer.setParam("mode", "video").get("error").equals(0)) {
				AppStateManager.showMessage(controller.fragment, controller.fragment.activity.getString(R.string.msg_setting_fail));
			}
		}

		AppStateManager.hideBusy();
                // The drawer is re-enabled on every path, including a failed request.
                SideMenuFragment.setDrawerEnabled(true);
	}
}
