/*
 * Drives the side navigation drawer. Its view is an expandable menu list fed by
 * MenuExpandableAdapter, and setupDrawer attaches that list to a DrawerLayout with a toggle
 * listener. The static helpers find the instance by R.id.fragment_menu and do nothing when it is
 * absent. Opening the drawer, refreshing the menu and selecting a position are wrapped in tasks
 * that run directly on the main thread or are posted to uiHandler from other threads. While the
 * view exists, a Wi-Fi scan-results receiver is registered, and helpers turn camera option codes
 * into display text and measure and format folder sizes.
 */
package com.zenlavik;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zenlavik.util.DeviceStore;
import com.zenlavik.util.ScreenScaler;
import com.fusionnextov.nv.camera.R;

import java.io.File;
import java.util.ArrayList;

public class SideMenuFragment extends Fragment
{
	Activity activity = MainActivity.instance;
	DrawerLayout drawerLayout;
	View menuView;
	ExpandableListView menuList;
	ArrayList optionsTop = new ArrayList();
	ArrayList optionsBottom = new ArrayList();
	DeviceStore deviceStore;
	/**
	 * Adapter and receiver are created with the fragment, before any view exists.
	 */
	BaseExpandableListAdapter menuAdapter = new MenuExpandableAdapter(this);
	boolean opened = false;
	private BroadcastReceiver wifiReceiver = new WifiScanReceiver(this);
	Handler uiHandler = new MenuHandler(this);
	ScreenScaler screenHelper;
	/**
	 * False when the fragment is missing or when setupDrawer has not yet set drawerLayout.
	 */
	public static boolean isDrawerOpen() {
		SideMenuFragment menu = (SideMenuFragment)
			MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		return menu != null && menu.drawerLayout != null && menu.drawerLayout.isDrawerOpen(menu.menuView);
  }

	/**
	 * Calls openDrawer on the menu if present. closeDrawerIfOpen uses this same call to close an
	 * open drawer.
	 */
	public static void toggleDrawer() {
		SideMenuFragment menu = (SideMenuFragment)
			MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		if (menu != null) {
			menu.openDrawer();
    }
	}
	final void openDrawer() {
		runOnUiThread(new OpenDrawerTask(this));
  }
	void refreshMenu() {
		runOnUiThread(new RefreshMenuTask(this));
  }
	/**
	 * Lowercases option and checks the keys in order, so the first match wins. Known words map to
	 * string resources, exposure codes map to fixed text, and unmatched options pass through,
	 * after one "P " rewrite. A null option throws NullPointerException.
	 */
	public String translateOption(String option) {
		if (option.toLowerCase().equals("super fine")) {
			return activity.getString(R.string.item_superfine);
    } else if (option.toLowerCase().equals("fine")) {
			return activity.getString(R.string.item_fine);
    } else if (option.toLowerCase().equals("normal")) {
			return activity.getString(R.string.item_normal);
    } else if (option.toLowerCase().equals("auto")) {
			return activity.getString(R.string.item_auto);
    } else if (option.toLowerCase().equals("off")) {
			return activity.getString(R.string.item_off);
    } else if (option.toLowerCase().equals("on")) {
			return activity.getString(R.string.item_on);
    } else if (option.toLowerCase().equals("date")) {
			return activity.getString(R.string.item_date);
    } else if (option.toLowerCase().equals("time")) {
			return activity.getString(R.string.item_time);
    } else if (option.toLowerCase().equals("date/time")) {
			return activity.getString(R.string.item_date_time);
    } else if (option.toLowerCase().equals("normal")) {
			return activity.getString(R.string.item_precise_quality);
    } else if (option.toLowerCase().equals("continue")) {
			return activity.getString(R.string.item_precise_quality_cont);
    } else if (option.toLowerCase().equals("burst1")) {
			return activity.getString(R.string.item_burst_quality_cont);
    } else if (option.toLowerCase().equals("burst2")) {
			return activity.getString(R.string.item_burst_mode);
    } else if (option.toLowerCase().contains(" min")) {
			return option.replace(
				" min", " " + activity.getString(R.string.item_min));
    } else if (option.toLowerCase().equals("low")) {
			return activity.getString(R.string.item_low);
    } else if (option.toLowerCase().equals("medium")) {
			return activity.getString(R.string.item_mid);
    } else if (option.toLowerCase().equals("high")) {
			return activity.getString(R.string.item_high);
    } else if (option.toLowerCase().equals("en")) {
			return activity.getString(R.string.item_en);
    } else if (option.toLowerCase().equals("fr")) {
			return activity.getString(R.string.item_fr);
    } else if (option.toLowerCase().equals("es")) {
			return activity.getString(R.string.item_es);
    } else if (option.toLowerCase().equals("po")) {
			return activity.getString(R.string.item_po);
    } else if (option.toLowerCase().equals("de")) {
			return activity.getString(R.string.item_de);
    } else if (option.toLowerCase().equals("it")) {
			return activity.getString(R.string.item_it);
    } else if (option.toLowerCase().equals("sc")) {
			return activity.getString(R.string.item_sc);
    } else if (option.toLowerCase().equals("tc")) {
			return activity.getString(R.string.item_tc);
    } else if (option.toLowerCase().equals("ru")) {
			return activity.getString(R.string.item_ru);
    } else if (option.toLowerCase().equals("jp")) {
			return activity.getString(R.string.item_jp);
    } else if (option.toLowerCase().equals("+20")) {
			return "+2.0";
    } else if (option.toLowerCase().equals("+16")) {
			return "+5/3";
    } else if (option.toLowerCase().equals("+13")) {
			return "+4/3";
    } else if (option.toLowerCase().equals("+10")) {
			return "+1.0";
    } else if (option.toLowerCase().equals("+6")) {
			return "+2/3";
    } else if (option.toLowerCase().equals("+3")) {
			return "+1/3";
    } else if (option.toLowerCase().equals("+0")) {
			return "+0";
    } else if (option.toLowerCase().equals("-3")) {
			return "-1/3";
    } else if (option.toLowerCase().equals("-6")) {
			return "-2/3";
    } else if (option.toLowerCase().equals("-10")) {
			return "-1.0";
    } else if (option.toLowerCase().equals("-13")) {
			return "-4/3";
    } else if (option.toLowerCase().equals("-16")) {
			return "-5/3";
    } else if (option.toLowerCase().equals("-20")) {
			return "-2.0";
    } else if (option.toLowerCase().equals("ap")) {
			return activity.getString(R.string.item_ap);
    } else if (option.toLowerCase().equals("station")) {
			return activity.getString(R.string.item_station);
    } else if (option.toLowerCase().equals("1t1f")) {
			return activity.getString(R.string.item_1t1f);
    } else if (option.toLowerCase().equals("1t1b2s")) {
			return activity.getString(R.string.item_1t1b2s);
    } else if (option.toLowerCase().equals("1t1s2b")) {
			return activity.getString(R.string.item_1t1s2b);
    } else if (option.toLowerCase().equals("2t2f")) {
			return activity.getString(R.string.item_2t2f);
    } else if (option.toLowerCase().equals("2t1b2s")) {
			return activity.getString(R.string.item_2t1b2s);
    } else if (option.toLowerCase().equals("2t1s2b")) {
			return activity.getString(R.string.item_2t1s2b);
    } else {
			// Every "P " is replaced by format_video_resolution plus a space, so "xP y" becomes
			// "x", then that text, then " y".
			if (option.contains("P ")) {
				option = option.replace("P ",
					activity.getString(R.string.format_video_resolution) + " ");
      }
    }
		return option;
  }
	/**
	 * -1 until a position is chosen or restored; saved and restored through instance state.
	 */
	int selectedPosition = -1;
	/**
	 * True only when onCreate got saved state, which stops setupDrawer from opening the drawer on
	 * start.
	 */
	private boolean restored;
	ActionBarDrawerToggle drawerToggle;
	boolean learnedDrawer;
	public static void updateSelection(int position) {
		SideMenuFragment menu = (SideMenuFragment)
			MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		if (menu != null) {
			menu.selectPosition(position);
    }
	}
	private void runOnUiThread(Runnable task) {
		if (Looper.getMainLooper() != Looper.myLooper()) {
			uiHandler.post(task);
    } else {
			task.run();
    }
	}
	private void selectPosition(int position) {
		runOnUiThread(new SelectPositionTask(this, position));
  }
	/**
	 * Returns true only when the drawer was open and toggleDrawer was called for it.
	 */
	public static boolean closeDrawerIfOpen(Activity activity) {
		boolean closed = false;
		SideMenuFragment menu = (SideMenuFragment)
			MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		if (menu != null) {
			if (isDrawerOpen()) {
				toggleDrawer();
				closed = true;
      }
    }
		return closed;
  }
	/**
	 * enabled=true opens the drawer and then refreshes; false only refreshes the menu.
	 */
	public static void setDrawerEnabled(boolean enabled) {
		SideMenuFragment menu = (SideMenuFragment)
			MainActivity.instance.getSupportFragmentManager().findFragmentById(R.id.fragment_menu);
		if (menu != null) {
			if (enabled) {
				menu.openDrawer();
      }
			menu.refreshMenu();
    }
	}
	/**
	 * Recursively sums the lengths of the files below. A plain file returns its own length, and a
	 * directory whose listFiles() returns null counts as 0. Example: files of 100 and 200 bytes
	 * plus a subfolder holding 50 bytes give 350.
	 */
	public long folderSize(File directory) {
		long length = 0;
		if (!directory.isDirectory()) {
			length = directory.length();
    } else {
			File[] files = directory.listFiles();
			if (files != null) {
				for (File file : files) {
					length += folderSize(file);
				}
      }
    }
		return length;
  }
	/**
	 * The thresholds are strictly greater than 1 GiB and 1 MiB, so exactly 1048576 gives "1024.0
	 * KB" and 1572864 gives "1.5 MB". String.format uses the default locale, so the decimal
	 * separator may differ.
	 */
	public String formatSize(long size) {
		if (size > 1073741824) {
			return String.format("%.1f GB", new Object[]{
				Float.valueOf((float) size / (1024 * 1024 * 1024))
			});
    } else if (size > 1048576) {
			return String.format("%.1f MB", new Object[]{
				Float.valueOf((float) size / 1048576)});
    } else {
			return String.format("%.1f KB", new Object[]{Float.valueOf((float) size / 1024)});
    }
	}
	@Override public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
		View view = layoutInflater.inflate(R.layout.ui_sidemenu, container, false);
		screenHelper = new ScreenScaler(this.activity, 1080, 1920, 0);
		screenHelper.scale(view);
		// menuList is assigned only here, so setupDrawer needs this to have run.
		menuList = (ExpandableListView) view.findViewById(R.id.elv);
		return view;
  }
	/**
	 * Must run after onCreateView above has assigned menuList. menuView is looked up in
	 * the activity by fragmentId.
	 */
	public void setupDrawer(int fragmentId, DrawerLayout drawerLayout)
	{
		// isDrawerOpen passes this view to the drawer, so fragmentId must be the id of the drawer
		// child.
		menuView = activity.findViewById(fragmentId);
		this.drawerLayout = drawerLayout;
    this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		drawerToggle = new DrawerToggleListener(this,activity, this.drawerLayout,
			R.drawable.back,
			R.string.navigation_drawer_open,
			R.string.navigation_drawer_close);
		// Opens on first start only when the "navigation_drawer_learned" preference is unset and
		// no state was restored.
		if (!learnedDrawer && !restored) {
			this.drawerLayout.openDrawer(menuView);
    }
		// DrawerPostTask is queued on the drawer's message queue, so it runs after the current
		// work finishes.
		this.drawerLayout.post(new DrawerPostTask(this));
		this.drawerLayout.setDrawerListener(drawerToggle);

// Set the adapter for the list view
		menuList.setAdapter(menuAdapter);
// Set the list's click listener
		menuList.setOnGroupClickListener(new GroupClickListener(this));
		menuList.setOnChildClickListener(new ChildClickListener(this));
  }
	/**
	 * The receiver registered here is unregistered in onDestroyView below. The two calls must stay paired,
	 * because unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	@Override public void onViewCreated(View view, Bundle bundle) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		activity.registerReceiver(wifiReceiver, intentFilter);

		super.onViewCreated(view, bundle);
		// Fills the menu as soon as the view exists.
		refreshMenu();
  }
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		deviceStore = DeviceStore.getInstance(activity);
		// Defaults to false, which lets setupDrawer open the drawer on start.
		learnedDrawer = PreferenceManager.getDefaultSharedPreferences(activity)
			.getBoolean("navigation_drawer_learned", false);
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selected_navigation_drawer_position");
			restored = true;
    }
  }
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Makes the fragment receive options menu callbacks.
		setHasOptionsMenu(true);
  }
	@Override public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back.
		outState.putInt("selected_navigation_drawer_position", selectedPosition);
  }
	@Override public void onDestroyView() {
		activity.unregisterReceiver(wifiReceiver);
		super.onDestroyView();
  }
	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relies on setupDrawer having run, since drawerToggle is assigned only there.
		drawerToggle.onConfigurationChanged(newConfig);
  }
}
