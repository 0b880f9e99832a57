/*
 * Worker body that writes the SSID and then the password from the owner's fields to the camera. If
 * both are accepted, it sends "wifi_reconnect", marks the app as disconnected, reports success and
 * posts WifiConnectTask. The loader stays up until that task hides it. Any rejection hides the
 * loader and reports failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.util.Map;

class WifiApplyTask implements Runnable {
    final WifiApplyListener host;

    WifiApplyTask(WifiApplyListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        Map result = AppInitializer.setParam("wifi_ssid", this.host.owner.ssidField.getText().toString());
        Object error = result.get("error");
        // the password is only sent once the SSID was accepted
        if (error.equals(0)) {
            result = AppInitializer.setParam("wifi_password", this.host.owner.passwordField.getText().toString());
            error = result.get("error");
        }

        // error holds the password reply when the SSID succeeded and the SSID reply otherwise, so
        // this one test covers both steps.
        if (error.equals(0)) {
            AppInitializer.setParam("wifi_reconnect", null);
            AppInitializer.setConnected(false);
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_success));
            CameraSettingsDialog.runOnUiThread(this.host.owner, new WifiConnectTask(this));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
