/*
 * Shows a short FNToast with the stored message using the owner's context, and does nothing once
 * the main activity is finishing.
 */
package com.zenlavik.widget;

import android.widget.Toast;

import com.zenlavik.MainActivity;

class ToastRunnable implements Runnable {

    final CameraSettingsDialog owner;
    final String message;

    ToastRunnable(CameraSettingsDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (!MainActivity.instance.isFinishing()) {
            FNToast.makeText(this.owner.context, this.message, Toast.LENGTH_SHORT).show();
        }

    }
}
