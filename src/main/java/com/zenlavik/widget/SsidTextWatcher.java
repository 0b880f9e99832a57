/*
 * Re-checks the Wi-Fi form on every SSID edit. The dialog's negative button is enabled only when
 * the SSID is 1 to 32 characters and the password field is 8 to 32.
 */
package com.zenlavik.widget;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class SsidTextWatcher implements TextWatcher {

    final CameraSettingsDialog owner;

    SsidTextWatcher(CameraSettingsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // For example, a 40-character SSID, or an empty one, disables the button whatever the
        // password is.
        if (text.length() >= 1 && text.length() <= 32 && this.owner.passwordField.length() >= 8 && this.owner.passwordField.length() <= 32) {
            this.owner.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
        } else {
            this.owner.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }

    }
}
