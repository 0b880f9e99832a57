package com.zenlavik;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * The drawer's listener. Once the user has opened the drawer, "navigation_drawer_learned" is
 * stored, and the drawer no longer opens by itself on start. Each opening refreshes the menu.
 */
class DrawerToggleListener extends ActionBarDrawerToggle {
	final SideMenuFragment fragment;

	DrawerToggleListener(SideMenuFragment fragment, Activity activity, DrawerLayout drawerLayout,
			int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
		super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.fragment = fragment;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		if (!fragment.isAdded()) {
			return;
		}
		if (!fragment.learnedDrawer) {
			fragment.learnedDrawer = true;
			PreferenceManager.getDefaultSharedPreferences(fragment.activity).edit()
				.putBoolean("navigation_drawer_learned", true).commit();
		}
		fragment.refreshMenu();
	}
}
