package com.zenlavik;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Takes the networks of each Wi-Fi scan that belong to cameras the app has met (their access
 * point's MAC is one that DeviceStore keeps) into the menu's list of camera networks.
 */
class WifiScanReceiver extends BroadcastReceiver {
	final SideMenuFragment fragment;

	WifiScanReceiver(SideMenuFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		HashMap macs = fragment.deviceStore.getMacs();
		ArrayList networks = new ArrayList();
		for (ScanResult result : wifiManager.getScanResults()) {
			// One row per network name, however many access points carry it.
			if (macs.containsValue(result.BSSID) && !networks.contains(result.SSID)) {
				networks.add(result.SSID);
			}
		}
		MenuExpandableAdapter adapter = (MenuExpandableAdapter) fragment.menuAdapter;
		adapter.networks = networks;
		adapter.notifyDataSetChanged();
	}
}
