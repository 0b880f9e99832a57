/*
 * Only when the given dialog is still showing does this close every ActionDialog and select
 * side-menu entry 0; a dialog that has already closed leaves everything unchanged.
 */
package com.zenlavik;

import com.zenlavik.widget.ActionDialog;

class DialogDismissTask implements Runnable {
	final MainActivity activity;
	final ActionDialog dialog;

	DialogDismissTask(MainActivity activity, ActionDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

 	@Override
 	public void run() {
		if (dialog.isShowing()) {
			ActionDialog.dismissAll();

                        SideMenuFragment.updateSelection(0);
                }
	}
}
