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
        // Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND. The picked date stays. The time
        // starts at the current hour and minute, with seconds zeroed.
        this.calendar.set(11, now.get(11));
        this.calendar.set(12, now.get(12));
        this.calendar.set(13, 0);
        (new ActionDialog(this.host.activity)).setTitleText(dialog.getTitleText()).setTimePicker(this.calendar.get(11), this.calendar.get(12), new TimePickedListener(this)).setPositiveButton(this.host.owner.context.getString(R.string.btn_ok), new TimeConfirmListener(this), true).setNegativeButton(this.host.owner.context.getString(R.string.btn_cancel), null, true).show();
    }
}
