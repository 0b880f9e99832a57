package com.zenlavik;

/**
 * Selects a menu position from the app's code and opens the drawer on it: 0 also puts the live
 * view in place; 4 (what can be set without the camera) and 5 (the camera's settings) show their
 * rows open once the refreshed menu is read.
 */
class SelectPositionTask implements Runnable {
	final SideMenuFragment fragment;
	final int position;

	SelectPositionTask(SideMenuFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.selectedPosition = position;
		if (position == 0) {
			AppStateManager.show(false);
		}
		if (fragment.drawerLayout != null) {
			fragment.drawerLayout.openDrawer(fragment.menuView);
		}
		fragment.refreshMenu();
	}
}
