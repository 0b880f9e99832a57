/*
 * Switches the password field display as the checkbox changes. When checked,
 * HideReturnsTransformationMethod shows characters as typed. When unchecked,
 * PasswordTransformationMethod masks them.
 */
package com.zenlavik.widget;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final CameraSettingsDialog owner;

    PasswordVisibilityListener(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            this.owner.passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.owner.passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

    }
}
