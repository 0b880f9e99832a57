/*
 * A dialog button callback that ignores both the dialog and the button index, and always selects
 * side-menu entry 0.
 */
package com.zenlavik;

import com.zenlavik.widget.ActionDialog;
import com.zenlavik.widget.DialogListener;

class CancelDialogCallback implements DialogListener {
	final MainMessageHandler handler;

	CancelDialogCallback(MainMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onChoose(ActionDialog dialog, int button) {
            SideMenuFragment.updateSelection(0);
	}
}
