package com.zenlavik.widget;

/**
 * Called when a button or a row of an ActionDialog is chosen. which is the row's position, or
 * -1, -2, -3 for the positive, negative and added button (as DialogInterface numbers them).
 */
public interface DialogListener {
    void onChoose(ActionDialog dialog, int which);
}
