/*
 * Selects side-menu entry 0 for any clicked view, ignoring both the view and its fragment.
 */
package com.zenlavik;

import android.view.View;

class SideMenuClickListener implements View.OnClickListener {
	final AppStateManager fragment;

	SideMenuClickListener(AppStateManager fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View clicked) {
            SideMenuFragment.updateSelection(0);
	}
}
