package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class ResetSettingsListener implements DialogListener {

    final CameraSettingsDialog owner;

    ResetSettingsListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The settings reset runs on a worker only when checkConnection succeeds.
        if (NetworkState.isConnected(true)) {
            (new Thread(new ResetSettingsTask(this))).start();
        }

    }
}
