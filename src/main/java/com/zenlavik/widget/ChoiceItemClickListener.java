package com.zenlavik.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of an ActionDialog's choice list: tells the listener the row's position.
 */
class ChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final ActionDialog dialog;
    final DialogListener listener;

    ChoiceItemClickListener(ActionDialog dialog, DialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.listener.onChoose(this.dialog, position);
    }
}
