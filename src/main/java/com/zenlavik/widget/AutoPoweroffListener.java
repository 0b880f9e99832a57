package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class AutoPoweroffListener implements DialogListener {

    final CameraSettingsDialog owner;

    AutoPoweroffListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The task thread starts only when isConnected(true) reports a link. Otherwise the choice is
        // dropped silently.
        if (NetworkState.isConnected(true)) {
            (new Thread(new AutoPoweroffTask(this))).start();
        }

    }
}
