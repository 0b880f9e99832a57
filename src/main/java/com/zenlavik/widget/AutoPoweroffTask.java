/*
 * Worker body started by AutoPoweroffListener. It sends the owning dialog's selected option under
 * "auto_poweroff", then hides the loader and shows success or failure depending on whether the
 * reply's "error" entry equals 0. The drawer is re-enabled only on success.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class AutoPoweroffTask implements Runnable {
    final AutoPoweroffListener host;

    AutoPoweroffTask(AutoPoweroffListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("auto_poweroff", this.host.owner.options[this.host.owner.selectedIndex]);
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
