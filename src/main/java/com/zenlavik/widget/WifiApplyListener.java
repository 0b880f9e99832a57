package com.zenlavik.widget;

import android.app.Activity;

import com.zenlavik.camera.NetworkState;

class WifiApplyListener implements DialogListener {

    final CameraSettingsDialog owner;
    final Activity activity;

    WifiApplyListener(CameraSettingsDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // SSID and password are written to the camera, so the worker starts only when
        // isConnected(true) succeeds.
        if (NetworkState.isConnected(true)) {
            (new Thread(new WifiApplyTask(this))).start();
        }

    }
}
