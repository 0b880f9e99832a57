/*
 * Worker body started when the user confirms the time dialog. It formats the shared Calendar
 * holding the picked date and time and sends it under "camera_clock". On success it clears the
 * automatic-clock preference, hides the loader, re-enables the drawer and reports success.
 * Otherwise it hides the loader and reports failure.
 */
package com.zenlavik.widget;

import com.zenlavik.AppStateManager;
import com.zenlavik.MyApplication;
import com.zenlavik.SideMenuFragment;
import com.zenlavik.camera.AppInitializer;
import com.fusionnextov.nv.camera.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

class ClockSetTask implements Runnable {

    final TimeConfirmListener host;

    ClockSetTask(TimeConfirmListener listener) {
        this.host = listener;
    }

    @Override
    public void run() {
        AppStateManager.showLoading();
        String time = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(this.host.host.calendar.getTime());
        Map result = AppInitializer.setParam("camera_clock", time);
        if (result.get("error").equals(0)) {
            MyApplication.getPreferences().edit().putBoolean("clockAutoSet", false).commit();
            AppStateManager.hideLoading();
            SideMenuFragment.setDrawerEnabled(true);
            // host.host.host walks from TimeConfirmListener through TimePickListener to
            // DateTimeSetListener to reach the dialog.
            CameraSettingsDialog.showMessage(this.host.host.host.owner, this.host.host.host.owner.context.getString(R.string.msg_setting_success));
        } else {
            AppStateManager.hideLoading();
            CameraSettingsDialog.showMessage(this.host.host.host.owner, this.host.host.host.owner.context.getString(R.string.msg_setting_fail));
        }

    }
}
