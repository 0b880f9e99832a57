package com.zenlavik.widget;

/**
 * Told each time the date picker of an ActionDialog changes; month is zero-based.
 */
public interface DatePickListener {
    void onDateChosen(ActionDialog dialog, int year, int month, int day);
}
