/*
 * Saves the tapped index as the owner's selectedIndex. This is the only effect of the listener.
 */
package com.zenlavik.widget;

class SelectIndexListener implements DialogListener {

    final CameraSettingsDialog owner;

    SelectIndexListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
