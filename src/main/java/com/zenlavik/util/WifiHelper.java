package com.zenlavik.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The phone's Wi-Fi: whether it is on, the network it is on, and joining a camera's network.
 */
public class WifiHelper {
	private final WifiManager wifiManager;
	private String savedSsid;

	public WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	/**
	 * The name of the network the phone is on, without quotes. When the system hides it, the
	 * camera network saved last; null when there is none.
	 */
	public String getSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID)) {
			return savedSsid;
		}
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/**
	 * Keeps the camera's network name, the one the app connected to last.
	 */
	public void saveSsid(String ssid) {
		savedSsid = ssid;
	}

	/**
	 * Adds a WPA network with this name and password to the phone's configured networks. Returns
	 * its network id, -1 on failure.
	 */
	public int addNetwork(String ssid, String password) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		config.preSharedKey = "\"" + password + "\"";
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		return wifiManager.addNetwork(config);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}
}
