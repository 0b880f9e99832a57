/*
 * Runs on the UI thread after WifiApplyTask succeeds. It reads the new SSID and password back from
 * the dialog fields, hides the loader, re-enables the drawer and adds the network through the
 * owner's wifiHelper. If that network can be enabled, it saves the configuration and starts the
 * camera switch. Otherwise it opens the system Wi-Fi settings.
 */
package com.zenlavik.widget;

import android.content.Intent;
import android.provider.Settings;

import com.zenlavik.AppStateManager;
import com.zenlavik.MainActivity;
import com.zenlavik.SideMenuFragment;

class WifiConnectTask implements Runnable {

    final WifiApplyTask task;

    WifiConnectTask(WifiApplyTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (!MainActivity.instance.isFinishing()) {
            String ssid = this.task.host.owner.ssidField.getText().toString();
            String password = this.task.host.owner.passwordField.getText().toString();
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            int networkId = this.task.host.owner.wifiHelper.addNetwork(ssid, password);
            // A result of -1 skips both the camera switch and the settings screen.
            if (networkId != -1) {
                // Passing true to enableNetwork also disables the other configured networks, so
                // the device tries this network.
                if (this.task.host.owner.wifiHelper.getWifiManager().enableNetwork(
                        networkId, true)) {
                    this.task.host.owner.wifiHelper.getWifiManager().saveConfiguration();
                    MainActivity.instance.startCameraSwitch(ssid, true);
                } else {
                    // let the user join the network by hand
                    this.task.host.activity
                            .startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }

        }
    }
}
