/*
 * Inverts the owner's show-password checkbox on each click. setChecked notifies the checkbox's
 * change listener when the state changes.
 */
package com.zenlavik.widget;

import android.view.View;

class PasswordToggleClickListener implements View.OnClickListener {

    final CameraSettingsDialog owner;

    PasswordToggleClickListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.showPasswordCheck.setChecked(!this.owner.showPasswordCheck.isChecked());
    }
}
