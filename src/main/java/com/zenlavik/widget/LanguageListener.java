/*
 * Confirm handler for the language choice. LanguageTask reads the owner's selectedIndex when it
 * runs, and the which argument passed here is not used.
 */
package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

class LanguageListener implements DialogListener {

    final CameraSettingsDialog owner;

    LanguageListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        // The language worker starts only when isConnected(true) returns true.
        if (NetworkState.isConnected(true)) {
            (new Thread(new LanguageTask(this))).start();
        }

    }
}
