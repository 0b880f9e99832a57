/*
 * Forwards each DatePicker change to a DatePickListener along with the ActionDialog it was built
 * for, passing year, zero-based month and day unchanged.
 */
package com.zenlavik.widget;

import android.widget.DatePicker;

class DatePickerChangeListener implements DatePicker.OnDateChangedListener {

    final ActionDialog dialog;
    final DatePickListener listener;

    DatePickerChangeListener(ActionDialog dialog, DatePickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int month, int day) {
        this.listener.onDateChosen(this.dialog, year, month, day);
    }
}
