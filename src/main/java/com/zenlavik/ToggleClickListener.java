/*
 * Cycles through three steps: closed options open and refresh. Open options with a hidden menu
 * panel show it. Open options with the panel shown close the options, hide the panel via
 * setShown(false, false) and refresh.
 */
package com.zenlavik;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	ToggleClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {

		if (fragment.optionsOpen) {
			if (!fragment.menuPanel.isShown()) {
				fragment.menuPanel.setShown(true, true);
			}
			else {
				fragment.optionsOpen = false;
				fragment.menuPanel.setShown(false, false);
				fragment.refreshOptions();
			}
		}
		else {
			fragment.optionsOpen = true;
			fragment.refreshOptions();
		}
	}
}
