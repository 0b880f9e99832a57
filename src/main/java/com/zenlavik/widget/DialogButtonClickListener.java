package com.zenlavik.widget;

import android.view.View;

/**
 * A button of an ActionDialog: tells its listener (if any), then closes the dialog if asked.
 */
class DialogButtonClickListener implements View.OnClickListener {

    final ActionDialog dialog;
    final DialogListener listener;
    final int which;
    final boolean dismiss;

    DialogButtonClickListener(ActionDialog dialog, DialogListener listener, int which, boolean dismiss) {
        this.dialog = dialog;
        this.listener = listener;
        this.which = which;
        this.dismiss = dismiss;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            this.listener.onChoose(this.dialog, this.which);
        }
        if (this.dismiss) {
            this.dialog.dismiss();
        }
    }
}
