/*
 * Copies each hour and minute the time picker reports into the Calendar held by TimePickListener,
 * which ClockSetTask later formats.
 */
package com.zenlavik.widget;

import java.util.Calendar;

class TimePickedListener implements TimePickerListener {

    final TimePickListener host;

    TimePickedListener(TimePickListener listener) {
        this.host = listener;
    }

    @Override
    public void onTimeChosen(ActionDialog dialog, int hour, int minute) {
        this.host.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.host.calendar.set(Calendar.MINUTE, minute);
    }
}
