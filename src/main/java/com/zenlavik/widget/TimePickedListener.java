package com.zenlavik.widget;

class TimePickedListener implements TimePickerListener {

    final TimePickListener host;

    TimePickedListener(TimePickListener listener) {
        this.host = listener;
    }

    @Override
    public void onTimeChosen(ActionDialog dialog, int hour, int minute) {
        // Writes hour and minute into the shared Calendar. Seconds stay zero.
        this.host.calendar.set(11, hour);
        this.host.calendar.set(12, minute);
    }
}
