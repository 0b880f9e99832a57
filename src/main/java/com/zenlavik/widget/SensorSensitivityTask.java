/*
 * Worker body started by SensorSensitivityListener. It sends the option at the owner's
 * selectedIndex under "sensor_sensitivity". When the reply's "error" equals 0 it hides the loader,
 * re-enables the drawer and shows success. Otherwise it hides the loader and shows failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class SensorSensitivityTask implements Runnable {
    final SensorSensitivityListener host;

    SensorSensitivityTask(SensorSensitivityListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("sensor_sensitivity", this.host.owner.options[this.host.owner.selectedIndex]);
        if (result.get("error").equals(0)) {
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_success));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
