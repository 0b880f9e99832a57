/*
 * Worker body started by CameraResetListener. It asks the camera to reset through "camera_reset"
 * with no value, then reloads the app's copy of the settings. Only when both steps succeed does it
 * pause, hide the loader, re-enable the drawer and report success. Otherwise it reports failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class CameraResetTask implements Runnable {
    final CameraResetListener host;

    CameraResetTask(CameraResetListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("camera_reset", null);
        // && short-circuits, so reloadSettings() runs only after the reset reply's error equals 0.
        if (result.get("error").equals(0) && AppInitializer.reloadSettings()) {
            AppStateManager.delay(200);
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_success));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
