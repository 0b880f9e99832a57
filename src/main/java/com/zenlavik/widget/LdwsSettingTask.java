/*
 * Worker body for the "ldws" setting. It reaches the dialog through the SettingItemHolder's owner
 * field and sends the option at selectedIndex. Success, meaning the reply's "error" equals 0,
 * re-enables the drawer. Both outcomes hide the loader and show a message.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class LdwsSettingTask implements Runnable {

    final SettingItemHolder host;

    LdwsSettingTask(SettingItemHolder listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("ldws", this.host.owner.options[this.host.owner.selectedIndex]);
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
