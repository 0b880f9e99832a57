/*
 * Checks the camera link off the UI thread, syncing state first when connected, then posts
 * ConnectionResultTask with the result to the UI thread. run reads none of switched, dialog or
 * ssid; they stay reachable through this object, which the result task receives.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;
import com.zenlavik.camera.NetworkState;
import com.zenlavik.widget.ActionDialog;

class ConnectionCheckTask implements Runnable {
    final MainActivity activity;
    final boolean switched;
    final ActionDialog dialog;
    final String ssid;

    ConnectionCheckTask(MainActivity activity, boolean switched, ActionDialog dialog, String ssid) {
        this.activity = activity;
        this.switched = switched;
        this.dialog = dialog;
        this.ssid = ssid;
    }

    @Override
    public void run() {
        boolean isConnected = false;

        if (NetworkState.isConnected(false)) {
            AppInitializer.syncState();
            isConnected = true;
        }

        activity.runOnUiThread(new ConnectionResultTask(this, isConnected));
    }
}
