/*
 * Handles confirmation of the clock choice once a camera link is confirmed. Index 0 starts
 * AutoClockSetTask to send the phone's time. Index 1 opens a date dialog whose OK button leads to
 * a time dialog and then to ClockSetTask. One Calendar created here is shared by every step, and
 * the activity field is used to build the dialogs.
 */
package com.zenlavik.widget;

import android.app.Activity;
import android.text.format.DateUtils;

import com.zenlavik.camera.NetworkState;
import com.fusionnextov.nv.camera.R;

import java.util.Calendar;

class DateTimeSetListener implements DialogListener {

    final CameraSettingsDialog owner;
    final Activity activity;

    DateTimeSetListener(CameraSettingsDialog owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        if (NetworkState.isConnected(true)) {
            // Any other selectedIndex does nothing.
            if (this.owner.selectedIndex == 0) {
                (new Thread(new AutoClockSetTask(this))).start();
            } else if (this.owner.selectedIndex == 1) {
                // One Calendar is shared by the date and time steps, so the picked date carries
                // into the time dialog.
                Calendar calendar = Calendar.getInstance();
                // The first title shows today's date, formatted with the same flags value that
                // DatePickedListener uses on each change.
                String title = DateUtils.formatDateTime(dialog.getContext(), calendar.getTimeInMillis(), 98326);
                (new ActionDialog(this.activity)).setTitleText(title).setDatePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePickedListener(this, calendar)).setPositiveButton(this.owner.context.getString(R.string.btn_ok), new TimePickListener(this, calendar), true).setNegativeButton(this.owner.context.getString(R.string.btn_cancel), null, true).show();
            }
        }

    }
}
