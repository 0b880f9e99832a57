/*
 * Stores the tapped option index in the owner's selectedIndex, where a later task reads it.
 */
package com.zenlavik.widget;

class ChoiceChangeListener implements DialogListener {

    final CameraSettingsDialog owner;

    ChoiceChangeListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        this.owner.selectedIndex = which;
    }
}
