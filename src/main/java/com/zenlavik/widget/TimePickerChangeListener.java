/*
 * Forwards each TimePicker change to a TimePickerListener along with the ActionDialog it was built
 * for, passing the hour and minute unchanged.
 */
package com.zenlavik.widget;

import android.widget.TimePicker;

class TimePickerChangeListener implements TimePicker.OnTimeChangedListener {

    final ActionDialog dialog;
    final TimePickerListener listener;

    TimePickerChangeListener(ActionDialog dialog, TimePickerListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onTimeChanged(TimePicker picker, int hour, int minute) {
        this.listener.onTimeChosen(this.dialog, hour, minute);
    }
}
