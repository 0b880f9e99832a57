package com.zenlavik.widget;

/**
 * Told each time the time picker of an ActionDialog changes; hour is 0 to 23.
 */
public interface TimePickerListener {
    void onTimeChosen(ActionDialog dialog, int hour, int minute);
}
