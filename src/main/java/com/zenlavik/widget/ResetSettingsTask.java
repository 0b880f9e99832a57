/*
 * Worker body started by ResetSettingsListener. It hides the loader and shows success or failure
 * depending on the formatCard reply. On success it also re-enables the drawer and posts
 * ResetDoneTask to the UI thread.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class ResetSettingsTask implements Runnable {
    final ResetSettingsListener host;

    ResetSettingsTask(ResetSettingsListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        // Formats the camera's card; success is an Integer 0 under "error".
        Map result = AppInitializer.formatCard();
        if (result.get("error").equals(0)) {
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_success));
            // ResetDoneTask refreshes the app state only while the file view is active on the
            // camera side.
            CameraSettingsDialog.runOnUiThread(this.host.owner, new ResetDoneTask(this));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
