/*
 * Keeps the owner's selectedIndex equal to the option just tapped, so that a later task sends that
 * option.
 */
package com.zenlavik.widget;

class IndexUpdateListener implements DialogListener {

    final CameraSettingsDialog owner;

    IndexUpdateListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
