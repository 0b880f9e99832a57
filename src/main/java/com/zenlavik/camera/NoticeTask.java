/*
 * Holds a string resource id and, when run, shows that string as a short FNToast over
 * MainActivity.
 */
package com.zenlavik.camera;

import android.widget.Toast;

import com.zenlavik.MainActivity;
import com.zenlavik.widget.FNToast;

/**
 * Shows why a NetworkState check failed, on the UI thread.
 */
class NoticeTask implements Runnable {
    final int message;

    NoticeTask(int message) {
        this.message = message;
    }

    @Override
    public void run() {
        // The toast is skipped when there is no activity or it is closing, because the notice is
        // posted for later and may arrive late.
        if (MainActivity.instance != null && !MainActivity.instance.isFinishing()) {
            FNToast.makeText(MainActivity.instance, MainActivity.instance.getString(message), Toast.LENGTH_SHORT).show();
        }
    }
}
