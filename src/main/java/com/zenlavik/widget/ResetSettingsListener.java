package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class ResetSettingsListener implements DialogListener {

    final CameraSettingsDialog owner;

    ResetSettingsListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The card format runs on a worker only when isConnected(true) succeeds.
        if (NetworkState.isConnected(true)) {
            (new Thread(new ResetSettingsTask(this))).start();
        }

    }
}
