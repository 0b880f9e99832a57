/*
 * Worker body started by TvModeListener. It sends the selected option under "tv_mode" and hides
 * the loader on both outcomes. A reply whose "error" equals 0 also re-enables the drawer and shows
 * success, and any other reply shows failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class TvModeTask implements Runnable {
    final TvModeListener host;

    TvModeTask(TvModeListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("tv_mode", this.host.owner.options[this.host.owner.selectedIndex]);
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
