/*
 * Syncs camera state, then, when Wi-Fi is enabled and an SSID is known, passes it to saveSsid and
 * stores it under latest_ssid with a synchronous commit.
 */
package com.zenlavik;

import com.zenlavik.camera.AppInitializer;

class LatestSsidSaver implements Runnable {
	final MainActivity activity;

	LatestSsidSaver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppInitializer.syncState();

		if (activity.wifiHelper.isWifiEnabled()) {
			String cameraSsid = activity.wifiHelper.getSsid();

			if (cameraSsid != null) {
				activity.wifiHelper.saveSsid(cameraSsid);
				MyApplication.getPreferences().edit().putString("latest_ssid", cameraSsid).commit();
			}
		}
	}
}
