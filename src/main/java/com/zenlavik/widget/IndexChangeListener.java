/*
 * Stores the tapped index in the owner's selectedIndex. Nothing is sent to the camera from here.
 */
package com.zenlavik.widget;

class IndexChangeListener implements DialogListener {

    final CameraSettingsDialog owner;

    IndexChangeListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
