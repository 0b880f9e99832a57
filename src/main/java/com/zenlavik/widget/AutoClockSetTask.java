/*
 * Runs on a worker thread started by DateTimeSetListener for choice 0, and sends the phone's
 * current local time to the camera under "camera_clock". If the reply's "error" entry equals 0, it
 * records that the clock is set automatically, hides the loader, re-enables the drawer and reports
 * success. Any other reply hides the loader and reports failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.MyApplication;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

class AutoClockSetTask implements Runnable {

    final DateTimeSetListener host;

    AutoClockSetTask(DateTimeSetListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        // Locale.US keeps the digits and separators fixed whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Map result = AppInitializer.setParam("camera_clock", format.format(Calendar.getInstance().getTime()));
        if (result.get("error").equals(0)) {
            // commit() writes synchronously, and this runs on the worker thread rather than the UI
            // thread.
            MyApplication.getPreferences().edit().putBoolean("clockAutoSet", true).commit();
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_success));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.owner, this.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
