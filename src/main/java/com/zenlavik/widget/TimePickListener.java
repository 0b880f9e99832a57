/*
 * OK handler of the date dialog. It presets the shared Calendar's time, then opens a time dialog
 * titled with the date text. The time picker feeds TimePickedListener, and the OK button leads to
 * TimeConfirmListener, so the Calendar carries both date and time into ClockSetTask.
 */
package com.zenlavik.widget;

import com.fusionnextov.nv.camera.R;

import java.util.Calendar;

class TimePickListener implements DialogListener {

    final DateTimeSetListener host;
    final Calendar calendar;

    TimePickListener(DateTimeSetListener listener, Calendar calendar) {
        this.host = listener;
        this.calendar = calendar;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        Calendar now = Calendar.getInstance();
        // The picked date stays. The time starts at the current hour and minute, with seconds zeroed.
        this.calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
        this.calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
        // Seconds are not set anywhere later, so a manually set clock is always sent with zero
        // seconds.
        this.calendar.set(Calendar.SECOND, 0);
        (new ActionDialog(this.host.activity)).setTitleText(dialog.getTitleText()).setTimePicker(this.calendar.get(Calendar.HOUR_OF_DAY), this.calendar.get(Calendar.MINUTE), new TimePickedListener(this)).setPositiveButton(this.host.owner.context.getString(R.string.btn_ok), new TimeConfirmListener(this), true).setNegativeButton(this.host.owner.context.getString(R.string.btn_cancel), null, true).show();
    }
}
