/*
 * Receives each date the picker reports and writes the year, month and day into the Calendar
 * shared with TimePickListener. It then refreshes the dialog title from that Calendar.
 */
package com.zenlavik.widget;

import android.text.format.DateUtils;

import java.util.Calendar;

class DatePickedListener implements DatePickListener {

    final DateTimeSetListener owner;
    final Calendar calendar;

    DatePickedListener(DateTimeSetListener listener, Calendar calendar) {
        this.owner = listener;
        this.calendar = calendar;
    }

    @Override
    public void onDateChosen(ActionDialog dialog, int year, int month, int day) {
        this.calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, matching the calendar.get(MONTH) value the picker was
        // started with.
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
        String title = DateUtils.formatDateTime(dialog.getContext(), this.calendar.getTimeInMillis(), 98326);
        dialog.setTitleText(title);
    }
}
