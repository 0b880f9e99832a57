package com.zenlavik;

/**
 * Posted by setupDrawer: brings the toggle's indicator in line with the drawer's state once the
 * drawer has been restored.
 */
class DrawerPostTask implements Runnable {
	final SideMenuFragment fragment;

	DrawerPostTask(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.drawerToggle.syncState();
	}
}
