/*
 * OK handler of the time dialog. It starts ClockSetTask on a new thread, which reads the Calendar
 * through this listener's host.
 */
package com.zenlavik.widget;

class TimeConfirmListener implements DialogListener {

    final TimePickListener host;

    TimeConfirmListener(TimePickListener listener) {
        this.host = listener;
    }

    @Override
    public void onChoose(ActionDialog dialog, int which) {
        (new Thread(new ClockSetTask(this))).start();
    }
}
