package com.zenlavik;

/**
 * Toggles an open drawer closed: after a setting is done (setDrawerEnabled), when the file
 * browser shows, on back. The drawer opens through a selected position (SelectPositionTask), on
 * the first start, or by the user's swipe, so the live view's own actions never pull it open.
 */
class OpenDrawerTask implements Runnable {
	final SideMenuFragment fragment;

	OpenDrawerTask(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Nothing to close before setupDrawer has run.
		if (fragment.drawerLayout != null && fragment.drawerLayout.isDrawerOpen(fragment.menuView)) {
			fragment.drawerLayout.closeDrawer(fragment.menuView);
		}
	}
}
