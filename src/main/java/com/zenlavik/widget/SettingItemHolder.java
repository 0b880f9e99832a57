package com.zenlavik.widget;

import com.zenlavik.camera.NetworkState;

/**
 * The LDWS dialog's apply button: sends options[selectedIndex] as "ldws" through LdwsSettingTask.
 */
class SettingItemHolder implements DialogListener {

    final CameraSettingsDialog owner;

    SettingItemHolder(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        if (NetworkState.isConnected(true)) {
            (new Thread(new LdwsSettingTask(this))).start();
        }
    }
}
