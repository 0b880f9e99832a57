/*
 * Copies the tapped index into the owner's selectedIndex for later use.
 */
package com.zenlavik.widget;

class OptionChangeListener implements DialogListener {

    final CameraSettingsDialog owner;

    OptionChangeListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
