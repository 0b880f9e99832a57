package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class SensorSensitivityListener implements DialogListener {

    final CameraSettingsDialog owner;

    SensorSensitivityListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // Starts the sensitivity worker only when isConnected(true) succeeds. Otherwise nothing is
        // sent.
        if (NetworkState.isConnected(true)) {
            (new Thread(new SensorSensitivityTask(this))).start();
        }

    }
}
