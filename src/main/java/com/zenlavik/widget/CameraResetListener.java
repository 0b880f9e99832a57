package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class CameraResetListener implements DialogListener {

    final CameraSettingsDialog owner;

    CameraResetListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The reset worker starts only after isConnected(true) confirms a link.
        if (NetworkState.isConnected(true)) {
            (new Thread(new CameraResetTask(this))).start();
        }

    }
}
