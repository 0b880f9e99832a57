package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class TvModeListener implements DialogListener {

    final CameraSettingsDialog owner;

    TvModeListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The TV mode worker runs only if isConnected(true) reports a link.
        if (NetworkState.isConnected(true)) {
            (new Thread(new TvModeTask(this))).start();
        }

    }
}
