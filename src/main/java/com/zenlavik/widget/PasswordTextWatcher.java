/*
 * Re-checks the Wi-Fi form on every password edit and enables the dialog's negative button only
 * when both fields have acceptable lengths. SsidTextWatcher applies the same rule from the other
 * field.
 */
package com.zenlavik.widget;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

class PasswordTextWatcher implements TextWatcher {

    final CameraSettingsDialog owner;

    PasswordTextWatcher(CameraSettingsDialog owner) {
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
        // The password must be 8 to 32 characters and the SSID 1 to 32. For example, a 7-character
        // password keeps the button disabled.
        if (text.length() >= 8 && text.length() <= 32 && this.owner.ssidField.length() >= 1 && this.owner.ssidField.length() <= 32) {
            this.owner.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
        } else {
            this.owner.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
        }

    }
}
